package com.zenterel;

/**
 * 异步查询当前账户积分余额
 */

class BalanceQueryTask implements Runnable
{
	/**
	 * Results go out as posted runnables, with errorMessage holding the reason, also for a thrown
	 * exception such as a non-numeric user_account.
	 */
	public void run()
	{
		try
		{
			String s = manager.httpClient.request(ApiConfig.QUERY_POINTS_URL, manager.getBaseParams());
			if (s != null && !s.trim().equals(""))
			{
				// Status "1" means success. Any other status stays in errorMessage, and a missing
				// status puts the whole response there.
				manager.errorMessage = manager.getJsonValueOrNull(s, "status");
				if (manager.errorMessage == null)
				{
					manager.errorMessage = s;
					manager.handler.post(manager.queryPointsFailedRunnable);
				} else
				if (!manager.errorMessage.equals("1"))
					manager.handler.post(manager.queryPointsFailedRunnable);
				else
				{
					String s1 = manager.getJsonValue(s, "user_account");
					String s2 = manager.getJsonValue(s, "currency_name");
					String s3=manager.getJsonValue(s,"display");
					// Only "1" and "0" change the stored flag. Other values leave it as it was.
					if(s3!=null)
					{
						if(s3.equals("1"))
						{
							PreferenceUtils.putString(manager.context, "is_show_money_key", "true");
						}else if(s3.equals("0")){
							PreferenceUtils.putString(manager.context, "is_show_money_key", "false");
						}
					}
					if (s1 == "")
					{
						manager.handler.post(manager.queryPointsFailedRunnable);
					} else
					{
						long l = Long.parseLong(s1);
						// A negative balance counts as a failure.
						if (l < 0L)
						{
							manager.handler.post(manager.queryPointsFailedRunnable);
						} else
						{
							manager.updatePointsAndCurrency(l, s2);
							manager.handler.post(manager.queryPointsSucceededRunnable);
						}
					}
				}
			} else
			{
				manager.errorMessage = s;
				manager.handler.post(manager.queryPointsFailedRunnable);
			}
		}
		catch (Exception exception)
		{
			manager.errorMessage = exception.toString();
			manager.handler.post(manager.queryPointsFailedRunnable);
		}
	}

	final AdWallManager manager;

	BalanceQueryTask(AdWallManager manager)
	{
		super();
		this.manager = manager;
	}
}
