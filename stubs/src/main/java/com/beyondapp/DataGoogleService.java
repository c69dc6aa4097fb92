/* Stand-in for the com.beyondapp SDK's service (not served by any registry): a plain Service that does
 * nothing. */
package com.beyondapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataGoogleService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
