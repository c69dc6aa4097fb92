/*
 * A service that does nothing; onBind returns null, refusing binding.
 */
package com.quatator.gushi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 空服务
 */
public class EmptyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
