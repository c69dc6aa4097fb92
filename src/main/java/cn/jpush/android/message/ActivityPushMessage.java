/*
 * Push message of type 3 that, when processed, either hands itself to in-app handling or acts on
 * actionType read from the extra JSON: 1 starts an activity built from the message, 0 goes through
 * the message dispatcher and other values only build a text with the value.
 */
package cn.jpush.android.message;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.MessageDispatcher;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.CommonUtils;
import cn.jpush.android.util.Logger;

import org.json.JSONObject;

public final class ActivityPushMessage extends ActionMessage {
    /**
     * Strings by position: entry 1 is the JSON key for actionType and entry 0 starts the text
     * built for unknown types.
     */
    private static final String[] strings;

    static {
        // XOR-decode the string table
        String[] encrypted = {"", ""};
        String[] decrypted = new String[2];
        for (int outIdx = 0; outIdx < encrypted.length; outIdx++) {
            char[] chars = encrypted[outIdx].toCharArray();
            int len = chars.length;
            int i = 0;
            do {
                int mod = i % 5;
                char c = chars[i];
                int key;
                if (mod == 0) {
                    key = '+';
                } else if (mod == 1) {
                    key = 19;
                } else if (mod == 2) {
                    key = 1;
                } else if (mod != 3) {
                    key = 26;
                } else {
                    key = 76;
                }
                chars[i] = (char) (c ^ key);
                i++;
            } while (i < len);
            decrypted[outIdx] = new String(chars).intern();
        }
        strings = decrypted;
    }

    public ActivityPushMessage() {
        // Type 3 identifies this subclass, and popupConfig is cleared.
        this.type = 3;
        this.popupConfig = null;
    }

    @Override
    public final void process(Context context) {
        Logger.onRequestStart();
        // The in-app check runs first and returns early, so actionType is not consulted when it
        // passes.
        if (MessageUtils.shouldShowInApp(this.allowForeground, this.interval2, context)) {
            ServiceInterface.processMessage(context, this);
            return;
        }
        if (this.actionType == 1) {
            Intent intent = CommonUtils.buildPushIntent(context, this, true);
            context.startActivity(intent);
        } else if (this.actionType == 0) {
            MessageDispatcher.dispatchWithOptions(context, this, true, true);
        } else {
            new StringBuilder(strings[0]).append(this.actionType).toString();
            Logger.onRequestEnd();
        }
    }

    @Override
    public final boolean parseExtra(Context context, JSONObject json) {
        Logger.onRequestStart();
        boolean result = super.parseExtra(context, json);
        // Read after the base fields are parsed; a missing key defaults to 0, which sends process
        // down the dispatcher path, and the base class result is returned unchanged.
        this.actionType = json.optInt(strings[1], 0);
        return result;
    }
}
