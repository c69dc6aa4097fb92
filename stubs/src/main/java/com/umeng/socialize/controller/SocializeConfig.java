/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): the share settings of a service.
 * Only the platform order and the removed platforms are kept: openShare reports for the first platform
 * of that order (SINA when none is set). The other settings are accepted and ignored. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private final List<SHARE_MEDIA> platformOrder = new ArrayList<SHARE_MEDIA>();
	private final List<SHARE_MEDIA> removedPlatforms = new ArrayList<SHARE_MEDIA>();

	public void supportQQPlatform(Activity activity, String targetUrl) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public void setShareSms(boolean enabled) {
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String targetUrl) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String targetUrl) {
		return new UMWXHandler();
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		removedPlatforms.addAll(Arrays.asList(platforms));
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		platformOrder.clear();
		platformOrder.addAll(Arrays.asList(platforms));
	}

	/* 分享面板上的第一个平台 */
	SHARE_MEDIA getFirstPlatform() {
		for (SHARE_MEDIA platform : platformOrder) {
			if (!removedPlatforms.contains(platform))
				return platform;
		}
		return SHARE_MEDIA.SINA;
	}
}
