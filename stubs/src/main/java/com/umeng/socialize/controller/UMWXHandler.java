/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): the WeChat settings; the circle
 * title is accepted and ignored. */
package com.umeng.socialize.controller;

public class UMWXHandler {
	public void setCircleTitle(String title) {
	}
}
