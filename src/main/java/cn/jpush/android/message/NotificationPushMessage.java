/*
 * Push message of type 2 whose display text fields come from the extra JSON. process reports
 * status 995 and then routes on displayMode: 0 hands the message to in-app processing only when
 * the app is in the foreground and otherwise drops it, 1 dispatches it, and other values only
 * build a text with the mode.
 */
package cn.jpush.android.message;

import android.content.Context;

import cn.jpush.android.api.MessageDispatcher;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.CommonUtils;
import cn.jpush.android.util.Logger;

import org.json.JSONObject;

public final class NotificationPushMessage extends PushMessage {
    /**
     * Strings by position: entry 0 starts the text for unknown modes, entry 2 is the displayMode
     * key, and entries 1, 3, 4 and 5 are the keys of the text fields.
     */
    private static final String[] strings;

    public int displayMode;
    public String spareText;
    public String messageText;
    public String linkText;
    public String assetText;
    public String displayText;
    public String title3;
    public String extra3;
    public String content3;

    static {
        // XOR-decode the string table
        String[] encrypted = {"", "", "", "", "", ""};
        String[] decrypted = new String[6];
        for (int outIdx = 0; outIdx < encrypted.length; outIdx++) {
            char[] chars = encrypted[outIdx].toCharArray();
            int len = chars.length;
            int i = 0;
            do {
                int mod = i % 5;
                char c = chars[i];
                int key;
                if (mod == 0) {
                    key = 79;
                } else if (mod == 1) {
                    key = 59;
                } else if (mod == 2) {
                    key = 89;
                } else if (mod != 3) {
                    key = 54;
                } else {
                    key = 110;
                }
                chars[i] = (char) (c ^ key);
                i++;
            } while (i < len);
            decrypted[outIdx] = new String(chars).intern();
        }
        strings = decrypted;
    }

    public NotificationPushMessage() {
        this.type = 2;
    }

    @Override
    public final void process(Context context) {
        Logger.onRequestStart();
        // Reported before routing, so it goes out even when the message is later dropped or has an
        // unknown mode.
        ServiceInterface.reportStatus(this.msgId, 995, context);
        if (this.displayMode == 0) {
            if (CommonUtils.isAppInForeground(context)) {
                ServiceInterface.processMessage(context, this);
            }
        } else if (this.displayMode == 1) {
            MessageDispatcher.dispatch(context, this);
        } else {
            new StringBuilder(strings[0]).append(this.displayMode).toString();
            Logger.onRequestEnd();
        }
    }

    @Override
    public final boolean parseExtra(Context context, JSONObject json) {
        Logger.onRequestStart();
        // Does not call the base parser and always returns true; missing keys give 0 or an empty
        // string, and title3, extra3, content3 and spareText are left untouched.
        this.displayMode = json.optInt(strings[2], 0);
        this.displayText = json.optString(strings[5], "");
        this.linkText = json.optString(strings[3], "");
        this.messageText = json.optString(strings[1], "");
        this.assetText = json.optString(strings[4], "");
        return true;
    }
}
