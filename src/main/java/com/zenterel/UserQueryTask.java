package com.zenterel;

/**
 * 异步查询账户
 */

class UserQueryTask implements Runnable
{
	/**
	 * The query is sent as given. On status "1" with a non-negative user_account, only the points
	 * are updated.
	 */
	public void run()
	{
		try
		{
			String s = manager.httpClient.request(ApiConfig.USER_QUERY_URL, query);
			if (s != null && !s.trim().equals(""))
			{
				manager.errorMessage = manager.getJsonValueOrNull(s, "status");
				if (manager.errorMessage == null)
				{
					manager.errorMessage = s;
					manager.handler.post(manager.userQueryFailedRunnable);
				} else
				if (!manager.errorMessage.equals("1"))
					manager.handler.post(manager.userQueryFailedRunnable);
				else
				{
					String s1 = manager.getJsonValue(s, "user_account");
					if (s1 == "")
					{
						manager.handler.post(manager.userQueryFailedRunnable);
					} else
					{
						long l = Long.parseLong(s1);
						if (l < 0L)
						{
							manager.handler.post(manager.userQueryFailedRunnable);
						} else
						{
							manager.updatePoints(l);
							manager.handler.post(manager.userQuerySucceededRunnable);
						}
					}
				}
			} else
			{
				manager.errorMessage = s;
				manager.handler.post(manager.userQueryFailedRunnable);
			}
		}
		catch (Exception exception)
		{
			manager.errorMessage = exception.toString();
			manager.handler.post(manager.userQueryFailedRunnable);
		}
	}

	private final String query;
	final AdWallManager manager;

	UserQueryTask(AdWallManager manager, String query)
	{
		super();
		this.manager = manager;
		this.query = query;
	}
}
