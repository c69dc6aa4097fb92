/*
 * Adds points to the current account on a worker thread. The base parameters plus the points value
 * are signed with PreferenceUtils.sign and sent to ADD_POINTS_URL. The result counts as success
 * only when status is "1" and user_account parses to a non-negative number; then the balance is
 * stored and the success runnable is posted, and every other case posts the failure runnable with
 * errorMessage set.
 */
package com.zenterel;

/**
 * 异步增加当前账户积分值
 */

class AddPointsTask implements Runnable
{
	public void run()
	{
		try
		{
			String params = manager.getBaseParams();
			params = (new StringBuilder(String.valueOf(params))).append("&").append(ApiConfig.POINTS_KEY).append("=").append(points).toString();
			// The signature covers the parameters including the points value and is appended
			// straight after them.
			params = (new StringBuilder(String.valueOf(params))).append(PreferenceUtils.sign(params)).toString();
			String response = manager.httpClient.request(ApiConfig.ADD_POINTS_URL, params);
			if (response != null && !response.trim().equals(""))
			{
				// errorMessage briefly holds the status, so a status other than "1" reaches the
				// failure handler as that status code.
				manager.errorMessage = manager.getJsonValueOrNull(response, "status");
				if (manager.errorMessage == null)
				{
					manager.errorMessage = response;
					manager.handler.post(manager.addPointsFailedRunnable);
				} else
				if (!manager.errorMessage.equals("1"))
					manager.handler.post(manager.addPointsFailedRunnable);
				else
				{
					String account = manager.getJsonValue(response, "user_account");
					if (account == "")
					{
						manager.handler.post(manager.addPointsFailedRunnable);
					} else
					{
						// A non-numeric balance throws, and the catch reports it with the
						// exception text.
						long balance = Long.parseLong(account);
						if (balance < 0L)
						{
							manager.handler.post(manager.addPointsFailedRunnable);
						} else
						{
							manager.updatePoints(balance);
							manager.handler.post(manager.addPointsSucceededRunnable);
						}
					}
				}
			} else
			{
				manager.errorMessage = response;
				manager.handler.post(manager.addPointsFailedRunnable);
			}
		}
		catch (Exception exception)
		{
			manager.errorMessage = exception.toString();
			manager.handler.post(manager.addPointsFailedRunnable);
		}
	}

	private final int points;
	final AdWallManager manager;

	AddPointsTask(AdWallManager manager, int points)
	{
		super();
		this.manager = manager;
		this.points = points;
	}
}
