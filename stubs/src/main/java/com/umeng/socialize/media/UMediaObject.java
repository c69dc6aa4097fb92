/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): what setShareMedia takes (an
 * image or a platform's share content). */
package com.umeng.socialize.media;

public interface UMediaObject {
}
