/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): a shared image, by address;
 * holds nothing. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
	public UMImage(Context context, String url) {
	}
}
