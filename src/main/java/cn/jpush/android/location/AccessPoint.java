/*
 * Represents one Wi-Fi access point, built either from a platform ScanResult or from explicit
 * values, and turns it into a JSONObject keyed by entries of jsonKeys. compareTo puts stronger
 * signals first, and equals/hashCode combine BSSID and signal level, which is what WifiScanner
 * relies on when it drops the scan entry matching the connected network.
 */
package cn.jpush.android.location;

import android.net.wifi.ScanResult;

import cn.jpush.android.util.Logger;

import org.json.JSONObject;

public final class AccessPoint implements Comparable {

    /**
     * Index use in toJson: 1 holds the BSSID, 2 the signal level, 0 the SSID and 3 a constant
     * zero.
     */
    private static final String[] jsonKeys = {
            decode(""), decode(""), decode(""), decode("")
    };

    final WifiScanner scanner;
    public final String bssid;
    public final int rssi;
    public final String ssid;

    public AccessPoint(WifiScanner scanner, ScanResult result) {
        this.scanner = scanner;
        this.bssid = result.BSSID;
        // ScanResult.level is the signal strength in dBm, so larger (less negative) means
        // stronger.
        this.rssi = result.level;
        this.ssid = result.SSID;
    }

    public AccessPoint(WifiScanner scanner, String bssid, int rssi, String ssid) {
        this.scanner = scanner;
        this.bssid = bssid;
        this.rssi = rssi;
        this.ssid = ssid;
    }

    // Strings are stored XOR-masked with a repeating five-value mask.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles by position, e.g. index 7 gives 7 % 5 = 2 and uses mask 8.
            switch (i % 5) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 122;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        return new String(chars).intern();
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(jsonKeys[1], this.bssid);
            json.put(jsonKeys[2], this.rssi);
            json.put(jsonKeys[0], this.ssid);
            // The fourth key is always written as 0, whatever the access point.
            json.put(jsonKeys[3], 0);
        } catch (Exception ignored) {
            // A failed put is only logged; the object is returned with whatever keys were set
            // before the failure.
            Logger.onReset();
        }
        return json;
    }

    @Override
    public final int compareTo(Object another) {
        AccessPoint ap = (AccessPoint) another;
        // Descending by rssi: this at -60 and another at -75 gives -75 - (-60) = -15, so this
        // sorts first.
        return ap.rssi - this.rssi;
    }

    @Override
    public final boolean equals(Object another) {
        if (another == this) {
            return true;
        }

        if (!(another instanceof AccessPoint)) {
            return false;
        }

        AccessPoint ap = (AccessPoint) another;
        // Same BSSID at a different signal level counts as a different access point.
        return ap.rssi == this.rssi && ap.bssid.equals(this.bssid);
    }

    @Override
    public final int hashCode() {
        return this.rssi ^ this.bssid.hashCode();
    }

}
