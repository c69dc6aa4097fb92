/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): the QZone sign-on handler. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity) {
	}
}
