package com.zenterel;

import android.content.Context;
import android.os.Message;

/**
 * 异步加载全部所有类型广告列表网络请求
 */

class TaskListTask implements Runnable
{
	/**
	 * Loads the whole list without paging or a session parameter. It reports code 6 on success and
	 * 5 on failure, exceptions included.
	 */
	public void run()
	{
		try
		{
			String s = (new StringBuilder(String.valueOf(manager.getBaseParams()))).append("&output=JSON").toString();
			String s1 = manager.httpClient.request((new StringBuilder(String.valueOf(ApiConfig.BASE_URL))).append("api/adlist/task.php?").toString(), s.replaceAll(" ", "%20"));
			Message message1 = manager.handler.obtainMessage();
			if (s1 != null && !s1.trim().equals(""))
			{
				message1.what = 6;
				message1.obj = AdWallManager.parseTaskList(context, s1);
				manager.handler.sendMessage(message1);
			} else
			{
				manager.errorMessage = s1;
				message1.what = 5;
				message1.obj = manager.errorMessage;
				manager.handler.sendMessage(message1);
			}
		}
		catch (Exception exception)
		{
			Message message = manager.handler.obtainMessage();
			// The exception message may be null, so listeners can receive null.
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
