/*
 * Holds a push message aimed at another package and decides how to present it. parseExtra fills
 * the flags, texts and popup configuration from the extra JSON, using keys taken from
 * lookupStrings by index. process then checks whether the target package is installed and whether
 * forceShow is set, and either starts a NotifyTask or a DeliverTask with a result code or only
 * reports a status. parseExtra has to run before process, because process reads targetPackage,
 * forceShow and actionType. deliverMessage shows the message inside the app when allowed and the
 * app is in the foreground, and otherwise posts a notification.
 */
package cn.jpush.android.message;

import android.content.Context;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.CommonUtils;
import cn.jpush.android.util.JsonUtil;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtil;

import org.json.JSONObject;

public class ActionMessage extends PushMessage {
	public boolean enabled = true;
	// 目标包包名
	public String targetPackage;
	public boolean reported;
	// 操作类型
	public int actionType;
	public boolean forceShow;
	public boolean allowForeground;
	public int interval2;
	public boolean silent;
	public String title2;
	public String imageUrl;
	public String content2;
	public boolean hasBadge;
	// 弹出配置
	public PopupConfig popupConfig;
	public String extra2;

	/**
	 * Holds the JSON keys and log text used by this class; each one is read by a fixed index.
	 */
	private static final String[] lookupStrings;
	// 解码字符串表
	static {
		// Each entry is built by XOR-ing every character with one of five masks, picked by its
		// position modulo 5, and is then interned.
		String[] decoded = new String[28];
		for (int index = 0; index < decoded.length; index++) {
			char[] chars = "".toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 94;
					break;
				case 3:
					mask = 49;
					break;
				default:
					mask = 63;
					break;
				}
				chars[pos] = (char) (mask ^ chars[pos]);
			}
			decoded[index] = new String(chars).intern();
		}
		lookupStrings = decoded;
	}

	public ActionMessage() {
		// A type of 1 makes parseExtra also read the popup JSON.
		type = 1;
		popupConfig = new PopupConfig(this);
	}

	// 应用内显示或发送通知
	void deliverMessage(ActionMessage message, Context context) {
		if (MessageUtils.shouldShowInApp(message.allowForeground,
				message.interval2, context)) {
			if (CommonUtils.isAppInForeground(context)) {
				ServiceInterface.showInAppMessage(context, message);
				return;
			}
			// In-app display was allowed but the app is in the background, so the flag is cleared
			// before falling back to a notification.
			message.allowForeground = false;
		}
		NotificationHelper.showNotification(context, message);
	}

	// 处理消息
	@Override
	public void process(Context context) {
		Logger.onRequestStart();
		boolean isInstalled = CommonUtils
				.isPackageInstalled(context, targetPackage);
		// Result codes work as follows: not installed gives 995; installed and forced gives 998;
		// installed and not forced starts no task and reports 997.
		int result = 995;
		if ((forceShow) || (!isInstalled)) {
			if (forceShow && isInstalled) {
				Logger.onRequestEnd();
				result = 998;
			}
			// actionType 1 (parseExtra's default) notifies and 0 delivers; any other value is
			// logged and the message is dropped.
			if (actionType == 1) {
				new NotifyTask(this, this, context, result).start();
			} else if (actionType == 0) {
				new DeliverTask(this, context, result, this).start();
			} else {
				new StringBuilder(
						lookupStrings[27])
						.append(actionType).toString();
				Logger.onClose();
			}
		} else {
			Logger.onRequestEnd();
			ServiceInterface.reportStatus(msgId, 997, context);
		}
	}

	// 解析附加数据
	@Override
	public boolean parseExtra(Context context, JSONObject jsonExtra) {
		Logger.onRequestStart();
		targetPackage = jsonExtra.optString(lookupStrings[23], "");
		// Integer flags count as true when above 0, while enabled is true only for exactly 1, and
		// defaults to 1.
		forceShow = jsonExtra.optInt(lookupStrings[21], 0) > 0;
		allowForeground = jsonExtra.optInt(lookupStrings[11], 0) > 0;
		interval2 = jsonExtra.optInt(lookupStrings[25], 0);
		silent = jsonExtra.optInt(lookupStrings[1], 0) > 0;
		actionType = jsonExtra.optInt(lookupStrings[14], 1);
		title2 = jsonExtra.optString(lookupStrings[17], "").trim();
		imageUrl = jsonExtra.optString(lookupStrings[3], "");
		content2 = jsonExtra.optString(lookupStrings[19], "");
		hasBadge = jsonExtra.optInt(lookupStrings[16], 0) > 0;
		enabled = jsonExtra.optInt(lookupStrings[24], 1) == 1;
		if (type == 1) {
			JSONObject popupJson = MessageUtils.parseJsonContent(context, msgId,
					jsonExtra, lookupStrings[7]);
			// A missing or unparsable popup section makes the whole parse fail.
			if (popupJson == null)
				return false;
			PopupConfig config = popupConfig;
			Logger.onRequestStart();
			config.title = popupJson.optString(lookupStrings[12], "");
			config.subtitle = popupJson.optString(lookupStrings[5], "").trim();
			config.content = popupJson.optString(lookupStrings[20], "");
			config.description = popupJson.optString(lookupStrings[4], "");
			// closable is true when the field is 0 or absent.
			config.closable = popupJson.optInt(lookupStrings[6], 0) == 0;
			config.iconUrl = popupJson.optString(lookupStrings[13], "");
			config.imageUrl = popupJson.optString(lookupStrings[15], "");
			config.link = popupJson.optString(lookupStrings[0], "").trim();
			config.footer = popupJson.optString(lookupStrings[8], "").trim();
			config.message.isSilent = (popupJson.optInt(lookupStrings[26], 0) == 1);
			int itemsFlag = popupJson.optInt(lookupStrings[22], 0);
			boolean hasItems = false;
			// Items are parsed only when this flag is 0 or absent.
			if (itemsFlag == 0) {
				hasItems = true;
			}
			config.hasItems = hasItems;
			if (config.hasItems) {
				config.items = JsonUtil.parseArray(popupJson.optJSONArray(
						lookupStrings[2]));
			}
			// These only fill text that is still empty; buttonText tries a second key when the
			// first one yields an empty string.
			if (StringUtil.isEmpty(config.subText))
				config.subText = popupJson.optString(lookupStrings[10], "")
						.trim();
			if (StringUtil.isEmpty(config.buttonText)) {
				config.buttonText = popupJson
						.optString(lookupStrings[18], "").trim();
			}
			if (StringUtil.isEmpty(config.buttonText)) {
				config.buttonText = popupJson.optString(lookupStrings[9],
						"").trim();
			}
		}
	return true;
	}
}
