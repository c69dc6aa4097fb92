// Stand-in for the JPush client SDK: hands SDK messages on to the app. Does nothing here; the
// stand-in's push path (PushService) does not use the SDK message classes.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.message.ActivityPushMessage;
import cn.jpush.android.message.NotificationPushMessage;
import cn.jpush.android.message.PushRecord;

public final class MessageDispatcher {

	public static void dispatch(Context context, NotificationPushMessage message) {
	}

	public static void dispatch(Context context, PushRecord record) {
	}

	public static void dispatchWithOptions(Context context, ActivityPushMessage message,
			boolean queued, boolean notify) {
	}
}
