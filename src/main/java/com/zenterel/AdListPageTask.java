package com.zenterel;

import android.os.Message;

/**
 * 分页异步加载广告列表
 */

class AdListPageTask implements Runnable
{
	/**
	 * Always ends with exactly one message: 1 with the parsed list, or 0 with error text, even
	 * when an exception is thrown.
	 */
	public void run()
	{
		try
		{
			String s = SessionHelper.getSessionParam(manager.context);
			// Only spaces are escaped, over the whole query string.
			String s1 = (new StringBuilder(String.valueOf(manager.getBaseParams()))).append("&output=JSON").append("&").append(s).append("&pn=").append(pageNumber).append("&pagesize=").append(pageSize).toString().replaceAll(" ", "%20");
			String s2 = manager.httpClient.request(ApiConfig.AD_LIST_URL, s1);
			String s3 = (new StringBuilder("&")).append(ApiConfig.SESSION_KEY).append("=").toString();
			// The session parameter starts with this "&key=" prefix, and substring(i) keeps only
			// its value.
			int i = s3.length();
			// 会话参数有值时保存其值部分
			if (s.trim().length() > i + 10)
			{
				String s4 = s.substring(i);
				if (s4 != null && !s4.equals(""))
					SessionHelper.saveSession(s4);
			}
			Message message1 = manager.handler.obtainMessage();
			if (s2 != null && !s2.trim().equals(""))
			{
				message1.what = 1;
				message1.obj = AdWallManager.parseAdList(s2);
				manager.handler.sendMessage(message1);
			} else
			{
				// A null or blank response is reported as a failure carrying that response.
				manager.errorMessage = s2;
				message1.what = 0;
				message1.obj = manager.errorMessage;
				manager.handler.sendMessage(message1);
			}
		}
		catch (Exception exception)
		{
			Message message = manager.handler.obtainMessage();
			manager.errorMessage = exception.getMessage();
			message.what = 0;
			message.obj = manager.errorMessage;
			manager.handler.sendMessage(message);
		}
	}

	private final int pageNumber;
	private final int pageSize;
	final AdWallManager manager;

	AdListPageTask(AdWallManager manager, int pageNumber, int pageSize)
	{
		super();
		this.manager = manager;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
	}
}
