// Stand-in for the JPush client SDK: the JavaScript bridge of the message popup's web page. Offers no
// methods here.
package cn.jpush.android.ui;

import android.content.Context;

import cn.jpush.android.message.PushMessage;

public final class JsInterface {

	public JsInterface(Context context, PushMessage message) {
	}
}
