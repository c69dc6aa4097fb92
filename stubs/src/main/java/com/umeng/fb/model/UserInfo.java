/* Stand-in for the Umeng feedback SDK (not served by any registry): the user details; holds nothing. */
package com.umeng.fb.model;

public class UserInfo {
	public UserInfo() {
	}
}
