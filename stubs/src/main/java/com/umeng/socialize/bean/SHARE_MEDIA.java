/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): the platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QZONE, SINA, TENCENT, QQ, RENREN, SMS, EMAIL, DOUBAN
}
