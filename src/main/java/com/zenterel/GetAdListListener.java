package com.zenterel;

import java.util.List;

/**
 * 广告列表回调，在主线程中调用。列表元素为 HashMap<String,Object>
 */

public interface GetAdListListener
{
	void getAdListSucceeded(List list);

	void getAdListFailed(String reason);
}
