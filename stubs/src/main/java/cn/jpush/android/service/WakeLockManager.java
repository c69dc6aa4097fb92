// Stand-in for the JPush client SDK: holds the SDK's wake lock.
package cn.jpush.android.service;

import android.os.PowerManager;

public final class WakeLockManager {

	private static final WakeLockManager instance = new WakeLockManager();

	private PowerManager.WakeLock wakeLock;

	public static WakeLockManager getInstance() {
		return instance;
	}

	public PowerManager.WakeLock getWakeLock() {
		return wakeLock;
	}

	public void setWakeLock(PowerManager.WakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}
}
