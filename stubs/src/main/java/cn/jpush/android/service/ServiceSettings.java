// Stand-in for the JPush client SDK: the service's settings. No settings are stored here; every lookup
// returns the given default.
package cn.jpush.android.service;

import android.content.Context;

public final class ServiceSettings {

	public static String getValue(Context context, String key, String defValue) {
		return defValue;
	}
}
