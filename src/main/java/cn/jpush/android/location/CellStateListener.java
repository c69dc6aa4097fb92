/*
 * Telephony listener that updates a CellInfoCollector: it stores each new signal value in the
 * collector and clears its collected flag whenever the serving cell changes.
 */
package cn.jpush.android.location;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

/**
 * 记录信号强度；基站变化后让收集器重新读取
 */
final class CellStateListener extends PhoneStateListener {

	private final CellInfoCollector collector;

	CellStateListener(CellInfoCollector collector) {
		this.collector = collector;
	}

	@Override
	public void onSignalStrengthChanged(int asu) {
		collector.signalStrength = asu;
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		// Clearing the flag makes the collector's existing data count as stale.
		collector.collected = false;
	}
}
