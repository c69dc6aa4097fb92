/*
 * Static helpers that store one string in the private "zenterel" preferences and build the sign
 * query parameter from a parameter string's hash.
 */
package com.zenterel;

import android.content.Context;

/**
 * 偏好设置与请求签名
 */

class PreferenceUtils
{
	static void putString(Context context, String key, String value)
	{
		// commit() writes the change synchronously before returning, unlike apply().
		context.getSharedPreferences("zenterel", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * The result is appended to the query as it is, so it starts with "&".
	 */
	static String sign(String params)
	{
		// String.hashCode can be negative, and toHexString then gives the two's-complement form,
		// so a hash of -1 becomes "ffffffff".
		return (new StringBuilder("&sign=")).append(Integer.toHexString(params.hashCode())).toString();
	}
}
