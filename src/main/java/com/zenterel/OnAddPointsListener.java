/*
 * Callback for the outcome of adding points after an ad download: one method on success, one with
 * a reason on failure.
 */
package com.zenterel;

/**
 * 下载广告后增加积分的回调，在主线程中调用
 */

public interface OnAddPointsListener
{
	void addPointsSucceeded(String adName, String packName, int number);

	void addPointsFailed(String reason);
}
