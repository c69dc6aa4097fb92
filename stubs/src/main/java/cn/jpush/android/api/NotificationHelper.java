// Stand-in for the JPush client SDK: notification display for SDK messages. Does nothing here; the
// stand-in's push path (PushService) does not use the SDK message classes.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.message.ActionMessage;

public final class NotificationHelper {

	public static void showNotification(Context context, ActionMessage message) {
	}
}
