/*
 * Process-wide state held in static fields and set up in onCreate before any activity runs. The
 * logged-in user, read and favorite ids, settings and device id are stored in the "gushi"
 * preferences. Offline mode, the main activity and the paging listeners live only in memory. Every
 * static accessor that uses prefs or instance depends on onCreate having run first.
 */
package com.quatator.gushi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quatator.gushi.entity.UserInfo;
import com.quatator.gushi.util.Utility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 应用全局状态：登录用户、已读与收藏标记、各项设置，以及新闻页的翻页监听。
 * 需要在重启后保留的值存放在 SharedPreferences 中。
 */
public class MyApp extends Application {

	private static MyApp instance;
	private static SharedPreferences prefs;
	private static String webServerHost;
	private static UserInfo ticket;
	private static TabMainActivity mainActivity;
	private static boolean offlineMode = false;
	/**
	 * Ids are kept as strings because preferences store string sets. For example, article 42 is
	 * stored as "42".
	 */
	private static Set<String> readedArticles;
	private static Set<String> favoriteArticles;
	private static Map<String, NewsPageActivity.OnNewsPageListener> newsPageListeners = new HashMap<String, NewsPageActivity.OnNewsPageListener>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// prefs must be assigned before the launch-count update below reads it through
		// getLaunchCount.
		prefs = getSharedPreferences("gushi", Context.MODE_PRIVATE);

		// 服务器地址：清单中的设置，可由同名系统属性覆盖
		webServerHost = System.getProperty("SERVER_HOST", Utility.getMetaData(this, "SERVER_HOST"));

		// 启动次数
		prefs.edit().putInt("LaunchCount", getLaunchCount() + 1).commit();

		// Ticket holds UserInfo JSON; setTicket keeps this field and the stored copy in step.
		ticket = UserInfo.parseJson(prefs.getString("Ticket", null));
		// Copied into new sets so that later adds change only these sets, not the ones the
		// preferences returned. Every change is written back with commit.
		readedArticles = new HashSet<String>(prefs.getStringSet("Readed", new HashSet<String>()));
		favoriteArticles = new HashSet<String>(prefs.getStringSet("Favorite", new HashSet<String>()));

		Utility.loadAppVersion(this);

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		JPushInterface.init(this);
	}

	public static String getWebServerHost() {
		return webServerHost;
	}

	/* 登录用户 */
	public static UserInfo getTicket() {
		return ticket;
	}

	public static void setTicket(UserInfo user) {
		ticket = user;
		// Storing null under Ticket clears the saved login, so a logout survives restarts.
		prefs.edit().putString("Ticket", user == null ? null : user.toJson()).commit();
	}

	public static TabMainActivity getMainActivity() {
		return mainActivity;
	}

	static void setMainActivity(TabMainActivity activity) {
		mainActivity = activity;
	}

	/* 已读标记 */
	public static boolean isArticleReaded(Integer articleId) {
		// The parameter is an Integer, so a null id is looked up as "null". That lookup returns
		// false, because the setter takes an int and never adds that string.
		return readedArticles.contains(String.valueOf(articleId));
	}

	public static void setArticleReaded(int articleId) {
		readedArticles.add(String.valueOf(articleId));
		prefs.edit().putStringSet("Readed", readedArticles).commit();
	}

	public static void clearArticleReaded() {
		readedArticles.clear();
		prefs.edit().remove("Readed").commit();
	}

	/* 收藏标记 */
	public static boolean isArticleFavorite(Integer articleId) {
		return favoriteArticles.contains(String.valueOf(articleId));
	}

	public static void setArticleFavorite(int articleId) {
		favoriteArticles.add(String.valueOf(articleId));
		prefs.edit().putStringSet("Favorite", favoriteArticles).commit();
	}

	/* 设置 */
	public static boolean getEnableSaveArticle() {
		return prefs.getBoolean("EnableSaveArticle", true);
	}

	public static void setEnableSaveArticle(boolean enable) {
		prefs.edit().putBoolean("EnableSaveArticle", enable).commit();
	}

	public static boolean isOfflineMode() {
		return offlineMode;
	}

	/**
	 * Not persisted, so every process start begins with offline mode off.
	 */
	public static void setOfflineMode(boolean offline) {
		offlineMode = offline;
	}

	public static int getLastCategory() {
		return prefs.getInt("LastCategory", 0);
	}

	public static void setLastCategory(int categoryId) {
		prefs.edit().putInt("LastCategory", categoryId).commit();
	}

	public static int getLaunchCount() {
		return prefs.getInt("LaunchCount", 0);
	}

	/**
	 * NewsDetailActivity uses this as an index into three text sizes, so stored values must stay
	 * between 0 and 2.
	 */
	public static int getFontMode() {
		return prefs.getInt("FontMode", 1);
	}

	public static void setFontMode(int mode) {
		prefs.edit().putInt("FontMode", mode).commit();
	}

	public static void setGivenGood(int givenGood) {
		prefs.edit().putInt("GivenGood", givenGood).commit();
	}

	public static boolean isShowCovertFirst() {
		return prefs.getBoolean("ShowCovertFirst", true);
	}

	public static void setShowCovertFirst(boolean show) {
		prefs.edit().putBoolean("ShowCovertFirst", show).commit();
	}

	/* 设备标识：ANDROID_ID，取不到时生成一个并保存 */
	public static String getSavedDeviceId() {
		String deviceId = prefs.getString("DeviceId", null);
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString();
			}
			// The first id found is saved, so later calls return the same value without reading
			// ANDROID_ID again.
			prefs.edit().putString("DeviceId", deviceId).commit();
		}
		return deviceId;
	}

	/* 新闻页翻页监听，以页面的 toString() 为键（即 "PullPagingContext"） */
	public static void registerOnNewsPageListener(Context context, NewsPageActivity.OnNewsPageListener listener) {
		// Keyed by the context's toString, which the list passes to the detail page. The map keeps
		// the listener until removeOnNewsPageListener is called with the same context.
		newsPageListeners.put(context.toString(), listener);
	}

	public static NewsPageActivity.OnNewsPageListener findOnNewsPageListener(String key) {
		return key == null ? null : newsPageListeners.get(key);
	}

	public static void removeOnNewsPageListener(Context context) {
		newsPageListeners.remove(context.toString());
	}
}
