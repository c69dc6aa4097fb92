/*
 * Background worker that delivers a push: request decides the route, and message supplies the id,
 * content URL and resources. Delivery mode 1 dispatches request at once, and mode 0 with a
 * one-character contentFlag proceeds; both then, when remote content is flagged, fetch the content
 * page with retries, download its resources, save the page locally and dispatch message with a
 * local URL. Each outcome is reported through ServiceInterface.reportStatus with a numeric code.
 */
package cn.jpush.android.message;

import android.content.Context;

import cn.jpush.android.api.MessageDispatcher;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.CommonUtils;
import cn.jpush.android.util.FileUtils;
import cn.jpush.android.util.HttpUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StorageHelper;

final class PushDeliveryThread extends Thread {
    /**
     * Entry 0 prefixes the local URL, entry 1 is appended to cache file names, and entry 2 starts
     * the text built for unknown modes.
     */
    private static final String[] obfuscatedStrings;

    /**
     * message is what gets fetched, saved and dispatched; request only steers the flow.
     */
    final PushRecord message;
    final Context context;
    final PushRecord request;

    static {
        // XOR-decode the string table
        String[] encrypted = {"", "", ""};
        String[] decrypted = new String[3];
        for (int outIdx = 0; outIdx < encrypted.length; outIdx++) {
            char[] chars = encrypted[outIdx].toCharArray();
            int len = chars.length;
            int i = 0;
            do {
                int mod = i % 5;
                int key;
                if (mod == 0) {
                    key = 'B';
                } else if (mod == 1) {
                    key = '\t';
                } else if (mod == 2) {
                    key = 7;
                } else if (mod != 3) {
                    key = '~';
                } else {
                    key = '~';
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            } while (i < len);
            decrypted[outIdx] = new String(chars).intern();
        }
        obfuscatedStrings = decrypted;
    }

    PushDeliveryThread(PushRecord request, Context context, PushRecord message) {
        this.request = request;
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        // Mode 1 has no return after dispatching, so it continues into the content steps below.
        if (this.request.deliveryMode == 1) {
            ServiceInterface.reportStatus(this.request.msgId, 995, this.context);
            MessageDispatcher.dispatch(this.context, this.request);
        } else {
            // An empty or multi-character contentFlag ends the thread without reporting anything.
            if (this.request.contentFlag.equals("")) {
                return;
            }
            if (this.request.contentFlag.length() > 1) {
                return;
            }

            if (this.request.deliveryMode != 0) {
                StringBuilder sb = new StringBuilder(obfuscatedStrings[2]);
                sb.append(this.request.deliveryMode).toString();
                Logger.onRequestEnd();
                return;
            }
        }

        String msgId = this.message.msgId;
        String content = this.message.contentUrl;
        String filePath;
        // Without remote content, message is dispatched as it is.
        if (!this.request.hasRemoteContent) {
            ServiceInterface.reportStatus(msgId, 995, this.context);
            MessageDispatcher.dispatch(this.context, this.message);
            return;
        }

        if (MessageUtils.isValidUrl(content)) {
            String responseData = null;
            boolean success = false;
            // Up to four attempts; the loop stops at the first response that is neither empty nor
            // an error, so failures on attempts 1 and 2 mean three requests.
            for (int i = 0; i < 4; i++) {
                responseData = HttpUtils.requestString(content, 5, 5000L);
                if (!HttpUtils.isEmptyOrError(responseData)) {
                    success = true;
                    break;
                }
            }
            // After four failures two statuses are reported, the second carrying download error
            // details.
            if (!success) {
                Logger.onRequestEnd();
                ServiceInterface.reportStatus(msgId, 1014, this.context);
                ServiceInterface.reportStatus(msgId, 1021, CommonUtils.getDownloadErrorInfo(this.context, content), this.context);
                return;
            }
            String baseUrl = content.substring(0, content.lastIndexOf("") + 1);
            boolean downloadResult = PushMessage.downloadFiles(this.message.resources, this.context, baseUrl, msgId, this.message.useCacheDir());
            // Failed resource downloads stop delivery only when the request requires resources.
            if (this.request.requireResources && !downloadResult) {
                Logger.onRequestEnd();
                ServiceInterface.reportStatus(msgId, 1014, this.context);
                return;
            }
            // Cache storage appends a suffix to the file name; otherwise the file is named by
            // msgId alone in the files directory.
            if (this.message.useCacheDir()) {
                filePath = StorageHelper.getCacheDir(this.context, msgId) + msgId + obfuscatedStrings[1];
            } else {
                filePath = StorageHelper.ensureFilesDir(this.context, msgId) + msgId;
            }
            if (FileUtils.writeText(filePath, responseData, this.context)) {
                // The local URL is set before dispatch so the receiver gets the saved copy.
                this.message.localContentUrl = obfuscatedStrings[0] + filePath;
                ServiceInterface.reportStatus(msgId, 995, this.context);
                MessageDispatcher.dispatch(this.context, this.message);
            } else {
                ServiceInterface.reportStatus(msgId, 1014, this.context);
            }
        } else {
            // A content URL that fails validation is reported with its own status and nothing is
            // dispatched.
            ServiceInterface.reportStatus(msgId, 996, this.context);
        }
    }
}
