/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): the content for one platform; the
 * values are accepted and ignored. */
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
	public void setTitle(String title) {
	}

	public void setShareContent(String content) {
	}

	public void setShareImage(UMImage image) {
	}

	public void setAppWebSite(String url) {
	}

	public void setTargetUrl(String url) {
	}
}
