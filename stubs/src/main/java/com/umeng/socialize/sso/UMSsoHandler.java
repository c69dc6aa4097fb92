/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): the single sign-on handlers'
 * base; they do nothing. */
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
}
