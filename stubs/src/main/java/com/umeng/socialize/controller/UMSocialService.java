/* Stand-in for the Umeng social SDK (share and sign-in; not served by any registry): a service answers at once, on the
 * caller's thread. A share reports onStart() and then onComplete(platform, 200, entity): directShare to
 * the listener it is given, openShare to the registered listeners, for the first platform of the
 * configured order (SINA when none is set). The share content is accepted and ignored. Sign-in
 * (doOauthVerify) answers with the account that the JVM system property
 * "umeng.account.<platform in lower case>" names (e.g. umeng.account.qq), as a Bundle with "uid" and
 * "screen_name" both set to it; when that property is unset or blank it calls onError. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMediaObject media) {
	}

	public void setAppWebSite(SHARE_MEDIA platform, String url) {
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
		listeners.remove(listener);
	}

	/* 打开分享面板：以第一个平台分享成功 */
	public void openShare(Activity activity, boolean forceLogin) {
		SHARE_MEDIA platform = config.getFirstPlatform();
		// 监听器可能在回调中解绑，所以遍历副本
		List<SocializeListeners.SnsPostListener> registered = new ArrayList<SocializeListeners.SnsPostListener>(listeners);
		for (SocializeListeners.SnsPostListener listener : registered) {
			listener.onStart();
			listener.onComplete(platform, 200, entity);
		}
	}

	/* 直接分享到指定平台 */
	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, 200, entity);
	}

	/* 第三方登录：账号来自系统属性 umeng.account.<平台小写> */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		String account = System.getProperty("umeng.account." + platform.name().toLowerCase(Locale.US));
		if (account == null || account.trim().length() <= 0) {
			listener.onError(new SocializeException("no account set for " + platform), platform);
			return;
		}
		Bundle value = new Bundle();
		value.putString("uid", account);
		value.putString("screen_name", account);
		listener.onComplete(value, platform);
	}
}
