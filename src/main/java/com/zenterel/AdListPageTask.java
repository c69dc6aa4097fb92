/*
 * Fetches one page of the ad list on a worker thread. It builds a query from the manager's base
 * parameters, the session parameter, and the page number and size, then requests AD_LIST_URL with
 * the manager's HTTP client. It keeps the session value and posts to manager.handler either
 * message 1 with the parsed list or message 0 with the error text.
 */
package com.zenterel;

import android.os.Message;

/**
 * 分页异步加载广告列表
 */

class AdListPageTask implements Runnable
{
	public void run()
	{
		try
		{
			String sessionParam = SessionHelper.getSessionParam(manager.context);
			// Spaces are encoded as %20 across the whole query, including the session value.
			String query = (new StringBuilder(String.valueOf(manager.getBaseParams()))).append("&output=JSON").append("&").append(sessionParam).append("&pn=").append(pageNumber).append("&pagesize=").append(pageSize).toString().replaceAll(" ", "%20");
			String response = manager.httpClient.request(ApiConfig.AD_LIST_URL, query);
			String sessionPrefix = (new StringBuilder("&")).append(ApiConfig.SESSION_KEY).append("=").toString();
			// The session parameter starts with this "&key=" prefix, and substring(prefixLength)
			// keeps only its value.
			int prefixLength = sessionPrefix.length();
			// 会话参数有值时保存其值部分
			if (sessionParam.trim().length() > prefixLength + 10)
			{
				String session = sessionParam.substring(prefixLength);
				if (session != null && !session.equals(""))
					SessionHelper.saveSession(session);
			}
			Message message = manager.handler.obtainMessage();
			// A null or blank response is sent as message 0, with that response as the error text.
			if (response != null && !response.trim().equals(""))
			{
				message.what = 1;
				message.obj = AdWallManager.parseAdList(response);
				manager.handler.sendMessage(message);
			} else
			{
				manager.errorMessage = response;
				message.what = 0;
				message.obj = manager.errorMessage;
				manager.handler.sendMessage(message);
			}
		}
		catch (Exception exception)
		{
			Message message = manager.handler.obtainMessage();
			// The exception message can be null, and the failure listener then receives null.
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
