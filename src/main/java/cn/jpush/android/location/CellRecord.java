/*
 * Holds one CDMA base station reading set through its setters and renders it with a shared format
 * string; CellInfoCollector keeps that text and parses it as a JSON object.
 */
package cn.jpush.android.location;

public final class CellRecord {
    /**
     * Format string built once in the static block below by XORing each character with a key
     * picked by its index modulo 5.
     */
    private static final String strings;

    private int mcc;
    private String label;
    private int networkId;
    private double longitude;
    private int cellId;
    private double latitude;
    private int systemId;

    static {
        // XOR-decode the format string
        String encrypted = "";
        char[] chars = encrypted.toCharArray();
        int len = chars.length;
        int i = 0;

        do {
            int mod = i % 5;
            char c = chars[i];
            int idxKey;
            if (mod == 0) {
                idxKey = 80;
            } else if (mod == 1) {
                idxKey = 12;
            } else if (mod == 2) {
                idxKey = 81;
            } else if (mod != 3) {
                idxKey = 42;
            } else {
                idxKey = 21;
            }
            chars[i] = (char) (c ^ idxKey);
            i++;
        } while (i < len);

        strings = new String(chars).intern();
    }

    public final int getCellId() {
        return cellId;
    }

    public final void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public final void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public final void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public final String toString() {
        // Stays empty if formatting throws, for example when the format's specifiers do not fit
        // the seven arguments.
        String formatted = "";
        try {
            // Argument order must match the format: cell id, MCC, network id, system id, label,
            // latitude, longitude.
            formatted = String.format(strings, this.cellId, this.mcc, this.networkId, this.systemId, this.label, this.latitude, this.longitude);
        } catch (Exception e) {
            // ignore
        }
        return formatted;
    }
}
