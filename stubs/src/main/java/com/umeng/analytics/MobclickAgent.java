/* Stand-in for the Umeng analytics SDK (not served by any registry): the session calls do nothing, and
 * the online config parameters come from a plain settings map that is empty, so callers use their
 * built-in defaults. */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	// 在线参数，默认为空
	private static final Map<String, String> CONFIG_PARAMS = new HashMap<String, String>();

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/* 返回在线参数，没有时返回null */
	public static String getConfigParams(Context context, String key) {
		return CONFIG_PARAMS.get(key);
	}
}
