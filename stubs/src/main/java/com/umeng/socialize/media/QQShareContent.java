/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): the QQ content. */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
