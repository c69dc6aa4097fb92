/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): the WeChat callback screen; a
 * plain Activity. */
package com.umeng.socialize.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
