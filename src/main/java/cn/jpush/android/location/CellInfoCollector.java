/*
 * Gathers the device's serving cell and neighbor cells from TelephonyManager and turns them into
 * JSON cell data. The constructor registers a listener for signal strength and cell location only
 * when a permission check passes; without it telephonyManager stays null and queries fall back to
 * zero, false or empty results. The getters share a lazy pattern: while collected is false they
 * re-run refreshCellInfo, which resets the GSM and operator fields and fills cell id, area code,
 * MCC and MNC, and on CDMA phones the base station data. getCdmaCellString sets collected on CDMA
 * phones, after which the getters return what was last stored. toJsonArray builds entries from the
 * serving and neighbor cells, replaced by a single CDMA record when one was read.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.CommonUtils;
import cn.jpush.android.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CellInfoCollector {
    /**
     * Lookup table indexed by position: entry 12 is the permission checked, 13 the system service
     * name, 0 to 4 reflection method names, 5 the record label and 6 to 11 the JSON keys written
     * in toJsonArray.
     */
    private static final String[] strings;

    private int cellId;
    private int baseStationId;
    private int mcc;
    private PhoneStateListener stateListener;
    private int mnc;
    /**
     * Gets one CellRecord for each successful CDMA read in refreshCellInfo or getCdmaCellString;
     * nothing in this class removes entries.
     */
    private ArrayList<CellRecord> cellRecords = new ArrayList<CellRecord>();
    private TelephonyManager telephonyManager;
    private int systemId;
    private double longitude;
    private boolean isGsm;
    private int lac;
    private int networkId;
    private String cellInfoString;
    private double latitude;
    /**
     * While false, every lazy getter calls refreshCellInfo again, so values are re-read on each
     * access; getCdmaCellString sets it on CDMA phones.
     */
    boolean collected;
    private boolean cellFound;
    /**
     * Placed next to the serving cell id in getNeighborCellIds as its signal entry; this class
     * only reads it.
     */
    int signalStrength;

    static {
        // XOR-decode the string table
        String[] encrypted = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decrypted = new String[14];
        // Each entry is rebuilt by XORing every character with one of five keys chosen by its
        // index modulo 5, so indexes 0, 5 and 10 share a key.
        for (int outIdx = 0; outIdx < encrypted.length; outIdx++) {
            char[] chars = encrypted[outIdx].toCharArray();
            int len = chars.length;
            int i = 0;
            do {
                int mod = i % 5;
                char c = chars[i];
                int key;
                if (mod == 0) {
                    key = 46;
                } else if (mod == 1) {
                    key = 6;
                } else if (mod == 2) {
                    key = 43;
                } else if (mod != 3) {
                    key = 24;
                } else {
                    key = 92;
                }
                chars[i] = (char) (c ^ key);
                i++;
            } while (i < len);
            decrypted[outIdx] = new String(chars).intern();
        }
        strings = decrypted;
    }

    public CellInfoCollector(Context context) {
        // Without this permission the listener and telephonyManager stay null, and later reads
        // behave as if there were no cell.
        if (CommonUtils.hasPermission(context, strings[12])) {
            this.stateListener = new CellStateListener(this);
            this.telephonyManager = (TelephonyManager) context.getSystemService(strings[13]);
            // The listener, built with a reference to this collector, receives both signal
            // strength and cell location changes.
            this.telephonyManager.listen(this.stateListener,
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTH | PhoneStateListener.LISTEN_CELL_LOCATION);
        }
    }

    /**
     * Lazy accessor: re-reads telephony while collected is false, otherwise returns the stored id.
     */
    private int getCellId() {
        if (!collected) {
            refreshCellInfo();
        }
        return cellId;
    }

    /**
     * Resets only the GSM and operator fields, so a failed or non-GSM read leaves them at zero;
     * the CDMA fields and coordinates keep their previous values until a CDMA read replaces them.
     */
    private void refreshCellInfo() {
        isGsm = false;
        cellFound = false;
        cellId = 0;
        lac = 0;
        mcc = 0;
        mnc = 0;

        // A null manager or a null location leaves every reset field at zero.
        CellLocation cellLoc = telephonyManager == null ? null : telephonyManager.getCellLocation();
        if (cellLoc == null) {
            // no-op
        } else {
            int type = telephonyManager.getPhoneType();
            // Both the phone type and the runtime class must match before the cast.
            if (type == TelephonyManager.PHONE_TYPE_GSM && cellLoc instanceof GsmCellLocation) {
                isGsm = true;
                GsmCellLocation gsmLoc = (GsmCellLocation) cellLoc;
                int cid = gsmLoc.getCid();
                // Cell ids of zero or below and 65535 count as unknown: a cid of 65535 leaves
                // cellId 0, which makes getNeighborCellIds return an empty array.
                if (cid > 0 && cid != 65535) {
                    cellId = cid;
                    lac = gsmLoc.getLac();
                }
            }

            try {
                String networkOperator = telephonyManager.getNetworkOperator();
                int opLen = networkOperator.length();
                // Only a five-character operator is split into a three-digit MCC and a two-digit
                // MNC, e.g. "31026" gives mcc 310 and mnc 26; other lengths leave both at zero,
                // and a null operator or non-digit text throws into the catch below.
                if (opLen == 5) {
                    mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    mnc = Integer.parseInt(networkOperator.substring(3, opLen));
                }

                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    if (cellLoc instanceof CdmaCellLocation) {
                        if (cellLoc != null) {
                            CdmaCellLocation cdmaLoc = (CdmaCellLocation) cellLoc;
                            // Base station coordinates come in quarter arc-seconds and 14400 is
                            // 3600 times 4, so 720000 becomes 50.0 degrees.
                            latitude = cdmaLoc.getBaseStationLatitude() / 14400.0;
                            longitude = cdmaLoc.getBaseStationLongitude() / 14400.0;
                            systemId = cdmaLoc.getSystemId();
                            baseStationId = cdmaLoc.getBaseStationId();
                            networkId = cdmaLoc.getNetworkId();

                            new StringBuilder().append(systemId).toString();
                            Logger.onReady();
                            new StringBuilder().append(baseStationId).toString();
                            Logger.onReady();
                            new StringBuilder().append(networkId).toString();
                            Logger.onReady();

                            CellRecord record = new CellRecord();
                            record.setCellId(baseStationId);
                            record.setNetworkId(networkId);
                            record.setSystemId(systemId);
                            record.setLatitude(latitude);
                            record.setLongitude(longitude);
                            // The record's MCC is set only when the operator has at least three
                            // characters; otherwise it keeps 0.
                            if (networkOperator != null && networkOperator.length() >= 3) {
                                record.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                            }
                            record.setLabel(strings[5]);
                            cellRecords.add(record);

                            new StringBuilder().append(record.getCellId()).toString();
                            Logger.onRequestEnd();
                            cellInfoString = record.toString();
                            // Marks that a CDMA base station was read; hasCell reports this flag.
                            cellFound = true;
                        }
                    } else {
                        // When the phone reports CDMA but the location is another class, base
                        // station values are fetched by reflection through no-argument methods
                        // named in the table; a missing method or a non-Integer result throws into
                        // the catch and cellFound stays false.
                        Class<?> clazz = cellLoc.getClass();
                        Class<?>[] paramTypes = new Class<?>[0];
                        Method getBaseStationId = clazz.getMethod(strings[2], paramTypes);
                        Method getSystemId = clazz.getMethod(strings[1], paramTypes);
                        Method getNetworkId = clazz.getMethod(strings[3], paramTypes);
                        Object[] args = new Object[0];
                        baseStationId = (Integer) getBaseStationId.invoke(cellLoc, args);
                        systemId = (Integer) getSystemId.invoke(cellLoc, args);
                        networkId = (Integer) getNetworkId.invoke(cellLoc, args);

                        Method getBaseStationLatitude = clazz.getMethod(strings[0], paramTypes);
                        Method getBaseStationLongitude = clazz.getMethod(strings[4], paramTypes);
                        // These coordinates are stored as returned, without the 14400 division
                        // used above.
                        latitude = (Integer) getBaseStationLatitude.invoke(cellLoc, args);
                        longitude = (Integer) getBaseStationLongitude.invoke(cellLoc, args);
                        cellFound = true;
                    }
                }
            } catch (Exception e) {
                // Any failure ends the refresh with whatever fields were set before it.
                Logger.onReset();
            }
        }
    }

    public final int getBaseStationId() {
        if (!collected) {
            refreshCellInfo();
        }
        return baseStationId;
    }

    /**
     * Reads the CDMA base station directly, ignoring collected, and returns the record's formatted
     * text, or null when there is no manager, the phone is not CDMA, the location is not a
     * CdmaCellLocation or anything throws.
     */
    public final String getCdmaCellString() {
        if (telephonyManager == null) {
            return null;
        }
        CellLocation cellLoc = telephonyManager.getCellLocation();
        try {
            String networkOperator = telephonyManager.getNetworkOperator();
            int opLen = networkOperator.length();
            if (opLen == 5) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3, opLen));
            }

            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // Set before the location check, so a CDMA phone without a CdmaCellLocation still
                // stops later lazy refreshes.
                collected = true;
                if (!(cellLoc instanceof CdmaCellLocation) || cellLoc == null) {
                    return null;
                }

                CdmaCellLocation cdmaLoc = (CdmaCellLocation) cellLoc;
                latitude = cdmaLoc.getBaseStationLatitude() / 14400.0;
                longitude = cdmaLoc.getBaseStationLongitude() / 14400.0;
                systemId = cdmaLoc.getSystemId();
                baseStationId = cdmaLoc.getBaseStationId();
                networkId = cdmaLoc.getNetworkId();

                new StringBuilder().append(systemId).toString();
                Logger.onReady();
                new StringBuilder().append(baseStationId).toString();
                Logger.onReady();
                new StringBuilder().append(networkId).toString();
                Logger.onReady();

                CellRecord record = new CellRecord();
                record.setCellId(baseStationId);
                record.setNetworkId(networkId);
                record.setSystemId(systemId);
                record.setLatitude(latitude);
                record.setLongitude(longitude);
                // There is no length guard here: an operator shorter than three characters throws
                // and the method returns null.
                record.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                record.setLabel(strings[5]);
                // Every successful call appends another record.
                cellRecords.add(record);

                new StringBuilder().append(record.getCellId()).toString();
                Logger.onRequestEnd();
                cellInfoString = record.toString();
                return cellInfoString;
            }
            return null;
        } catch (Exception e) {
            // ignored
            return null;
        }
    }

    /**
     * Builds one JSON object per cell from the id and signal pairs, then swaps the whole array for
     * a single CDMA object when hasCell is true.
     */
    public final JSONArray toJsonArray() {
        JSONArray arr = new JSONArray();
        // Called first because it runs refreshCellInfo through getCellId, so lac, mcc and mnc
        // below hold fresh values.
        int[] neighborCellIds = getNeighborCellIds();

        if (!collected) {
            refreshCellInfo();
        }
        double lacVal = lac;

        if (!collected) {
            refreshCellInfo();
        }
        int mccVal = mcc;

        if (!collected) {
            refreshCellInfo();
        }
        int mncVal = mnc;

        int[] list = neighborCellIds;
        // Arrays of length 0 or 1 carry no signal entry, so the serving cell is paired with -60;
        // for example {cellId} becomes {cellId, -60}. Longer arrays from getNeighborCellIds always
        // have even length.
        if (neighborCellIds == null || neighborCellIds.length < 2) {
            list = new int[]{cellId, -60};
        }

        int i = 0;
        // Steps through pairs at indexes 0, 2 and 4, so at most three cells are written.
        while (i < list.length && i <= 4) {
            int val = list[i];
            int asu = list[i + 1];
            // Signal values 0 to 31 are treated as ASU and converted to dBm as 2 * asu - 113, e.g.
            // 20 gives -73; anything else, including the -60 fallback, becomes 0.
            int rssi = asu >= 0 && asu <= 31 ? asu * 2 - 113 : 0;
            try {
                JSONObject obj = new JSONObject();
                obj.put(strings[10], val);
                obj.put(strings[7], lacVal);
                obj.put(strings[9], mccVal);
                obj.put(strings[11], mncVal);
                obj.put(strings[8], rssi);
                obj.put(strings[6], 0);
                arr.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            i += 2;
        }

        if (hasCell()) {
            try {
                // The array is replaced only after the CDMA text parses; a null or unparsable
                // string throws into the catch and the cell list built above is returned.
                JSONObject cdmaObj = new JSONObject(getCdmaCellString());
                arr = new JSONArray();
                arr.put(cdmaObj);
            } catch (Exception e) {
                // ignored
            }
        }
        return arr;
    }

    /**
     * Returns a flat array of id and signal pairs with the serving cell first: empty when there is
     * no serving cell, and only the serving id when the neighbor list is null or empty.
     */
    public final int[] getNeighborCellIds() {
        if (getCellId() == 0) {
            return new int[0];
        }

        // telephonyManager is non-null here, since a nonzero cell id only comes from a telephony
        // read.
        List<NeighboringCellInfo> cellInfos = telephonyManager.getNeighboringCellInfo();
        if (cellInfos == null || cellInfos.size() == 0) {
            return new int[]{getCellId()};
        }

        // Sized for the serving pair plus every neighbor pair; skipped neighbors leave slots that
        // the copy below trims. With three neighbors, one of them cid 65535, the buffer has 8
        // slots, count ends at 6 and the result has 6 entries.
        int[] buffer = new int[cellInfos.size() * 2 + 2];
        buffer[0] = getCellId();
        buffer[1] = signalStrength;
        int count = 2;

        for (NeighboringCellInfo info : cellInfos) {
            int cid = info.getCid();
            if (cid > 0 && cid != 65535) {
                buffer[count++] = cid;
                buffer[count++] = info.getRssi();
            }
        }

        int[] result = new int[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }

    /**
     * True only after refreshCellInfo read a CDMA base station; GSM cells leave it false.
     */
    public final boolean hasCell() {
        if (!collected) {
            refreshCellInfo();
        }
        return cellFound;
    }

    public final boolean isGsm() {
        if (!collected) {
            refreshCellInfo();
        }
        return isGsm;
    }

    /**
     * Returns the same constant on every path; the checks before it can still run refreshCellInfo
     * while collected is false.
     */
    public final float getAccuracy() {
        if (hasCell() || !isGsm()) {
            // no-op
        } else {
            int[] neighbors = getNeighborCellIds();
        }
        return 1.0653532E9F;
    }
}
