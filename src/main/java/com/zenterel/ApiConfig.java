package com.zenterel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 广告墙服务器地址。基址取自设置 ADWALL_BASE_URL（manifest 的 meta-data，同名 JVM 系统属性优先），
 * 须以 "/" 结尾，其余地址都以它为前缀
 */

class ApiConfig
{
	static final String SETTING_KEY = "ADWALL_BASE_URL";
	static final String SESSION_KEY = "sid";
	static final String POINTS_KEY = "points";

	static String BASE_URL;
	static String AD_LIST_URL;
	static String QUERY_POINTS_URL;
	static String USER_QUERY_URL;
	static String ADD_POINTS_URL;

	/**
	 * Read again on every call, so a changed setting reaches the next request.
	 */
	static void init(Context context)
	{
		String baseUrl = null;
		try
		{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null && appInfo.metaData.containsKey(SETTING_KEY))
				baseUrl = appInfo.metaData.get(SETTING_KEY).toString();
		}
		catch (PackageManager.NameNotFoundException namenotfoundexception) { }
		BASE_URL = System.getProperty(SETTING_KEY, baseUrl);
		AD_LIST_URL = BASE_URL + "api/adlist/list.php?";
		QUERY_POINTS_URL = BASE_URL + "api/points/query.php?";
		USER_QUERY_URL = BASE_URL + "api/points/user.php?";
		ADD_POINTS_URL = BASE_URL + "api/points/add.php?";
	}
}
