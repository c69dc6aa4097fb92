/*
 * Adds nothing to WXCallbackActivity, so all behaviour comes from that superclass.
 */
package com.quatator.gushi.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
