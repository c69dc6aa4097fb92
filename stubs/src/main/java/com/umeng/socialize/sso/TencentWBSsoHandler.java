/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): the Tencent Weibo sign-on handler. */
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
