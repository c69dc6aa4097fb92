/*
 * Base for push messages: parseMessage fills the shared fields from a JSON object and then passes
 * a nested object to the subclass's parseExtra, while process is left to subclasses. The type
 * field decides which subclass the path and URL getters cast to: 1 or 3 to ActionMessage, 2 to
 * NotificationPushMessage. Static helpers fetch files over HTTP and write them under a per-msgId
 * directory, reporting failures through ServiceInterface status codes. The private downloaded
 * flag, set during parsing or through setDownloaded, decides what getResourcePath returns for
 * other types.
 */
package cn.jpush.android.message;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.JPushConstants;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.CommonUtils;
import cn.jpush.android.util.FileUtils;
import cn.jpush.android.util.HttpUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StorageHelper;
import cn.jpush.android.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基本消息类
 */
public abstract class PushMessage implements Serializable {

	public String msgId;
	public String appKey;
	/**
	 * Filled by parseMessage, which defaults it to 3 when the JSON omits it.
	 */
	public int maxRetries;
	public boolean isEnabled;
	public boolean isSilent;
	public String payload;
	public String url;
	public String remark = "";
	public String category;
	public String contentType;

	public String title;
	public String subtitle;
	public int minVersion;
	public int maxVersion;
	public boolean isPersistent = false;
	/**
	 * 如果成功下载资源，这里是最后该本地资源的路径
	 */
	public String localPath;
	public String extra;
	public String sourceUrl;
	public String fallbackUrl;
	public String note;
	public String channel;
	public String tag;
	public String icon;
	/**
	 * 下载列表
	 */
	public List<String> resourceUrls = null;

	public int mode;

	/**
	 * Stays -1 when the timing object or its start entry is missing.
	 */
	public int startTime = -1;
	public int priority;
	public boolean isChecked;
	public boolean isChecked2;
	public boolean isRead = false;
	public boolean isShown = false;
	public boolean isRemoved = false;

	/**
	 * Only read by getResourcePath and isDownloaded; true means localPath is reported as the
	 * resource.
	 */
	private boolean downloaded = false;

	public String extraData;

	public int level;
	public String content;

	public int count;
	public int type;

	public List<PushMessage> subMessages;
	public int interval;
	public int retryCount;

	public String packageName;

	public boolean canRetry;
	public boolean useDefault;
	public int delay;

	public int groupId = -1;

	/**
	 * Recreated by prepareResources, which adds each written file path in download order.
	 */
	public ArrayList<String> localFiles = null;

	/**
	 * Lookup table of JSON keys and log prefixes, filled once by the static block and read by
	 * index.
	 */
	private static final String[] strings;

	public String summary;

	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}

	/**
	 * 设置本地资源路径
	 */
	public final void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * 设置下载标识
	 */
	public final void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	/**
	 * 是否是通知消息
	 */
	public final boolean isNotification() {
		// Types 1 and 3 are notifications; isPopup matches only 3, so every popup is also a
		// notification.
		return type == 3 || type == 1;
	}

	protected abstract boolean parseExtra(Context context, JSONObject jObj);

	/**
	 * 是否是自定义消息
	 */
	public final boolean isCustom() {
		return type == 2;
	}

	/**
	 * 解析消息
	 */
	public final boolean parseMessage(Context context, JSONObject jObj) {
		// Returns false after reporting status 996 when the resource object is malformed, or when
		// fallbackUrl is empty and useDefault is off. Otherwise the result comes from parseExtra,
		// or is useDefault && canRetry when no extra content is found. useDefault and canRetry are
		// only read here, so callers must set them before calling.
		Logger.onRequestStart();
		maxRetries = jObj.optInt(strings[17], 3);
		// Flags arrive as integers; any positive value means true and a missing key means false.
		isEnabled = jObj.optInt(strings[21], 0) > 0;
		isSilent = jObj.optInt(strings[20], 0) > 0;
		delay = jObj.optInt(strings[26], 0);
		mode = jObj.optInt(strings[13], 1);
		subtitle = jObj.optString(strings[9], "");
		fallbackUrl = jObj.optString(strings[10], "");
		url = jObj.optString(strings[3], "");

		sourceUrl = jObj.optString(strings[5]);
		remark = jObj.optString(strings[4], "");
		extra = jObj.optString(strings[22], "");

		// The timing object is optional; without it these fields keep their initial values, such
		// as startTime -1.
		JSONObject jTime = jObj.optJSONObject(strings[25]);
		if (jTime != null) {
			Logger.onReady();
			startTime = jTime.optInt(strings[24], -1);
			minVersion = jTime.optInt(strings[6], -1);
			maxVersion = jTime.optInt(strings[7], -1);
			extraData = jTime.optString(strings[11]);
			level = jTime.optInt(strings[12]);
			// Integer.MIN_VALUE marks an interval that was absent from the timing object.
			interval = jTime.optInt(strings[27], Integer.MIN_VALUE);
			retryCount = jTime.optInt(strings[18], 0);
		}

		// The URL is rewritten only when remark is non-empty; replaceAll treats its first argument
		// as a regular expression.
		if (!StringUtil.isEmpty(remark)) {
			url = url.replaceAll(strings[23], strings[8] + ServiceInterface.getUrlParameter(context));
		}

		JSONObject jRes = jObj.optJSONObject(strings[19]);
		if (jRes != null) {
			Logger.onReady();
			try {
				payload = jRes.toString();
				JSONArray arr = jRes.getJSONArray(strings[16]);
				int count = arr.length();
				// A fresh list replaces any earlier one, so calling parseMessage twice does not
				// append URLs twice.
				resourceUrls = new LinkedList<String>();
				for (int i = 0; i < count; i++) {
					resourceUrls.add(arr.getString(i));

				}
				// A missing entry defaults to 1, so resources are persistent unless the JSON sets
				// 0 or less.
				int loaded = jRes.optInt(strings[15], 1);
				isPersistent = loaded > 0;
			} catch (Exception e) {
				Logger.onFailure();
				// Reached when the resource object lacks its URL array, leaving payload set but
				// the message rejected.
				ServiceInterface.reportStatus(msgId, 996, context);
				return false;
			}
		}

		if (StringUtil.isEmpty(fallbackUrl)) {
			if (!useDefault) {
				Logger.onRequestEnd();
				ServiceInterface.reportStatus(msgId, 996, context);
				return false;
			} else {
				Logger.onRequestEnd();
				fallbackUrl = JPushConstants.DEFAULT_FALLBACK_URL;
			}
		}

		JSONObject jExtra = MessageUtils.parseJsonContent(context, msgId, jObj, strings[14]);
		if (jExtra == null) {
			return useDefault && canRetry;
		}
		if (useDefault && canRetry) {
			// Marking downloaded makes getResourcePath return localPath for types other than 1, 2
			// and 3.
			this.downloaded = true;
		}
		return parseExtra(context, jExtra);
	}

	/**
	 * 处理消息
	 */
	public abstract void process(Context context);

	/**
	 * 是否通知弹窗
	 */
	public final boolean isPopup() {
		return type == 3;
	}

	/**
	 * 获取本地资源路径
	 */
	public final String getResourcePath() {
		// Type 1 or 3 objects must be ActionMessage and type 2 objects NotificationPushMessage, or
		// the cast throws ClassCastException.
		if (isNotification()) {
			return ((ActionMessage) this).title2;
		}
		if (isCustom()) {
			return ((NotificationPushMessage) this).title3;
		}
		// For other types the local path is reported only after a download, else "".
		return downloaded ? localPath : "";
	}

	/**
	 * 获取本地资源路径2
	 */
	public final String getAltResourcePath() {
		if (isNotification()) {
			return ((ActionMessage) this).extra2;
		}
		if (isCustom()) {
			return ((NotificationPushMessage) this).extra3;
		}
		return "";
	}

	/**
	 * 是否已成功下载
	 */
	public final boolean isDownloaded() {
		return downloaded;
	}

	/**
	 * Returns the trimmed subclass field, null when that field is null or empty for types 1 to 3,
	 * and "" for any other type.
	 */
	public final String getTargetUrl() {
		String url = null;
		if (isNotification()) {
			String imageUrl = ((ActionMessage) this).imageUrl;
			if (imageUrl != null && !"".equals(imageUrl)) {
				url = imageUrl.trim();
			}
		} else if (isCustom()) {
			String content3 = ((NotificationPushMessage) this).content3;
			if (content3 != null && !"".equals(content3)) {
				url = content3.trim();
			}
		} else {
			url = "";
		}
		return url;
	}

	/**
	 * Each call builds a new key whose ids are read from this message at that moment.
	 */
	public final MessageKey getKey() {
		return new MessageKey(this, this);
	}

	/**
	 * 解码混淆的字符串常量
	 */
	private static String decode(String origin) {
		// Each char is XORed with a key picked by its index modulo 5, and the result is interned.
		char[] chars = origin.toCharArray();
		int i = 0;
		do {
			char c = chars[i];
			int k;
			switch (i % 5) {
				case 1:
					k = 81;
					break;
				case 2:
					k = 10;
					break;
				case 3:
					k = 41;
					break;
				case 0:
					k = 56;
					break;
				default:
					k = 90;
			}
			c = (char) (c ^ k);
			chars[i] = c;
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Downloads resourceUrls in order and stops at the first empty URL, failed fetch, or failed or
	 * rejected write. On any stop, and on a null or empty list, it reports status 1014 and returns
	 * null; otherwise it returns the same message with localFiles filled. A failed fetch reports
	 * 1020 with download error details before the 1014.
	 */
	public static PushMessage prepareResources(Context context, PushMessage message) {
		boolean download = true;
		if ((message.resourceUrls != null) && (message.resourceUrls.size() > 0)) {
			message.localFiles = new ArrayList();
			for (String url : message.resourceUrls) {
				if (StringUtil.isEmpty(url)) {
					Logger.onFlush();
					download = false;
					break;
				}
				byte[] data = HttpUtils.fetchBytes(url, 5, 5000L, 4);
				if (data == null) {
					new StringBuilder(strings[2]).append(url).toString();
					Logger.onClose();
					download = false;
					ServiceInterface.reportStatus(message.msgId, 1020, CommonUtils.getDownloadErrorInfo(context, url), context);
					break;
				}
				try {
					String localFile = url.substring(url.lastIndexOf("") + 1);
					String dir = StorageHelper.ensureFilesDir(context, message.msgId);
					String filePath = dir + localFile;
					// The directory check runs first, so nothing is written when the resolved path
					// would fall outside the message directory.
					if (isInsideDir(dir, filePath) && FileUtils.writeBytes(filePath, data, context)) {
						message.localFiles.add(filePath);
						new StringBuilder(strings[0]).append(filePath).toString();
						Logger.onRequestStart();
					} else {
						Logger.onFlush();
						download = false;
						break;
					}
				} catch (IOException e) {
					Logger.onFailure();
					download = false;
					break;
				}
			}
		} else {
			Logger.onFlush();
			download = false;
		}
		if (!download) {
			Logger.onClose();
			ServiceInterface.reportStatus(message.msgId, 1014, context);
			message = null;
		} else {
			Logger.onReady();
		}
		return message;
	}

	/**
	 * Returns the written file path, or "" when an argument is invalid, the fetch fails (reported
	 * as 1020), the path escapes the directory, or an IOException occurs.
	 */
	static String downloadFile(String url, String msgId, String fileName, Context context) {
		new StringBuilder(strings[1]).append(url).toString();
		Logger.onRequestStart();
		if ((MessageUtils.isValidUrl(url)) && (context != null) && (!TextUtils.isEmpty(msgId)) && (!TextUtils.isEmpty(fileName))) {
			byte[] data = HttpUtils.fetchBytes(url, 5, 5000L, 4);
			if (data == null) {
				ServiceInterface.reportStatus(msgId, 1020, CommonUtils.getDownloadErrorInfo(context, url), context);
			} else {
				try {
					String dir = StorageHelper.ensureFilesDir(context, msgId);
					String filePath = dir + fileName;
					if (!isInsideDir(dir, filePath)) {
						Logger.onReset();
						return "";
					}
					FileUtils.writeBytes(filePath, data, context);
					new StringBuilder(strings[0]).append(filePath).toString();
					Logger.onRequestStart();
					return filePath;
				} catch (IOException e) {
					Logger.onReset();
				}
			}
		}
		return "";
	}

	/**
	 * Unlike prepareResources, keeps going after a failed file and returns false if any fetch,
	 * directory check or write failed.
	 */
	static boolean downloadFiles(ArrayList<String> fileNames, Context context, String baseUrl, String msgId, boolean useCache) {
		boolean download = true;
		new StringBuilder(strings[28]).append(baseUrl).toString();
		Logger.onRequestStart();
		if ((MessageUtils.isValidUrl(baseUrl)) && (context != null) && (fileNames.size() > 0) && (!TextUtils.isEmpty(msgId))) {
			for (String url : fileNames) {
				String fullUrl;
				// Entries with the stored prefix are fetched as they stand, while others are
				// appended to baseUrl.
				if ((url == null) || (url.startsWith(strings[29]))) {
					fullUrl = url;
				} else {
					fullUrl = baseUrl + url;
				}
				byte[] data = HttpUtils.fetchBytes(fullUrl, 5, 5000L, 4);
				if (data == null) {
					ServiceInterface.reportStatus(msgId, 1020, CommonUtils.getDownloadErrorInfo(context, fullUrl), context);
					download = false;
				} else {
					try {
						// Prefixed entries keep only their file name for the local path, so a full
						// URL does not become a directory path.
						if (url.startsWith(strings[29])) {
							url = FileUtils.getFileName(url);
						}
						String dir = null;
						// useCache picks the per-msgId cache directory instead of the files
						// directory.
						if (!useCache) {
							dir = StorageHelper.ensureFilesDir(context, msgId);
						} else {
							dir = StorageHelper.getCacheDir(context, msgId);
						}
						String filePath = dir + url;
						if (!isInsideDir(dir, filePath)) {
							download = false;
							Logger.onFailure();
							continue;
						}
						FileUtils.writeBytes(filePath, data, context);
						new StringBuilder(strings[0]).append(filePath).toString();
						Logger.onRequestStart();
					} catch (IOException e) {
						download = false;
						Logger.onFailure();
					}
				}
			}
		}
		return download;
	}

	/**
	 * Canonical paths resolve ".." and links before comparing, and the added separator keeps
	 * "/a/bc" from counting as inside "/a/b" and makes dir itself fail the check.
	 */
	private static boolean isInsideDir(String dir, String filePath) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}
}
