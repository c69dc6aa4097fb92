/*
 * Keeps one session value in a static field and formats it as a query parameter; getSessionParam
 * does not use its Context.
 */
package com.zenterel;

import android.content.Context;

/**
 * 广告列表请求的会话参数，保存在内存中
 */

class SessionHelper
{
	/**
	 * Shared by all callers for the life of the process. It is null until saveSession runs, and
	 * saveSession(null) empties it again.
	 */
	private static String session;

	/**
	 * Returns "&" + SESSION_KEY + "=value", or "" while no session is saved.
	 */
	static String getSessionParam(Context context)
	{
		if (session == null)
			return "";
		return (new StringBuilder("&")).append(ApiConfig.SESSION_KEY).append("=").append(session).toString();
	}

	static void saveSession(String value)
	{
		session = value;
	}
}
