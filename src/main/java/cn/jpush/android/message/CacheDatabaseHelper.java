/*
 * A single SQLite helper stores message entries keyed by a message key and hands each one back
 * once. saveEntry inserts a row for a key, or updates the row that already has it. popValue scans
 * all rows and takes the first one whose stored key is a suffix of the requested key. It then
 * deletes the rows with that stored key and returns the id, content and app key joined together.
 * Table names, columns and SQL all come from the static strings table.
 */
package cn.jpush.android.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import cn.jpush.android.util.Logger;

public final class CacheDatabaseHelper extends SQLiteOpenHelper {
    public static final String[] queryColumns;
    /**
     * Index roles follow from use: 0 and 1 are run on create, 3 and 5 on upgrade, 6 is the
     * database name, 10 the table, 11 a one-placeholder key selection, and 7, 8, 9 and 12 are
     * column names.
     */
    private static final java.lang.String[] strings;
    public static final String[] tableColumns;
    /**
     * Created on the first getInstance call and then reused, so later calls ignore the context
     * they pass.
     */
    private static CacheDatabaseHelper instance;

    static {
        // Must be filled before the two arrays below, because they index into it.
        strings = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode("")
        };
        tableColumns = new String[]{
                decode(""), strings[7], decode(""), decode(""), decode(""), decode("")
        };
        queryColumns = new String[]{
                decode(""), strings[7], strings[12], strings[9]
        };
    }

    // XORs every character with a repeating five-value key; the first character is always processed.
    private static String decode(String encoded) {
        char[] toCharArray = encoded.toCharArray();
        int length = toCharArray.length;
        int i2 = 0;
        do {
            int key;
            switch (i2 % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 83;
                    break;
            }
            toCharArray[i2] = (char) (key ^ toCharArray[i2]);
            i2++;
        } while (i2 < length);
        return new String(toCharArray).intern();
    }

    private CacheDatabaseHelper(Context context) {
        // Schema version 3: a fresh database runs onCreate, and one stored with a lower version
        // runs onUpgrade.
        super(context, strings[6], null, 3);
    }

    private static CacheDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CacheDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Reads and removes one entry. It returns "" when the scan fails, and the concatenation
     * otherwise.
     */
    public static String popValue(Context context, String key) {
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        Cursor cursor = null;
        String value = "";
        try {
            cursor = db.query(strings[10], queryColumns, null, null, null, null, null);
            String mKey = "";
            String mValue = "";
            String mAppKey = "";
            boolean found = false;
            try {
                if (cursor != null && cursor.getCount() >= 0) {
                    while (cursor.moveToNext()) {
                        mKey = cursor.getString(cursor.getColumnIndex(strings[12]));
                        value = cursor.getString(cursor.getColumnIndex(strings[7]));
                        mValue = cursor.getString(cursor.getColumnIndex(strings[9]));
                        mAppKey = cursor.getString(cursor.getColumnIndex(strings[8]));
                        // Suffix match: a stored key "123" is chosen for the requested key
                        // "abc123", and the scan stops at the first such row in cursor order.
                        if (key.endsWith(mKey)) {
                            found = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while reading rows returns before any delete, so the table is left
                // unchanged.
                return "";
            }
            // With no match every part is cleared, so the result is built only from the separator
            // literals and the delete targets rows whose key is "".
            if (!found) {
                mAppKey = "";
                mKey = "";
                mValue = "";
                value = "";
            }
            // Deleting by the matched stored key makes each entry retrievable once, and it removes
            // every row sharing that key.
            db.delete(strings[10], strings[11], new String[]{mKey});
            value = value + "" + mValue + "" + mAppKey;
            return value;
        } catch (Exception e) {
            return value;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Upsert keyed on msgKey, storing the message's id and app key with msgContent.
     */
    public static void saveEntry(Context context, PushMessage message, String msgKey, String msgContent) {
        String msgId = message.msgId;
        String appKey = message.appKey;
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(strings[10], queryColumns, strings[11], new String[]{msgKey}, null, null, null);
            ContentValues values;
            // No row for msgKey means an insert of all four columns. Otherwise only id, content
            // and app key are rewritten, keeping the key column.
            if (cursor == null || cursor.getCount() <= 0) {
                values = new ContentValues();
                values.put(strings[7], msgId);
                values.put(strings[12], msgKey);
                values.put(strings[9], msgContent);
                values.put(strings[8], appKey);
                db.insert(strings[10], null, values);
            } else {
                cursor.moveToFirst();
                values = new ContentValues();
                values.put(strings[7], msgId);
                values.put(strings[9], msgContent);
                values.put(strings[8], appKey);
                db.update(strings[10], values, strings[11], new String[]{msgKey});
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Logger.onRequestEnd();
        db.execSQL(strings[0]);
        db.execSQL(strings[1]);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new StringBuilder(strings[2]).append(oldVersion).append(strings[4]).append(newVersion).toString();
        Logger.onRequestEnd();
        // Every upgrade takes this same path whatever the old and new versions are: two
        // statements, then the full creation step.
        db.execSQL(strings[5]);
        db.execSQL(strings[3]);
        onCreate(db);
    }
}
