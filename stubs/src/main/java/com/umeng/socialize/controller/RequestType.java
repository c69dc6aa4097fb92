/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): the request types. */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
