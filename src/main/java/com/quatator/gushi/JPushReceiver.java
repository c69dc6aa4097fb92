/*
 * Receives broadcasts from the JPush library. A registration id is only logged. A custom message
 * gets a notification whose tap target defaults to TabMainActivity with FLAG_ACTIVITY_CLEAR_TOP,
 * and becomes NewsDetailActivity when the extra JSON has Type 2. Every other action is logged as
 * unhandled.
 */
package com.quatator.gushi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushReceiver";
	/**
	 * One fixed id, so each new push notification replaces the one before it.
	 */
	public static final int PUSH_MESSAGE_NOTIFYID = 5208759;
	/**
	 * Values of the extra JSON's Type field; only MESSAGE_TYPE_NEWS changes the target activity.
	 */
	private static final int MESSAGE_TYPE_UPDATE = 1;
	private static final int MESSAGE_TYPE_NEWS = 2;
	private static final int MESSAGE_TYPE_OTHER = 9;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String registrationID = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + registrationID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED
				.equals(intent.getAction())) {
			String message=bundle.getString(JPushInterface.EXTRA_MESSAGE) ;
			Log.d(TAG, "Receive message：" + message);
			String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.d(TAG, "Receive extra：" + extra);
			// Stays 0 when Type is absent, which falls to the default case and keeps the
			// main-activity intent.
			int msgType=0;
			Intent intentForGogo;
			intentForGogo=new Intent(context, TabMainActivity.class);
			intentForGogo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(extra!=null){
				try {
					JSONObject jobj=new JSONObject(extra);
					if(!jobj.isNull("Type")){
						msgType=jobj.getInt("Type");
					}
					switch(msgType){
					case MESSAGE_TYPE_NEWS:{
						// Replaces the default intent; the article JSON goes under "Article" and
						// the id as an int under "ArticleId", the same extra key GameTempActivity
						// uses.
						intentForGogo=new Intent(context, NewsDetailActivity.class);
						if(!jobj.isNull("Json")){
							intentForGogo.putExtra("Article",jobj.getString("Json"));
						}
						if(!jobj.isNull("ArticleId")){
							intentForGogo.putExtra("ArticleId",Integer.parseInt(jobj.getString("ArticleId")));
						}
						Log.d(TAG, "Receive ArticleId：" +Integer.parseInt(jobj.getString("ArticleId")));
						
						break;
					}
						
					default:{}
					}
				} catch (JSONException e) {
					// The notification is still shown, with whichever intent was assigned before
					// the failure.
					e.printStackTrace();
				}
			}
			// Reached for every custom message, including ones with no extra data.
			JPushReceiver.showPushMessageNotifycation(context,message, intentForGogo);
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Builds and posts one notification that shows message as both ticker and body, with the app
	 * name as its title.
	 */
	public static void showPushMessageNotifycation(Context context,String message,Intent intentForGogo) {
		NotificationManager ntfManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification ntf = new Notification();
		ntf.tickerText = message;
		ntf.icon = R.drawable.ic_launcher;
		// 控制通知的属性
		PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("UseDefultSound", false);
		// Plays the default sound, blinks the LED blue for 2000 ms on and 2000 ms off, and
		// dismisses itself when tapped.
		ntf.defaults = Notification.DEFAULT_SOUND;
		ntf.flags |= Notification.FLAG_SHOW_LIGHTS;
		if (true) {
			ntf.ledARGB=Color.BLUE;
			ntf.ledOnMS = 2000;  //闪光时间，毫秒
			ntf.ledOffMS = 2000;
			ntf.flags |= Notification.FLAG_AUTO_CANCEL;
		}

		ntf.flags |= Notification.FLAG_SHOW_LIGHTS;
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so tapping
		// opens the target of the latest push.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intentForGogo, PendingIntent.FLAG_CANCEL_CURRENT);
		ntf.contentIntent = pendingIntent;

		ntf.setLatestEventInfo(context,
				context.getString(R.string.app_name), message,
				ntf.contentIntent);
		try {
			// Failures from notify are printed and not passed on to the caller.
			ntfManager.notify(PUSH_MESSAGE_NOTIFYID, ntf);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	// 打印所有的 intent extra 数据
	private void printBundle(Bundle bundle) {
		// Logs the value stored under each extra key.
		for (String key : bundle.keySet()) {
			Log.d(TAG, "key=" + bundle.get(key));
		}
	}
}
