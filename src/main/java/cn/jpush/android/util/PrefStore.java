/*
 * Static wrapper around one private SharedPreferences file. Every call that takes a Context caches
 * those preferences in a static field, and the Context-free overloads use that cache. Until one
 * Context call has run, they return the default or do nothing.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送模块自己的配置存储。不带Context的方法使用最近一次传入的Context的配置。
 */
public class PrefStore {

	private static final String PREFS_NAME = "cn.jpush.android.prefs";
	private static final String KEY_SEQUENCE = "sequence";

	private static SharedPreferences prefs;

	private static SharedPreferences getPrefs(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs;
	}

	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return prefs == null ? defValue : prefs.getString(key, defValue);
	}

	public static void putString(String key, String value) {
		if (prefs != null) {
			prefs.edit().putString(key, value).commit();
		}
	}

	/**
	 * 取下一个请求序号
	 */
	public static synchronized short nextSequence(Context context) {
		SharedPreferences sp = getPrefs(context);
		// The stored int is cast to short, so a stored 32767 gives -32768 next time. synchronized
		// stops two calls in this process from getting the same number.
		short sequence = (short) (sp.getInt(KEY_SEQUENCE, 0) + 1);
		sp.edit().putInt(KEY_SEQUENCE, sequence).commit();
		return sequence;
	}
}
