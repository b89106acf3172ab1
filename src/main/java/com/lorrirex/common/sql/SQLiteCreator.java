/*
 * Supplies a database's file name, schema version and creation steps: SQLiteHelper reads getName
 * and getVersion when built, and its onCreate calls create, which runs onCreate.
 */
package com.lorrirex.common.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class SQLiteCreator {
    private Context mContext = null;

    protected SQLiteCreator() {

    }

    protected SQLiteCreator(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public final void create(SQLiteDatabase db) {
        onCreate(db);
    }

    public abstract int getVersion();

    public abstract String getName();

    public abstract void onCreate(SQLiteDatabase db);

}
