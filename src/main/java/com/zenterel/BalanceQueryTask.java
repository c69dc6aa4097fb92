/*
 * Queries the account's point balance on a worker thread and posts the query success or failure
 * runnable to manager.handler. It also saves the server's display flag as a preference. On success
 * it stores the balance together with the currency name.
 */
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
			String response = manager.httpClient.request(ApiConfig.QUERY_POINTS_URL, manager.getBaseParams());
			if (response != null && !response.trim().equals(""))
			{
				// When the status is not "1", that status stays in errorMessage as the failure
				// reason.
				manager.errorMessage = manager.getJsonValueOrNull(response, "status");
				if (manager.errorMessage == null)
				{
					manager.errorMessage = response;
					manager.handler.post(manager.queryPointsFailedRunnable);
				} else
				if (!manager.errorMessage.equals("1"))
					manager.handler.post(manager.queryPointsFailedRunnable);
				else
				{
					String account = manager.getJsonValue(response, "user_account");
					String currencyName = manager.getJsonValue(response, "currency_name");
					String display=manager.getJsonValue(response,"display");
					// "1" stores "true" and "0" stores "false"; other values leave the preference
					// unchanged. This happens before the balance checks, so a failed balance still
					// updates the flag.
					if(display!=null)
					{
						if(display.equals("1"))
						{
							PreferenceUtils.putString(manager.context, "is_show_money_key", "true");
						}else if(display.equals("0")){
							PreferenceUtils.putString(manager.context, "is_show_money_key", "false");
						}
					}
					if (account == "")
					{
						manager.handler.post(manager.queryPointsFailedRunnable);
					} else
					{
						long balance = Long.parseLong(account);
						if (balance < 0L)
						{
							manager.handler.post(manager.queryPointsFailedRunnable);
						} else
						{
							// Balance and currency name are updated in one call so the two stay
							// consistent.
							manager.updatePointsAndCurrency(balance, currencyName);
							manager.handler.post(manager.queryPointsSucceededRunnable);
						}
					}
				}
			} else
			{
				manager.errorMessage = response;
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
