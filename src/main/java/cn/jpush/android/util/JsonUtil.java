/*
 * Converts a JSONArray into a list of strings.
 */
package cn.jpush.android.util;

import java.util.ArrayList;

import org.json.JSONArray;

public final class JsonUtil {

	/**
	 * 把JSON数组转成字符串列表；数组为空时返回空列表
	 */
	public static ArrayList<String> parseArray(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// optString yields each element's string form, so numbers and objects become text.
				list.add(array.optString(i));
			}
		}
		return list;
	}
}
