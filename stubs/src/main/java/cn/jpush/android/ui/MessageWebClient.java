// Stand-in for the JPush client SDK: the message popup's WebViewClient; default behaviour.
package cn.jpush.android.ui;

import android.webkit.WebViewClient;

import cn.jpush.android.message.PushMessage;

public final class MessageWebClient extends WebViewClient {

	public MessageWebClient(PushMessage message) {
	}
}
