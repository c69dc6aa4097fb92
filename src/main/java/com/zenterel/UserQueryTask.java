/*
 * Looks up the account on a worker thread by sending the caller's query unchanged to
 * USER_QUERY_URL, with no base parameters added. Success needs status "1" and a non-negative
 * user_account, which is stored as the points; other outcomes post the failure runnable with
 * errorMessage set.
 */
package com.zenterel;

/**
 * 异步查询账户
 */

class UserQueryTask implements Runnable
{
	public void run()
	{
		try
		{
			String response = manager.httpClient.request(ApiConfig.USER_QUERY_URL, query);
			if (response != null && !response.trim().equals(""))
			{
				// A non-"1" status stays in errorMessage as the failure reason.
				manager.errorMessage = manager.getJsonValueOrNull(response, "status");
				if (manager.errorMessage == null)
				{
					manager.errorMessage = response;
					manager.handler.post(manager.userQueryFailedRunnable);
				} else
				if (!manager.errorMessage.equals("1"))
					manager.handler.post(manager.userQueryFailedRunnable);
				else
				{
					String account = manager.getJsonValue(response, "user_account");
					if (account == "")
					{
						manager.handler.post(manager.userQueryFailedRunnable);
					} else
					{
						// A non-numeric account throws and is reported by the catch with the
						// exception text.
						long balance = Long.parseLong(account);
						if (balance < 0L)
						{
							manager.handler.post(manager.userQueryFailedRunnable);
						} else
						{
							manager.updatePoints(balance);
							manager.handler.post(manager.userQuerySucceededRunnable);
						}
					}
				}
			} else
			{
				manager.errorMessage = response;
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
