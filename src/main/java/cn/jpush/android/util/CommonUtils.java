/*
 * Static helpers for an Android push client. They read device, power and network state, derive and
 * cache a device identifier, and build the identifying strings and intents used to deliver push
 * messages. They also gate delivery by stored time settings and check at startup that the app
 * declares the components and permissions the push service relies on. Most string constants come
 * from a table the static initializer fills when the class loads, so every method can index into
 * it. Identity flows from getDeviceId through getDeviceIdentifier to getMacId or
 * getUuidFromStorage, while salvageReceiver and unregisterPushReceiver share the
 * runtime-registered receiver field.
 */
package cn.jpush.android.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.JPushConstants;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.InstrumentedListActivity;
import cn.jpush.android.message.PushMessage;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.DownloadService;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.service.ServiceSettings;
import cn.jpush.android.service.WakeLockManager;
import cn.jpush.android.ui.PushActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonUtils {

	/**
	 * Constant table of 90 slots, filled once in the static initializer; methods refer to entries
	 * only by index, so the index used at each call site selects which constant is meant.
	 */
	private static final String[] strings = new String[90];
	/**
	 * Absolute path of the identifier file used by getUuidFromStorage, fixed at class load from
	 * the external storage directory plus a constant suffix.
	 */
	private static final String uuidPath;
	/**
	 * Permissions whose absence makes checkEnvironment report failure; checkEnvironment also
	 * appends the app's own custom permission before looping over it.
	 */
	private static final ArrayList<String> requiredPermissions = new ArrayList<String>();
	/**
	 * Permissions checkEnvironment only warns about when missing.
	 */
	private static final ArrayList<String> recommendedPermissions = new ArrayList<String>();
	/**
	 * Permissions checkEnvironment warns about with an extra trailing note when missing.
	 */
	private static final ArrayList<String> optionalPermissions = new ArrayList<String>();
	/**
	 * Identifier values that isValidDeviceId rejects by equality or prefix; addPrefix can extend
	 * it at runtime.
	 */
	private static List<String> prefixes = new ArrayList<String>();
	/**
	 * Receiver registered at runtime by salvageReceiver when the manifest lacks it;
	 * unregisterPushReceiver reads it to undo that registration.
	 */
	private static PushReceiver pushReceiver;

	static {
		// Fills each table slot in order at class load, before any static method can run, so
		// lookups by index never see an unfilled slot.
		int i = 0;
		strings[i] = decodeString(decodeChars("")).intern();
		strings[1] = decodeString(decodeChars("")).intern();
		strings[2] = decodeString(decodeChars("")).intern();
		strings[3] = decodeString(decodeChars("")).intern();
		strings[4] = decodeString(decodeChars("")).intern();
		strings[5] = decodeString(decodeChars("")).intern();
		strings[6] = decodeString(decodeChars("")).intern();
		strings[7] = decodeString(decodeChars("")).intern();
		strings[8] = decodeString(decodeChars("")).intern();
		strings[9] = decodeString(decodeChars("")).intern();
		strings[0xa] = decodeString(decodeChars("")).intern();
		strings[0xb] = decodeString(decodeChars("")).intern();
		strings[0xc] = decodeString(decodeChars("")).intern();
		strings[0xd] = decodeString(decodeChars("")).intern();
		strings[0xe] = decodeString(decodeChars("")).intern();
		strings[0xf] = decodeString(decodeChars("")).intern();
		strings[0x10] = decodeString(decodeChars("")).intern();
		strings[0x11] = decodeString(decodeChars("")).intern();
		strings[0x12] = decodeString(decodeChars("")).intern();
		strings[0x13] = decodeString(decodeChars("")).intern();
		strings[0x14] = decodeString(decodeChars("")).intern();
		strings[0x15] = decodeString(decodeChars("")).intern();
		strings[0x16] = decodeString(decodeChars("")).intern();
		strings[0x17] = decodeString(decodeChars("")).intern();
		strings[0x18] = decodeString(decodeChars("")).intern();
		strings[0x19] = decodeString(decodeChars("")).intern();
		strings[0x1a] = decodeString(decodeChars("")).intern();
		strings[0x1b] = decodeString(decodeChars("")).intern();
		strings[0x1c] = decodeString(decodeChars("")).intern();
		strings[0x1d] = decodeString(decodeChars("")).intern();
		strings[0x1e] = decodeString(decodeChars("")).intern();
		strings[0x1f] = decodeString(decodeChars("")).intern();
		strings[0x20] = decodeString(decodeChars("")).intern();
		strings[0x21] = decodeString(decodeChars("")).intern();
		strings[0x22] = decodeString(decodeChars("")).intern();
		strings[0x23] = decodeString(decodeChars("")).intern();
		strings[0x24] = decodeString(decodeChars("")).intern();
		strings[0x25] = decodeString(decodeChars("")).intern();
		strings[0x26] = decodeString(decodeChars("")).intern();
		strings[0x27] = decodeString(decodeChars("")).intern();
		strings[0x28] = decodeString(decodeChars("")).intern();
		strings[0x29] = decodeString(decodeChars("")).intern();
		strings[0x2a] = decodeString(decodeChars("")).intern();
		strings[0x2b] = decodeString(decodeChars("")).intern();
		strings[0x2c] = decodeString(decodeChars("")).intern();
		strings[0x2d] = decodeString(decodeChars("")).intern();
		strings[0x2e] = decodeString(decodeChars("")).intern();
		strings[0x2f] = decodeString(decodeChars("")).intern();
		strings[0x30] = decodeString(decodeChars("")).intern();
		strings[0x31] = decodeString(decodeChars("")).intern();
		strings[0x32] = decodeString(decodeChars("")).intern();
		strings[0x33] = decodeString(decodeChars("")).intern();
		strings[0x34] = decodeString(decodeChars("")).intern();
		strings[0x35] = decodeString(decodeChars("")).intern();
		strings[0x36] = decodeString(decodeChars("")).intern();
		strings[0x37] = decodeString(decodeChars("")).intern();
		strings[0x38] = decodeString(decodeChars("")).intern();
		strings[0x39] = decodeString(decodeChars("")).intern();
		strings[0x3a] = decodeString(decodeChars("")).intern();
		strings[0x3b] = decodeString(decodeChars("")).intern();
		strings[0x3c] = decodeString(decodeChars("")).intern();
		strings[0x3d] = decodeString(decodeChars("")).intern();
		strings[0x3e] = decodeString(decodeChars("")).intern();
		strings[0x3f] = decodeString(decodeChars("")).intern();
		strings[0x40] = decodeString(decodeChars("")).intern();
		strings[0x41] = decodeString(decodeChars("")).intern();
		strings[0x42] = decodeString(decodeChars("")).intern();
		strings[0x43] = decodeString(decodeChars("")).intern();
		strings[0x44] = decodeString(decodeChars("")).intern();
		strings[0x45] = decodeString(decodeChars("")).intern();
		strings[0x46] = decodeString(decodeChars("")).intern();
		strings[0x47] = decodeString(decodeChars("")).intern();
		strings[0x48] = decodeString(decodeChars("")).intern();
		strings[0x49] = decodeString(decodeChars("")).intern();
		strings[0x4a] = decodeString(decodeChars("")).intern();
		strings[0x4b] = decodeString(decodeChars("")).intern();
		strings[0x4c] = decodeString(decodeChars("")).intern();
		strings[0x4d] = decodeString(decodeChars("")).intern();
		strings[0x4e] = decodeString(decodeChars("")).intern();
		strings[0x4f] = decodeString(decodeChars("")).intern();
		strings[0x50] = decodeString(decodeChars("")).intern();
		strings[0x51] = decodeString(decodeChars("")).intern();
		strings[0x52] = decodeString(decodeChars("")).intern();
		strings[0x53] = decodeString(decodeChars("")).intern();
		strings[0x54] = decodeString(decodeChars("")).intern();
		strings[0x55] = decodeString(decodeChars("")).intern();
		strings[0x56] = decodeString(decodeChars("")).intern();
		strings[0x57] = decodeString(decodeChars("")).intern();
		strings[0x58] = decodeString(decodeChars("")).intern();
		strings[0x59] = decodeString(decodeChars("")).intern();

		// Seeds the rejected-identifier prefixes consulted by isValidDeviceId.
		prefixes.add(decodeString(decodeChars("")).intern());
		prefixes.add(decodeString(decodeChars("")).intern());
		prefixes.add(decodeString(decodeChars("")).intern());
		prefixes.add(decodeString(decodeChars("")).intern());
		// Evaluated once at class load, so a later change of the external storage directory is not
		// reflected in this path.
		uuidPath = Environment.getExternalStorageDirectory().getPath()
				+ decodeString(decodeChars(""));
		// Fills the three permission lists that checkEnvironment checks at error, warning and
		// optional-warning severity.
		requiredPermissions.add(decodeString(decodeChars("")).intern());
		requiredPermissions.add(decodeString(decodeChars("")).intern());
		requiredPermissions.add(decodeString(decodeChars("")).intern());
		requiredPermissions.add(decodeString(decodeChars("")).intern());
		recommendedPermissions.add(decodeString(decodeChars("")).intern());
		recommendedPermissions.add(decodeString(decodeChars("")).intern());
		optionalPermissions.add(decodeString(decodeChars("")).intern());
		optionalPermissions.add(decodeString(decodeChars("")).intern());
		optionalPermissions.add(decodeString(decodeChars("")).intern());
		optionalPermissions.add(decodeString(decodeChars("")).intern());
	}

	/**
	 * Scales by screen density and truncates toward zero; for example 10 dp at density 1.5 gives
	 * 15, and 1.8 dp at density 1.5 gives 2 (2.7 truncated).
	 */
	public static int dpToPx(final Context context, final float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Reads a six-byte header as big-endian fields and returns only the fourth byte; for bytes 01
	 * 02 03 04 00 05 it reads protocol 258, command 3, version 4 and app version 5, and returns 4.
	 */
	public static int parseVersion(final byte[] bytes) {
		int version = -1;
		// Null or shorter input skips parsing and returns -1, so callers can treat a negative
		// result as no header.
		if (bytes != null && bytes.length >= 6) {
			int protocolVersion = 0;
			for (int i = 0; i < 2; ++i) {
				// Masking with 0xFF turns signed bytes into 0 to 255 before shifting, so a byte
				// such as -1 contributes 255 rather than sign-extending.
				protocolVersion = (protocolVersion << 8) + (0xFF & bytes[i]);
			}
			final int commandId = 0xFF & bytes[2];
			version = 0xFF & bytes[3];
			int appVersion = 0;
			for (int i = 0; i < 2; ++i) {
				appVersion = (appVersion << 8) + (0xFF & bytes[4 + i]);
			}
			new StringBuilder(strings[7]).append(protocolVersion)
					.append(strings[4]).append(commandId).append(strings[6])
					.append(version).append(strings[5]).append(appVersion).toString();
			Logger.debug();
		}
		return version;
	}

	/**
	 * Builds the intent a push message is delivered with; its action and package category are the
	 * same pair checkEnvironment queries activities for, so a matching activity declared in the
	 * app receives it.
	 */
	public static Intent buildPushIntent(final Context context, final PushMessage pushMsg,
			final boolean queued) {
		final Intent intent = new Intent();
		intent.putExtra(strings[0x3a], queued);
		intent.putExtra(strings[0x3c], pushMsg);
		intent.setAction(strings[0x3b]);
		intent.addCategory(context.getPackageName());
		// NEW_TASK is set because the intent may be started from a non-activity context, where
		// Android requires it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Joins OS release with SDK level, model, stored device id, device name, extra info, app key,
	 * a 0/1 install flag and screen size, each field followed by the separator at slot 0x37 except
	 * the last.
	 */
	public static String buildUserAgent(final Context context, final String appKey) {
		final String android_os = new StringBuilder()
				.append(android.os.Build.VERSION.RELEASE).append("")
				.append(Integer.toString(android.os.Build.VERSION.SDK_INT)).toString();
		final String android_model = android.os.Build.MODEL;
		final String device_id = ServiceSettings.getValue(context, strings[0x26], strings[0x27]);
		final String android_device = android.os.Build.DEVICE;
		// An empty extra-info value is replaced by a single space so the field never collapses to
		// nothing between separators.
		final String package_name = StringUtil.isEmpty(JPushConstants.extraInfo) ? " "
				: JPushConstants.extraInfo;
		final StringBuilder builder = new StringBuilder();
		builder.append(android_os).append(strings[0x37]).append(android_model)
				.append(strings[0x37]).append(device_id).append(strings[0x37])
				.append(android_device).append(strings[0x37]).append(package_name)
				.append(strings[0x37]).append(appKey).append(strings[0x37]);
		boolean debug;
		// The install flag is derived from the APK source path: 1 only when it starts with the
		// prefix at slot 0x38, and 0 for the prefix at slot 0x35, for any other path, or when the
		// path is empty.
		final String path = context.getApplicationInfo().sourceDir;
		if (StringUtil.isEmpty(path)) {
			debug = false;
			Logger.error();
		} else {
			new StringBuilder(strings[0x36]).append(path).toString();
			Logger.info();
			if (path.startsWith(strings[0x38])) {
				debug = true;
			} else if (path.startsWith(strings[0x35])) {
				debug = false;
			} else {
				Logger.debug();
				debug = false;
			}
		}
		builder.append(debug ? 1 : 0).append(strings[0x37]);
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Falls back to a fixed constant instead of width and height when no display metrics are
		// available.
		if (metrics == null) {
			builder.append(strings[0x39]);
		} else {
			builder.append(new StringBuilder().append(metrics.widthPixels).append("")
					.append(metrics.heightPixels).toString());
		}
		return builder.toString();
	}

	/**
	 * Broadcasts the message fields to the target package, requiring receivers to hold a
	 * permission formed from a format string and that package name, then reports a status for the
	 * message id.
	 */
	public static void sendPushBroadcast(final Context context, final PushMessage pushMsg) {
		try {
			final Intent notificationIntent = new Intent(strings[0xd]);
			notificationIntent.putExtra(strings[0x10], pushMsg.msgId);
			notificationIntent.putExtra(strings[0xa], pushMsg.title);
			notificationIntent.putExtra(strings[9], pushMsg.content);
			notificationIntent.putExtra(strings[0xe], pushMsg.contentType);
			notificationIntent.putExtra(strings[0xf], pushMsg.extra);

			// The local file path is attached only for messages whose content has already been
			// downloaded.
			if (pushMsg.isDownloaded()) {
				notificationIntent.putExtra(strings[0xc], pushMsg.localPath);
			}
			// Adding the target package as category narrows delivery to receivers that filter on
			// that category.
			notificationIntent.addCategory(pushMsg.packageName);
			context.sendBroadcast(notificationIntent,
					String.format(strings[8], pushMsg.packageName));

			new StringBuilder(strings[0xb]).append(String.format(strings[8], pushMsg.packageName))
					.toString();
			Logger.debug();
			ServiceInterface.reportStatus(pushMsg.msgId, 0x3fa, context);
		} catch (final Exception e) {
			e.getMessage();
			Logger.error();
		}
	}

	/**
	 * Appends to the shared prefix list, so the new prefix affects every later isValidDeviceId
	 * call, including cached ids re-checked by getDeviceId.
	 */
	public static void addPrefix(final String prefix) {
		CommonUtils.prefixes.add(prefix);
	}

	public static boolean isSdCardMounted() {
		// Compares the current external storage state with a constant from the table;
		// getUuidFromStorage uses this result to choose between preference-only and file-backed
		// storage.
		final boolean bMounted = Environment.getExternalStorageState().equals(
				strings[0x22]);
		if (!bMounted) {
			Logger.info();
		}
		return bMounted;
	}

	/**
	 * Only the first running process whose name equals the package name is examined; the app
	 * counts as foreground only when that process has foreground importance, and no matching
	 * process or a null list gives false.
	 */
	public static boolean isAppInForeground(final Context context) {
		final ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (final ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * Produces the URL, a space and the current network type, so download failures can be logged
	 * with the network in use.
	 */
	public static String getDownloadErrorInfo(final Context context, final String url) {
		return new StringBuilder().append(url).append(' ')
				.append(getNetworkType(context)).toString();
	}

	/**
	 * True only when there is an active network and it reports being connected.
	 */
	public static boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(strings[2]);
		final NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Starts another app's activity, preferring the package's own launch intent and falling back
	 * to an explicit component when that is unavailable.
	 */
	public static boolean launchActivity(final Context context,
			final String packageName, final String activityName) {
		// A null context is a caller error and throws, while an empty package name is treated as
		// an ordinary failure and returns false.
		if (context == null) {
			throw new IllegalArgumentException(strings[0x1b]);
		}
		if (TextUtils.isEmpty(packageName)) {
			new StringBuilder(strings[0x1a]).append(packageName).toString();
			Logger.warn();
			return false;
		}
		Intent intent = getLaunchIntent(context, packageName);
		try {
			// Without a launch intent the fallback needs an activity class name; with none given
			// there is nothing to start.
			if (intent == null) {
				if (TextUtils.isEmpty(activityName)) {
					Logger.info();
					return false;
				}
				intent = new Intent();
				intent.setClassName(packageName, activityName);
				intent.addCategory(strings[0x1c]);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (final Exception e) {
			Logger.errorDetail();
			return false;
		}
	}

	/**
	 * Checks whether any receiver is registered for the action with the app's package as category;
	 * the boolean argument does not affect the query.
	 */
	public static boolean hasBroadcastReceiver(final Context context,
			final String intentName, final boolean permission) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(intentName);
		intent.addCategory(context.getPackageName());
		final List resolveInfos = packageManager.queryBroadcastReceivers(
				intent, 0);
		return !resolveInfos.isEmpty();
	}

	/**
	 * Collects the same identifying fields as buildUserAgent, plus network type, into a JSON
	 * object and returns its text.
	 */
	public static String buildDeviceInfo(final Context context, final String appKey) {
		final String android_os = new StringBuilder()
				.append(android.os.Build.VERSION.RELEASE).append("")
				.append(Integer.toString(android.os.Build.VERSION.SDK_INT)).toString();
		final String android_model = android.os.Build.MODEL;
		final String device_id = ServiceSettings.getValue(context, strings[0x26], strings[0x27]);
		final String android_device = android.os.Build.DEVICE;
		final String package_name = StringUtil.isEmpty(JPushConstants.extraInfo) ? " "
				: JPushConstants.extraInfo;
		final String network_type = getNetworkType(context);
		final JSONObject deviceInfo = new JSONObject();
		try {
			deviceInfo.put(strings[0x28], android_os);
			deviceInfo.put(strings[0x2c], android_model);
			deviceInfo.put(strings[0x27], device_id);
			deviceInfo.put(strings[0x2b], android_device);
			deviceInfo.put(strings[0x2a], package_name);
			deviceInfo.put(strings[0x29], network_type);
			deviceInfo.put(strings[0x25], appKey);
		} catch (final JSONException e) {
		}
		return deviceInfo.toString();
	}

	/**
	 * Hashes the input with the digest named in the table and returns lowercase hex; only the low
	 * byte of each char is hashed, so chars above 255 lose their high bits.
	 */
	private static String hashToHex(final String input) {
		String result = "";
		try {
			final MessageDigest digest = MessageDigest.getInstance(strings[0x3f]);
			final char[] chars = input.toCharArray();
			final byte[] bytes = new byte[chars.length];
			for (int i = 0; i < chars.length; ++i) {
				bytes[i] = (byte) chars[i];
			}
			final byte[] hash = digest.digest(bytes);
			final StringBuffer sb = new StringBuffer();
			for (int offset = 0; offset < hash.length; ++offset) {
				int value = hash[offset];
				value &= 0xFF;
				if (value < 16) {
					sb.append("");
				}
				sb.append(Integer.toHexString(value));
			}
			result = sb.toString();
		} catch (final Exception e) {
			Logger.info();
		}
		return result;
	}

	/**
	 * Delegates to PrefStore, which owns the persisted sequence counter.
	 */
	public static short nextSequence(final Context context) {
		return PrefStore.nextSequence(context);
	}

	/**
	 * Releases the lock stored by acquireWakeLock only if it is still held; with no stored lock
	 * the call does nothing.
	 */
	public static void releaseWakeLock() {
		final PowerManager.WakeLock wl = WakeLockManager.getInstance().getWakeLock();
		if (wl != null) {
			if (wl.isHeld()) {
				wl.release();
			}
			Logger.info();
		}
	}

	/**
	 * Unlike hasBroadcastReceiver, this limits the query to the app's own package and matches the
	 * receiving class name exactly.
	 */
	private static boolean hasBroadcastReceiverNamed(final Context context,
			final String className, final String intentName) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(intentName);
		intent.setPackage(context.getPackageName());
		final List receiverInfos = packageManager.queryBroadcastReceivers(
				intent, 0);
		for (int i = 0; i < receiverInfos.size(); ++i) {
			final ActivityInfo info = ((ResolveInfo) receiverInfos.get(i)).activityInfo;
			if (info != null && info.name.equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Queries services for the action across all packages; the boolean argument does not affect
	 * the result.
	 */
	private static boolean hasServiceIntent(final Context context,
			final String intentName, final boolean something) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(intentName);
		final List resolveInfos = packageManager.queryIntentServices(intent,
				0);
		return !resolveInfos.isEmpty();
	}

	/**
	 * Returns the network type name with the subtype appended when one exists, or the constant at
	 * slot 3 when there is no active network or its type name is null.
	 */
	public static String getNetworkType(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(strings[2]);
		final NetworkInfo info = cm.getActiveNetworkInfo();
		String netType;
		if (info == null) {
			netType = strings[3];
		} else {
			netType = info.getTypeName();
			final String subtypeName = info.getSubtypeName();
			if (netType == null) {
				netType = strings[3];
			} else if (subtypeName != null) {
				netType = new StringBuilder().append(netType).append("")
						.append(subtypeName).toString();
			}
		}
		return netType;
	}

	/**
	 * Checks that the permission is granted to this app's package, not merely defined;
	 * hasPermissionDeclared covers the definition case.
	 */
	public static boolean hasPermission(final Context context, final String permission) {
		// Null context or empty permission throws rather than returning false, so callers must
		// pass both.
		if (context == null || TextUtils.isEmpty(permission)) {
			throw new IllegalArgumentException(strings[0]);
		}
		return context.getPackageManager().checkPermission(permission,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Rejects ids that are empty, shorter than 10 chars, or equal to or starting with any stored
	 * prefix; for example "12345" fails on length alone.
	 */
	private static boolean isValidDeviceId(final String deviceId) {
		if (StringUtil.isEmpty(deviceId) || deviceId.length() < 0xa) {
			return false;
		}
		for (int i = 0; i < CommonUtils.prefixes.size(); ++i) {
			if (deviceId.equals(CommonUtils.prefixes.get(i))
					|| deviceId.startsWith(CommonUtils.prefixes.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the active network's type name upper-cased in the default locale, or the literal
	 * default when nothing is active; unlike getNetworkType it adds no subtype.
	 */
	public static String getNetworkTypeUpper(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(strings[2]);
		final NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? ""
				: info.getTypeName().toUpperCase(Locale.getDefault());
	}

	/**
	 * True when the class is declared as a receiver of this package; a missing declaration
	 * surfaces as NameNotFoundException and maps to false.
	 */
	public static boolean hasReceiver(final Context context, final String className) {
		final PackageManager packageManager = context.getPackageManager();
		final ComponentName componentName = new ComponentName(context.getPackageName(),
				className);
		try {
			packageManager.getReceiverInfo(componentName, PackageManager.GET_META_DATA);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Finds the activity in this package matching the action and category from the table, then
	 * starts it by explicit class name in a new task.
	 */
	public static void launchMainActivity(final Context context) {
		final Intent intent = new Intent(strings[0x23]);
		final String pkg = context.getPackageName();
		intent.setPackage(pkg);
		final String extra = null;
		if (!StringUtil.isEmpty(extra)) {
			intent.putExtra(strings[0xf], extra);
		}
		intent.addCategory(strings[0x1c]);
		final PackageManager pm = context.getPackageManager();
		final ResolveInfo ri = pm.resolveActivity(intent, 0);
		new StringBuilder(strings[0x24]).append(ri.activityInfo.name).toString();
		Logger.debug();
		intent.setClassName(pkg, ri.activityInfo.name);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts an activity on the APK file with the action and MIME type from the table; NEW_TASK
	 * lets it start from a non-activity context.
	 */
	public static void installApk(final Context context, final String apk) {
		final Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(strings[0x12]);
		i.setDataAndType(Uri.fromFile(new File(apk)),
				strings[0x11]);
		context.startActivity(i);
	}

	/**
	 * Delegates to PowerManager; the service name is taken from the table.
	 */
	public static boolean isScreenOn(final Context context) {
		final PowerManager powerManager = (PowerManager) context
				.getSystemService(strings[0x3d]);
		return powerManager.isScreenOn();
	}

	/**
	 * Looks the package up by name; NameNotFoundException means it is not installed.
	 */
	public static boolean isPackageInstalled(final Context context,
			final String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int getBatteryLevel(final Context context) {
		// Registering a null receiver returns the current sticky intent for the action without
		// subscribing to updates.
		final Intent intent = context.registerReceiver(null, new IntentFilter(
				strings[0x14]));
		// The level is read only when the plugged value equals 2 or 5; every other value,
		// including the -1 default, yields -1.
		final int plugged = intent.getIntExtra(strings[0x15], -1);
		final boolean charging = plugged == 2 || plugged == 5;

		int level;
		if (charging) {
			level = intent.getIntExtra(strings[0x13], -1);
		} else {
			level = -1;
		}

		return level;
	}

	/**
	 * True when the permission is defined on the device, whether or not it is granted;
	 * checkEnvironment uses it to confirm the app's custom permission exists before checking
	 * grants.
	 */
	private static boolean hasPermissionDeclared(final Context context,
			final String permission) {
		if (context == null || TextUtils.isEmpty(permission)) {
			throw new IllegalArgumentException(strings[0]);
		}
		final PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns the cached id and re-derives it when the cached value is empty or fails
	 * isValidDeviceId, so a prefix added later forces regeneration; the new value is stored even
	 * when derivation ends in an empty string.
	 */
	public static String getDeviceId(final Context context) {
		String deviceId = PrefStore.getString(context, strings[0x1], "");
		if (StringUtil.isEmpty(deviceId) || !isValidDeviceId(deviceId)) {
			deviceId = getDeviceIdentifier(context);
			PrefStore.putString(context, strings[0x1], deviceId);
		}
		return deviceId;
	}

	/**
	 * True when the class is declared as a service of this package.
	 */
	private static boolean hasService(final Context context,
			final String className) {
		final PackageManager packageManager = context.getPackageManager();
		final ComponentName componentName = new ComponentName(context.getPackageName(),
				className);
		try {
			packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Each call creates a new partial wake lock and makes it the one WakeLockManager holds, then
	 * acquires it unless already held; releaseWakeLock acts on that same stored lock.
	 */
	public static void acquireWakeLock(final Context context) {
		final PowerManager pm = (PowerManager) context.getSystemService(strings[0x3d]);
		final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, strings[0x3e]);
		WakeLockManager.getInstance().setWakeLock(wakeLock);
		if (!WakeLockManager.getInstance().getWakeLock().isHeld()) {
			WakeLockManager.getInstance().getWakeLock().acquire();
		}
		Logger.info();
	}

	/**
	 * True when the class is declared as an activity of this package.
	 */
	private static boolean hasActivity(final Context context,
			final String className) {
		final PackageManager packageManager = context.getPackageManager();
		final ComponentName componentName = new ComponentName(context.getPackageName(),
				className);
		try {
			packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns null both when the package is not installed and when it has no launch intent;
	 * launchActivity treats either case the same way.
	 */
	private static Intent getLaunchIntent(final Context context,
			final String packageName) {
		try {
			final PackageManager manager = context.getPackageManager();
			if (manager.getPackageInfo(packageName, 256) != null) {
				return manager.getLaunchIntentForPackage(packageName);
			}
		} catch (final PackageManager.NameNotFoundException ignored) {
		}
		return null;
	}

	/**
	 * Checks stored day and hour settings against the current time; with no stored week list it
	 * returns false, and with no time setting it returns true.
	 */
	public static boolean isWithinSchedule(final Context context) {
		try {
			final String weekList = PrefStore.getString(context, strings[0x30], "");
			if (weekList.equals("")) {
				Logger.debug();
			} else {
				final String timeSetting = PrefStore.getString(context, strings[0x2e], "");
				if (StringUtil.isEmpty(timeSetting)) {
					Logger.debug();
					return true;
				} else {
					new StringBuilder(strings[0x2f]).append(timeSetting).toString();
					Logger.debug();
					// The stored value is split into a first piece of day digits and a second
					// piece holding start and end hours separated by the constant at slot 0x2d.
					final String[] times = timeSetting.split("");
					final String wl = times[0];
					final String tl = times[1];
					final char[] cWeekList = wl.toCharArray();
					final String[] cTimeList = tl.split(strings[0x2d]);
					final Calendar cal = Calendar.getInstance();
					final int week = cal.get(Calendar.DAY_OF_WEEK);
					final int hour = cal.get(Calendar.HOUR_OF_DAY);
					for (final char elem : cWeekList) {
						// Digit plus one is compared with Calendar.DAY_OF_WEEK, where Sunday is 1,
						// so digit 0 means Sunday and digit 1 means Monday.
						if (week == Integer.valueOf(String.valueOf(elem)).intValue() + 1) {
							final int startTime = Integer.valueOf(cTimeList[0]);
							final int endTime = Integer.valueOf(cTimeList[1]);
							// Both hour bounds are inclusive; with days 1,3,5 and hours 8 to 20,
							// Monday at 20:45 matches and Monday at 21:00 does not.
							if (hour >= startTime && hour <= endTime) {
								return true;
							}
						}
					}
				}
			}
		} catch (final Exception e) {
			return true;
		}
		return false;
	}

	/**
	 * Checks the current hour and minute against a stored JSON window; a missing window or any
	 * missing, negative or out-of-range field gives false.
	 */
	public static boolean isInTimeWindow(final Context context) {
		final String timeWindow = PrefStore.getString(context, strings[0x1d], "");
		if (TextUtils.isEmpty(timeWindow)) {
			return false;
		}
		try {
			final JSONObject json = new JSONObject(timeWindow);
			// optInt defaults to -1, so an absent field fails the negativity test just below.
			final int startHour = json.optInt(strings[0x1f], -1);
			final int startMin = json.optInt(strings[0x1e], -1);
			final int endHour = json.optInt(strings[0x20], -1);
			final int endMin = json.optInt(strings[0x21], -1);
			if (startHour < 0 || startMin < 0 || endHour < 0 || endMin < 0) {
				return false;
			}
			if (startMin > 59 || endMin > 59 || endHour > 23 || startHour > 23) {
				return false;
			}
			final Calendar cal = Calendar.getInstance();
			final int currentHour = cal.get(Calendar.HOUR_OF_DAY);
			final int currentMin = cal.get(Calendar.MINUTE);
			// Same-day window: with 9:30 to 18:00, 12:00 and 9:45 match, while 9:15 and 18:05 do
			// not.
			if (startHour < endHour) {
				if ((currentHour > startHour && currentHour < endHour)
						|| (currentHour == startHour && currentMin >= startMin)
						|| (currentHour == endHour && currentMin <= endMin)) {
					return true;
				}
			} else if (startHour == endHour) {
				if (currentHour == startHour && currentMin >= startMin
						&& currentMin <= endMin) {
					return true;
				}
			} else if (startHour > endHour
					&& ((currentHour > startHour && currentHour <= 23)
							|| (currentHour >= 0 && currentHour < endHour)
							|| (currentHour == startHour && currentMin >= startMin) || (currentHour == endHour && currentMin <= endMin))) {
				return true;
			}
		} catch (final JSONException e) {
			return false;
		}
		return false;
	}

	/**
	 * Verifies the manifest declarations and permissions the push service needs.
	 * Registers the push receiver at runtime if it is not declared.
	 */
	public static boolean checkEnvironment(final Context context) {
		// The labelled block records in featureReady whether manifest declarations and permission
		// grants are in place; each failing check logs an error, clears the flag and exits the
		// block early.
		Logger.logInfo(strings[0x49], strings[0x46]);

		boolean featureReady;
		boolean keyReady;

		checks: {
			if (!hasService(context, PushService.class.getCanonicalName())) {
				Logger.logError(strings[0x49],
						strings[0x42] + PushService.class.getCanonicalName());
				featureReady = false;
			} else if (!hasServiceIntent(context, strings[0x50], false)) {
				Logger.logError(strings[0x49], strings[0x41]);
				featureReady = false;
			} else if (!hasServiceIntent(context, strings[0x51], false)) {
				Logger.logError(strings[0x49], strings[0x48]);
				featureReady = false;
			} else {
				// The download service and push activity lookups run but their results are not
				// used, so their absence does not affect the outcome.
				hasService(context, DownloadService.class.getCanonicalName());
				if (!hasReceiver(context, PushReceiver.class.getCanonicalName())) {
					Logger.logError(strings[0x49],
							strings[0x4c] + PushReceiver.class.getCanonicalName());
					// A missing manifest receiver is not fatal here: the receiver is registered at
					// runtime and the remaining receiver and permission checks are skipped, so
					// featureReady still ends up true.
					salvageReceiver(context);
				} else {
					// Finding the push receiver bound to this action inside the app's package only
					// produces a warning.
					if (hasBroadcastReceiverNamed(context,
							PushReceiver.class.getCanonicalName(), strings[0x4f])) {
						Logger.logWarn(strings[0x49], strings[0x44]);
					}
					if (!hasBroadcastReceiver(context, strings[0x4d], true)) {
						Logger.logError(strings[0x49], strings[0x52]);
						featureReady = false;
						break checks;
					}
					if (!hasReceiver(context, AlarmReceiver.class.getCanonicalName())) {
						Logger.logError(strings[0x49],
								strings[0x4c] + AlarmReceiver.class.getCanonicalName());
						featureReady = false;
						break checks;
					}
					hasActivity(context, PushActivity.class.getCanonicalName());
					final PackageManager packageManager = context.getPackageManager();
					final Intent pushIntent = new Intent(strings[0x3b]);
					pushIntent.addCategory(context.getPackageName());
					packageManager.queryIntentActivities(pushIntent, 0);
					final String customPerm = new StringBuilder().append(context.getPackageName())
							.append(strings[0x40]).toString();
					if (!hasPermissionDeclared(context, customPerm)) {
						Logger.logError(strings[0x49], strings[0x47] + customPerm);
						featureReady = false;
						break checks;
					}
					// The custom permission joins the shared required list before the grant loop,
					// so the loop checks it alongside the fixed required permissions.
					requiredPermissions.add(customPerm);
					for (final String permission : requiredPermissions) {
						if (!hasPermission(context.getApplicationContext(), permission)) {
							Logger.logError(strings[0x49],
									strings[0x43] + permission);
							featureReady = false;
							break checks;
						}
					}
					for (final String permission : recommendedPermissions) {
						if (!hasPermission(context.getApplicationContext(), permission)) {
							Logger.logWarn(strings[0x49], strings[0x45]
									+ permission);
						}
					}
					for (final String permission : optionalPermissions) {
						if (!hasPermission(context.getApplicationContext(), permission)) {
							Logger.logWarn(strings[0x49],
									strings[0x45] + permission
											+ strings[0x4e]);
						}
					}
				}
				featureReady = true;
			}
		}
		// The app key is checked independently of the manifest checks, and both must pass for the
		// method to return true.
		if (!StringUtil.isEmpty(JPushConstants.appKey)) {
			keyReady = true;
		} else {
			Logger.logWarn(strings[0x49], strings[0x4b]);
			keyReady = false;
		}
		// The instrumentation check only warns and can be turned off through the JPushConstants
		// skip flag.
		if (!JPushConstants.skipInstrumentationCheck && !isInstrumented(context)) {
			Logger.logWarn(strings[0x49], strings[0x4a]);
		}
		return keyReady && featureReady;
	}

	/**
	 * Unregisters only when salvageReceiver created a receiver and the manifest still does not
	 * declare one, so a manifest-declared receiver is left alone; the field keeps its reference
	 * afterwards.
	 */
	public static void unregisterPushReceiver(final Context context) {
		if (pushReceiver != null
				&& !hasReceiver(context, PushReceiver.class.getCanonicalName())) {
			try {
				context.unregisterReceiver(pushReceiver);
			} catch (final Exception e) {
				e.getMessage();
				Logger.error();
			}
		}
	}

	/**
	 * Returns a hex hash of the MAC address joined with the device model, or null when the address
	 * is empty or anything fails.
	 */
	private static String getMacId(final Context context) {
		String macId = null;
		try {
			final WifiManager wifi = (WifiManager) context
					.getSystemService(strings[0x59]);
			final String macAddress = wifi.getConnectionInfo().getMacAddress();
			if (macAddress == null || macAddress.equals("")) {
				macId = null;
			} else {
				new StringBuilder(strings[0x58]).append(macAddress).toString();
				Logger.debug();
				macId = hashToHex(new StringBuilder().append(macAddress)
						.append(android.os.Build.MODEL).toString());
			}
		} catch (final Exception e) {
			Logger.exceptionDetail();
		}
		return macId;
	}

	/**
	 * Tries sources in order, falling through whenever isValidDeviceId rejects a value: the
	 * telephony id if its permission is granted, then the secure-settings id, then the MAC-based
	 * hash, then the stored UUID.
	 */
	private static String getDeviceIdentifier(final Context context) {
		String deviceId = "";
		try {
			if (hasPermission(context, strings[0x17])) {
				final TelephonyManager tm = (TelephonyManager) context
						.getSystemService(strings[0x16]);
				deviceId = tm.getDeviceId();
			}
			if (!isValidDeviceId(deviceId)) {
				deviceId = Settings.Secure.getString(
						context.getContentResolver(), strings[0x19]);
				if (StringUtil.isEmpty(deviceId) || !isValidDeviceId(deviceId)
						|| strings[0x18].equals(deviceId.toLowerCase(Locale.getDefault()))) {
					deviceId = getMacId(context);
					if (StringUtil.isEmpty(deviceId) || !isValidDeviceId(deviceId)) {
						deviceId = getUuidFromStorage(context);
						// A null stored UUID becomes an empty string, so this path never returns
						// null.
						if (deviceId == null) {
							deviceId = "";
						}
					}
				}
			}
		} catch (final Exception e) {
			Logger.exceptionDetail();
			deviceId = getUuidFromStorage(context);
		}
		return deviceId;
	}

	/**
	 * Reads a UUID from private preferences first and otherwise creates one; with no external
	 * storage it generates a random UUID and commits it to those preferences.
	 */
	private static String getUuidFromStorage(final Context context) {
		String uuid = null;
		Logger.info();
		final SharedPreferences sp = context.getSharedPreferences(strings[0x31], Context.MODE_PRIVATE);
		uuid = sp.getString(strings[0x33], null);
		if (StringUtil.isEmpty(uuid)) {
			if (!isSdCardMounted()) {
				final SharedPreferences pref = context
						.getSharedPreferences(strings[0x31], Context.MODE_PRIVATE);
				uuid = pref.getString(strings[0x33], null);
				if (uuid == null) {
					uuid = UUID.randomUUID().toString();
					final SharedPreferences.Editor editor = pref.edit();
					editor.putString(strings[0x33], uuid);
					editor.commit();
				}
			} else {
				// With external storage mounted the id is kept under a PrefStore key and mirrored
				// to the file at uuidPath, so a value in that file survives the preferences being
				// cleared.
				uuid = PrefStore.getString(context, strings[0x32], null);
				if (uuid == null) {
					final File uuidFile = new File(uuidPath);
					if (uuidFile.exists()) {
						try {
							final ArrayList<String> lines = FileUtils
									.readLines(new FileInputStream(uuidFile));
							// Only the first line of the file is taken as the id, and it is copied
							// into PrefStore so the file is not read again.
							if (lines.size() > 0) {
								uuid = lines.get(0);
								PrefStore.putString(context, strings[0x32], uuid);
								new StringBuilder(strings[0x34]).append(uuid).toString();
								Logger.debug();
								return uuid;
							}
						} catch (final FileNotFoundException e) {
						}
					}
					// The new id is a name-based UUID of the current time in milliseconds, passed
					// through StringUtil.toPlain before it is stored.
					uuid = UUID.nameUUIDFromBytes(new StringBuilder().append("")
							.append(System.currentTimeMillis()).toString().getBytes())
							.toString();
					uuid = StringUtil.toPlain(uuid);
					PrefStore.putString(context, strings[0x32], uuid);
					try {
						// If the file cannot be created, the id is still returned and kept in
						// PrefStore, just not mirrored to storage.
						uuidFile.createNewFile();
					} catch (final IOException e) {
						Logger.exceptionDetail();
						return uuid;
					}
					FileOutputStream fileoutputstream = null;
					try {
						fileoutputstream = new FileOutputStream(uuidFile);
						fileoutputstream.write(uuid.getBytes());
						fileoutputstream.flush();
						Logger.debug();
					} catch (final IOException e) {
						Logger.exceptionDetail();
					} finally {
						if (fileoutputstream != null) {
							try {
								fileoutputstream.close();
							} catch (final IOException ex1) {
							}
						}
					}
				}
			}
		}
		return uuid;
	}

	/**
	 * Resolves this package's activity for the action and category from the table and checks
	 * whether its class extends InstrumentedActivity or InstrumentedListActivity; any exception,
	 * such as a class that cannot be loaded, yields false.
	 */
	private static boolean isInstrumented(final Context context) {
		try {
			final Intent intent = new Intent(strings[0x23]);
			intent.setPackage(context.getPackageName());
			intent.addCategory(strings[0x1c]);
			final PackageManager pm = context.getPackageManager();
			final ResolveInfo ri = pm.resolveActivity(intent, 0);
			if (ri.activityInfo != null) {
				final Class cls = Class.forName(ri.activityInfo.name);
				return cls != null
						&& (InstrumentedActivity.class.isAssignableFrom(cls) || InstrumentedListActivity.class
								.isAssignableFrom(cls));
			}
		} catch (final Exception e) {
		}
		return false;
	}

	/**
	 * Registers one shared receiver instance for five filters, reusing an existing instance so
	 * unregisterPushReceiver can remove all of them.
	 */
	private static void salvageReceiver(final Context context) {
		Logger.debug();
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
		}
		// These two registrations sit outside the try, so a failure here propagates to
		// checkEnvironment, while the three below are ignored on failure.
		context.registerReceiver(pushReceiver, new IntentFilter(strings[0x56]));
		context.registerReceiver(pushReceiver, new IntentFilter(strings[0x54]));
		try {
			final IntentFilter pak = new IntentFilter(strings[0x53]);
			pak.addDataScheme(strings[0x57]);
			final IntentFilter pkr = new IntentFilter(strings[0x55]);
			pkr.addDataScheme(strings[0x57]);
			final IntentFilter nif = new IntentFilter(strings[0x4d]);
			// Priority 1000 puts this receiver ahead of lower-priority receivers of the same
			// ordered broadcast, and the package category limits it to broadcasts aimed at this
			// app.
			nif.setPriority(1000);
			nif.addCategory(context.getPackageName());
			context.registerReceiver(pushReceiver, pak);
			context.registerReceiver(pushReceiver, pkr);
			context.registerReceiver(pushReceiver, nif);
		} catch (final Exception e) {
		}
	}

	// Second decoding step: XORs each char with a key cycling over five values.
	private static String decodeString(final char[] chars) {
		final int length = chars.length;
		int i = 0;
		do {
			int key;
			// Position i uses the key chosen by i % 5, so positions 0, 5 and 10 share a key, as do
			// 1, 6 and 11.
			switch (i % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 40;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
			i += 1;
		} while (length > i);
		// The result is interned, and callers intern it again, so equal constants share a single
		// instance.
		return new String(chars).intern();
	}

	// First decoding step: a single-char string gets its char XORed with 0x28.
	private static char[] decodeChars(final String str) {
		final char[] arrayOfChar = str.toCharArray();
		int length;
		do {
			length = arrayOfChar.length;
			// Input of two or more chars is returned unchanged; only a single-char input is
			// altered below.
			if (length >= 2) {
				return arrayOfChar;
			}
		} while (length == 0);
		arrayOfChar[0] ^= 0x28;
		return arrayOfChar;
	}
}
