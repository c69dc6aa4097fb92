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
			String s = manager.getBaseParams();
			s = (new StringBuilder(String.valueOf(s))).append("&").append(ApiConfig.POINTS_KEY).append("=").append(points).toString();
			// The signature covers everything appended before it, so any new parameter must be
			// added above this line.
			s = (new StringBuilder(String.valueOf(s))).append(PreferenceUtils.sign(s)).toString();
			String s1 = manager.httpClient.request(ApiConfig.ADD_POINTS_URL, s);
			if (s1 != null && !s1.trim().equals(""))
			{
				manager.errorMessage = manager.getJsonValueOrNull(s1, "status");
				if (manager.errorMessage == null)
				{
					manager.errorMessage = s1;
					manager.handler.post(manager.addPointsFailedRunnable);
				} else
				if (!manager.errorMessage.equals("1"))
					manager.handler.post(manager.addPointsFailedRunnable);
				else
				{
					String s2 = manager.getJsonValue(s1, "user_account");
					if (s2 == "")
					{
						manager.handler.post(manager.addPointsFailedRunnable);
					} else
					{
						long l = Long.parseLong(s2);
						if (l < 0L)
						{
							manager.handler.post(manager.addPointsFailedRunnable);
						} else
						{
							// The stored value is the balance the server returns, not the points
							// just added.
							manager.updatePoints(l);
							manager.handler.post(manager.addPointsSucceededRunnable);
						}
					}
				}
			} else
			{
				manager.errorMessage = s1;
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
