/*
 * Chains schema migration steps: each updater knows its target version and an optional previous
 * updater, and update and downgrade walk the chain so that each step runs only for the versions it
 * covers. onUpgrade and onDowngrade return the version they reached, which feeds the next step.
 */
package com.lorrirex.common.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public abstract class SQLiteUpdater {
    private Context mContext = null;
    private SQLiteUpdater mPrevUpdater = null;

    protected SQLiteUpdater(Context context) {
        mContext = context;
    }

    protected SQLiteUpdater(SQLiteUpdater prevUpdater) {
        mPrevUpdater = prevUpdater;
    }

    public Context getContext() {
        return mContext;
    }

    public void setPrevUpdater(SQLiteUpdater prevUpdater) {
        mPrevUpdater = prevUpdater;
    }

    public abstract int getVersion();

    public int update(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > newVersion) {
            throw new IllegalArgumentException("'oldVersion' is greater than 'newVersion'.");
        }

        if (oldVersion == newVersion) {
            return newVersion;
        }

        int resultVersion = oldVersion;

        // E.g. A (version 2) before B (version 3): B.update(1, 3) calls A.update(1, 3), whose
        // onUpgrade returns 2, then B.onUpgrade(2, 3) runs.
        if(mPrevUpdater != null && mPrevUpdater.getVersion() > oldVersion){
            resultVersion = mPrevUpdater.update(db, oldVersion, newVersion);
        }

        return onUpgrade(db, resultVersion, newVersion);
    }

    public int downgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            throw new IllegalArgumentException("'oldVersion' is less than 'newVersion'.");
        }

        if (oldVersion == newVersion) {
            return oldVersion;
        }

        int resultVersion = onDowngrade(db, oldVersion, newVersion);

        // Reverse order: B.downgrade(3, 1) runs B.onDowngrade first; if it returns 2, A (version
        // 2) then downgrades from 2 to 1.
        if(mPrevUpdater != null && mPrevUpdater.getVersion() <= resultVersion){
            resultVersion = mPrevUpdater.downgrade(db, resultVersion, newVersion);
        }

        return resultVersion;
    }

    public abstract int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public int onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException(
                "Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }


}
