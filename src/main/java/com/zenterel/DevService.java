package com.zenterel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 宿主在 manifest 中以子类声明的服务，不提供绑定接口
 */

public class DevService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
