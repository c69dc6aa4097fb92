package com.zenterel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

/**
 * 广告墙入口：设置当前用户、分页获取广告列表、下载广告并增加积分。
 * 须在主线程中调用，网络请求在后台线程中执行，回调回到主线程
 */

public class DevInit
{
	/**
	 * Sent with every later request (user_id in getBaseParams).
	 */
	public static void setCurrentUserID(String userId)
	{
		AdWallManager.currentUserID = userId;
	}

	/**
	 * Pages start at 1. The listener gets the page's items, or the failure text.
	 */
	public static void getList(Context context, int page, int pageSize, GetAdListListener listener)
	{
		AdWallManager manager = new AdWallManager(context);
		manager.adListListener = listener;
		(new Thread(new AdListPageTask(manager, page, pageSize))).start();
	}

	/**
	 * Looks the ad up by name among the list items fetched so far, downloads its "url" into the
	 * cache dir as pack_name.apk, opens the installer on it and, once the package is installed,
	 * adds the ad's "number" points.
	 * The listener hears addPointsSucceeded, or addPointsFailed with the reason.
	 */
	public static void download(final Context context, final String adName, AdType adType, OnAddPointsListener listener)
	{
		final AdWallManager manager = new AdWallManager(context);
		manager.addPointsListener = listener;
		final HashMap<String, Object> ad = AdWallManager.findAd(adName);
		if (ad == null)
		{
			manager.errorMessage = "no ad named " + adName;
			manager.handler.post(manager.addPointsFailedRunnable);
			return;
		}
		(new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					final String packName = (String)ad.get("pack_name");
					final int number = Integer.parseInt(ad.get("number").toString());
					File dir = context.getExternalCacheDir();
					if (dir == null)
						dir = context.getCacheDir();
					final File file = new File(dir, packName + ".apk");
					manager.httpClient.download((String)ad.get("url"), file);
					// 开始安装
					manager.handler.post(new Runnable()
					{
						public void run()
						{
							// 安装完成后才增加积分
							IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
							filter.addDataScheme("package");
							manager.context.registerReceiver(new BroadcastReceiver()
							{
								public void onReceive(Context receiverContext, Intent intent)
								{
									if (!packName.equals(intent.getData().getSchemeSpecificPart()))
										return;
									manager.context.unregisterReceiver(this);
									manager.pointsResult = new PointsResult(adName, packName, number);
									(new Thread(new AddPointsTask(manager, number))).start();
								}
							}, filter);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							context.startActivity(intent);
						}
					});
				}
				catch (Exception exception)
				{
					manager.errorMessage = exception.toString();
					manager.handler.post(manager.addPointsFailedRunnable);
				}
			}
		})).start();
	}
}
