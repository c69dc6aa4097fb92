/*
 * Null-aware string checks, plus removal of hyphens.
 */
package cn.jpush.android.util;

public final class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 去掉UUID中的连字符
	 */
	public static String toPlain(String str) {
		// A null str throws NullPointerException here, unlike the two checks above.
		return str.replace("-", "");
	}
}
