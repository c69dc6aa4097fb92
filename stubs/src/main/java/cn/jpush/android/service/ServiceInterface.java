// Stand-in for the JPush client SDK: the service calls the SDK message classes make (status reports to
// the push server, in-app display, message processing). Reports go nowhere and nothing is shown here.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.message.ActionMessage;
import cn.jpush.android.message.PushMessage;

public final class ServiceInterface {

	public static void reportStatus(String msgId, int code, Context context) {
	}

	public static void reportStatus(String msgId, int code, String info, Context context) {
	}

	public static String getUrlParameter(Context context) {
		return "";
	}

	public static void showInAppMessage(Context context, ActionMessage message) {
	}

	public static void processMessage(Context context, PushMessage message) {
	}
}
