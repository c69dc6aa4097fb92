/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): the WeChat circle content. */
package com.umeng.socialize.media;

public class CircleShareContent extends BaseShareContent {
}
