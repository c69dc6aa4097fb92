// Stand-in for the JPush client SDK: the push service. Connects to the push server stand-in
// (stubs.PushServer) at the setting JPUSH_SERVER (host:port; manifest meta-data, overridden by the JVM
// system property of the same name; default 127.0.0.1:8082) on a background thread and reads one JSON
// object per line: {"registrationId":"..."} once, then {"message":"...","extras":"..."} per pushed
// message ("extras" absent when the message has none). It sends the app ACTION_REGISTRATION_ID once and
// ACTION_MESSAGE_RECEIVED per message, with the app's package as category and the permission
// <package>.permission.JPUSH_MESSAGE. It uses none of the project's cn.jpush.android.util/message classes.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {

	private static final String TAG = "PushService";
	private static final String KEY_SERVER = "JPUSH_SERVER";
	private static final String DEFAULT_SERVER = "127.0.0.1:8082";

	public static boolean logEnabled = false;
	public static int logLevel = Log.INFO;

	private Thread connection;
	private volatile Socket socket;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (connection == null) {
			final String server = getServerAddress(this);
			connection = new Thread(new Runnable() {
				@Override
				public void run() {
					receive(server);
				}
			}, TAG);
			// 后台线程不阻止宿主JVM退出
			connection.setDaemon(true);
			connection.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	static String getServerAddress(Context context) {
		String value = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.containsKey(KEY_SERVER)) {
				value = info.metaData.get(KEY_SERVER).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return System.getProperty(KEY_SERVER, value == null ? DEFAULT_SERVER : value);
	}

	private void receive(String server) {
		int colon = server.lastIndexOf(':');
		try {
			socket = new Socket(server.substring(0, colon),
					Integer.parseInt(server.substring(colon + 1)));
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				JSONObject json = new JSONObject(line);
				Intent intent;
				if (json.has("registrationId")) {
					intent = new Intent(JPushInterface.ACTION_REGISTRATION_ID);
					intent.putExtra(JPushInterface.EXTRA_REGISTRATION_ID,
							json.getString("registrationId"));
				} else {
					intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
					intent.putExtra(JPushInterface.EXTRA_MESSAGE, json.optString("message"));
					if (json.has("extras")) {
						intent.putExtra(JPushInterface.EXTRA_EXTRA, json.getString("extras"));
					}
				}
				intent.addCategory(getPackageName());
				sendBroadcast(intent, getPackageName() + ".permission.JPUSH_MESSAGE");
			}
		} catch (IOException e) {
			Log.w(TAG, "push server " + server + ": " + e);
		} catch (JSONException e) {
			Log.w(TAG, "push server " + server + ": " + e);
		} finally {
			Socket s = socket;
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
