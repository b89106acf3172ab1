/*
 * Stores one generated Base64 key for each cipher type in a SQLite table and reads a key back by
 * its type value and type name. The constructor takes the SQLiteHelper from the application
 * object, so the application context must be a BaseApplication. initKeys builds records for AES,
 * DES, DESede and None and passes each one to insertRecord inside a single transaction.
 * insertRecord skips any type that isKeyExistRecord already finds, so calling initKeys again
 * leaves stored keys untouched. getKey and isKeyExistRecord match on the same two columns and
 * accept a result only when exactly one row matches.
 */
package com.lorrirex.carit.carserver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrirex.carit.carserver.type.CipherKeyBean;
import com.lorrirex.common.app.BaseApplication;
import com.lorrirex.common.cipher.KeyGeneratorUtil;
import com.lorrirex.common.enums.CipherType;
import com.lorrirex.common.log.Logger;
import com.lorrirex.common.sql.SQLiteHelper;
import com.lorrirex.common.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CipherKeyGeneraterHelper {

    public static final String TABLE_CIPHER_KEY_GENERATER = "T_Table_cipher_key_generater";
    public static final String ID = "ID";
    public static final String KEY_TYPE_VALUE = "Key_Type_Value";
    public static final String KEY_TYPE_NAME = "Key_Type_Name";
    public static final String KEY = "Key";
    public static final String KEY_CREATE_TIME = "Key_Create_Time";

    private static final String TAG = "CipherKeyGeneraterHelper";
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Column names are bracket-quoted. The create-time column declares CURRENT_TIMESTAMP as its
     * type, but insertRecord writes a formatted text value into it.
     */
    public final static String SQL_CREATE_SCRIPT = "CREATE TABLE [" + TABLE_CIPHER_KEY_GENERATER + "] ([" + ID +
            "] INTEGER PRIMARY KEY AUTOINCREMENT,[" + KEY_TYPE_VALUE + "] INTEGER,[" + KEY_TYPE_NAME + "] VARCHAR(50),[" + KEY + "] VARCHAR(1000),[" + KEY_CREATE_TIME + "] CURRENT_TIMESTAMP)";
    /**
     * IF EXISTS lets this script run even when the table was never created.
     */
    public final static String SQL_DROP_SCRIPT = "DROP TABLE IF EXISTS [" + TABLE_CIPHER_KEY_GENERATER + "]";

    private final SQLiteHelper mDbHelper;

    public CipherKeyGeneraterHelper(Context context) {
        mDbHelper = ((BaseApplication) context.getApplicationContext()).getSQLiteHelper();
    }

    /**
     * Returns the row id from the last insert, the None record, or -1 if that type was already
     * stored; the results of the first three inserts are discarded. setTransactionSuccessful is
     * reached only if key generation and all four inserts finish without throwing, so an exception
     * rolls back every insert. For example, on a second call all four types already exist, nothing
     * is written and -1 is returned.
     */
    public long initKeys() {
        long result = -1;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            CipherKeyBean cipherKeyBeanAES = new CipherKeyBean(CipherType.AES.value(), CipherType.AES.getName(), KeyGeneratorUtil.generateBase64Key(CipherType.AES), new Date());
            CipherKeyBean cipherKeyBeanDes = new CipherKeyBean(CipherType.DES.value(), CipherType.DES.getName(), KeyGeneratorUtil.generateBase64Key(CipherType.DES), new Date());
            CipherKeyBean cipherKeyBeanDESede = new CipherKeyBean(CipherType.DESede.value(), CipherType.DESede.getName(), KeyGeneratorUtil.generateBase64Key(CipherType.DESede), new Date());
            CipherKeyBean cipherKeyBeanNone = new CipherKeyBean(CipherType.None.value(), CipherType.None.getName(), KeyGeneratorUtil.generateBase64Key(CipherType.None), new Date());
            insertRecord(db, cipherKeyBeanAES, new SimpleDateFormat(TIME_FORMAT));
            insertRecord(db, cipherKeyBeanDes, new SimpleDateFormat(TIME_FORMAT));
            insertRecord(db, cipherKeyBeanDESede, new SimpleDateFormat(TIME_FORMAT));
            result = insertRecord(db, cipherKeyBeanNone, new SimpleDateFormat(TIME_FORMAT));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 on failure. Returns -1 without
     * writing when a row for the same type value and name already exists.
     */
    public long insertRecord(SQLiteDatabase db, CipherKeyBean item, SimpleDateFormat timeFormat) {
        long result = -1;
        ContentValues cv = new ContentValues();
        cv.put(KEY_TYPE_VALUE, item.getKeyTypeValue());
        cv.put(KEY_TYPE_NAME, item.getKeyTypeName());
        cv.put(KEY, item.getKey());
        // The time is stored as text with millisecond precision using the supplied TIME_FORMAT
        // formatter.
        cv.put(KEY_CREATE_TIME, DateUtil.formatDate(item.getKeyCreateTime(), timeFormat));
        if (!isKeyExistRecord(item.getKeyTypeValue(), item.getKeyTypeName())) {
            result = db.insert(TABLE_CIPHER_KEY_GENERATER, null, cv);
        }
        return result;
    }

    /**
     * Returns the stored key text, or an empty string when no row matches. The byte is bound as
     * its decimal text, e.g. 1 becomes "1", which SQLite's INTEGER affinity compares as the number
     * 1.
     */
    public String getKey(byte type, String name) {
        String result = "";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cur = null;
        try {
            String[] columns = {KEY};
            cur = db.query(TABLE_CIPHER_KEY_GENERATER, columns, KEY_TYPE_VALUE + "=? AND " + KEY_TYPE_NAME + "=?", new String[]{String.valueOf(type), name},
                    null, null, null);
            // Requiring exactly one row means two matching rows return an empty string instead of
            // either key.
            if (cur != null && cur.getCount() == 1) {
                if (cur.moveToFirst()) {
                    result = cur.getString(0);
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * Returns true only for exactly one matching row, so zero rows and two or more rows both give
     * false. It selects every column, but only the row count is used.
     */
    public boolean isKeyExistRecord(byte type, String name) {
        boolean result = false;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cur = null;
        try {
            String[] columns = {ID, KEY_TYPE_VALUE, KEY_TYPE_NAME, KEY, KEY_CREATE_TIME};
            cur = db.query(TABLE_CIPHER_KEY_GENERATER, columns, KEY_TYPE_VALUE + "=? AND " + KEY_TYPE_NAME + "=?", new String[]{String.valueOf(type), name},
                    null, null, null);
            if (cur != null && cur.getCount() == 1) {
                if (cur.moveToFirst()) {
                    result = true;
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * Closes the helper taken from the application object. Any exception is logged and not
     * rethrown.
     */
    public void close() {
        try {
            mDbHelper.close();
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }

}
