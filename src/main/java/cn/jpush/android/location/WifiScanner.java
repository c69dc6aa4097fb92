/*
 * Wraps the system WifiManager from a Context and turns the current connection plus the latest
 * scan results into a JSONArray of AccessPoint objects. toJson calls listScanResults, which
 * returns nothing when Wi-Fi is off, otherwise puts the connected network first and appends each
 * scan result not equal to it. Failures are reported through Logger.onReset and yield an empty or
 * shorter result instead of an exception.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class WifiScanner {

    /**
     * Service name for getSystemService; the cast on the next use throws ClassCastException if it
     * resolves to anything but a WifiManager.
     */
    private static final String serviceName = decode("");

    private WifiManager wifiManager;

    public WifiScanner(Context ctx) {
        this.wifiManager = (WifiManager)ctx.getSystemService(serviceName);
    }

    // Strings are stored XOR-masked with a repeating five-value mask.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 33;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /**
     * Any exception, including a null wifiManager, is reported as Wi-Fi disabled.
     */
    public final boolean isWifiEnabled() {
        try {
            return wifiManager.isWifiEnabled();
        } catch (Exception ignored) {
            Logger.onReset();
        }
        return false;
    }

    public final WifiManager getWifiManager() {
        return wifiManager;
    }

    /**
     * If listScanResults throws, the loop never runs and the array comes back empty;
     * AccessPoint.toJson handles its own failures.
     */
    public final JSONArray toJson() {
        JSONArray json = new JSONArray();
        try {
            for(AccessPoint ap : this.listScanResults()) {
                json.put(ap.toJson());
            }
        } catch (Exception ignored) {
            Logger.onReset();
        }
        return json;
    }

    private List<AccessPoint> listScanResults() {
        // With Wi-Fi off the connected-network entry is skipped too.
        if (!isWifiEnabled()) {
            return new ArrayList<AccessPoint>();
        }

        // Entry for the currently connected network, if any.
        AccessPoint currentAp = null;

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            currentAp = new AccessPoint(this, wifiInfo.getBSSID(), wifiInfo.getRssi(), wifiInfo.getSSID());
        }

        List<AccessPoint> aps = new ArrayList<AccessPoint>();
        if (currentAp != null) {
            aps.add(currentAp);
        }
        List<ScanResult> scanList = wifiManager.getScanResults();
        // Without scan results the list holds at most the connected-network entry.
        if (scanList == null || scanList.size() <= 0) {
            return aps;
        }

        for (ScanResult result : scanList) {
            AccessPoint ap = new AccessPoint(this, result);
            // If this AP is currently connected (current AP is not null), skip it.
            if (!ap.equals(currentAp)) {
                aps.add(ap);
            }
        }
        return aps;
    }

}
