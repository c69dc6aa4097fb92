package com.quatator.gushi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	/**
	 * 当前网络的名称，如 "WIFI"、"MOBILE/LTE"；没有连接时为 "NONE"。
	 */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return info.getTypeName() + "/" + info.getSubtypeName();
		}
		return info.getTypeName();
	}
}
