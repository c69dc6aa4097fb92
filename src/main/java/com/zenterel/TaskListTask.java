/*
 * Requests the full task list from task.php under BASE_URL on a worker thread. It sends message 6
 * with the list parsed using the context, or message 5 with the error text. AdCallbackHandler
 * routes 6 and 5 to taskListListener, apart from the ad list's 1 and 0.
 */
package com.zenterel;

import android.content.Context;
import android.os.Message;

/**
 * 异步加载全部所有类型广告列表网络请求
 */

class TaskListTask implements Runnable
{
	public void run()
	{
		try
		{
			String params = (new StringBuilder(String.valueOf(manager.getBaseParams()))).append("&output=JSON").toString();
			// Only spaces in the parameters are encoded, as %20.
			String response = manager.httpClient.request((new StringBuilder(String.valueOf(ApiConfig.BASE_URL))).append("api/adlist/task.php?").toString(), params.replaceAll(" ", "%20"));
			Message message = manager.handler.obtainMessage();
			if (response != null && !response.trim().equals(""))
			{
				message.what = 6;
				message.obj = AdWallManager.parseTaskList(context, response);
				manager.handler.sendMessage(message);
			} else
			{
				// A null or blank response becomes message 5, with that response as the reason.
				manager.errorMessage = response;
				message.what = 5;
				message.obj = manager.errorMessage;
				manager.handler.sendMessage(message);
			}
		}
		catch (Exception exception)
		{
			Message message = manager.handler.obtainMessage();
			manager.errorMessage = exception.getMessage();
			message.what = 5;
			message.obj = manager.errorMessage;
			manager.handler.sendMessage(message);
		}
	}

	final AdWallManager manager;
	private final Context context;

	TaskListTask(AdWallManager manager, Context context)
	{
		super();
		this.manager = manager;
		this.context = context;
	}
}
