/*
 * Static helpers for message handling: reading a nested JSON object from a message, testing a URL,
 * and deciding on in-app display.
 */
package cn.jpush.android.message;

import android.content.Context;
import android.webkit.URLUtil;

import cn.jpush.android.service.ServiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageUtils {

	/**
	 * 取出json中key对应的对象（对象或JSON文本均可）；解析失败时报告996并返回null
	 */
	public static JSONObject parseJsonContent(Context context, String msgId,
			JSONObject json, String key) {
		try {
			// getString returns the value's string form even for a nested object, so both forms
			// parse here. A missing key or non-object text throws, and that failure is reported as
			// 996.
			return new JSONObject(json.getString(key));
		} catch (JSONException e) {
			ServiceInterface.reportStatus(msgId, 996, context);
			return null;
		}
	}

	public static boolean isValidUrl(String url) {
		// URLUtil.isNetworkUrl accepts only http and https URLs.
		return URLUtil.isNetworkUrl(url);
	}

	/**
	 * 是否在应用内处理：只看消息是否允许前台显示
	 */
	public static boolean shouldShowInApp(boolean allowForeground, int interval,
			Context context) {
		return allowForeground;
	}
}
