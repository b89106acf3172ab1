/*
 * Supplies the app's SQLiteHelper, built from the creator and updater that the application object,
 * cast to BaseApplication, provides. getInstance caches one helper in mSingleton, and dispose
 * closes it and clears the cache so the next call builds a new one.
 */
package com.lorrirex.common.sql;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.lorrirex.common.app.BaseApplication;

public class DatabaseHelper extends SQLiteHelper {
    private static volatile DatabaseHelper mSingleton = null;

    private DatabaseHelper(Context context) {
        super(context, null, ((BaseApplication) context.getApplicationContext()).getSQLiteCreator(),
                ((BaseApplication) context.getApplicationContext()).getSQLiteUpdater());
    }

    @TargetApi(SQLiteHelper.MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING)
    private DatabaseHelper(Context context, boolean writeAheadLoggingEnabled) {
        super(context, null,
                ((BaseApplication) context.getApplicationContext()).getSQLiteCreator(),
                ((BaseApplication) context.getApplicationContext()).getSQLiteUpdater(),
                writeAheadLoggingEnabled);
    }

    @Override
    public synchronized void dispose() {
        super.dispose();
        mSingleton = null;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (mSingleton == null) {
            // On this branch each call returns a fresh helper and mSingleton stays null, so every
            // caller gets its own connection with write-ahead logging requested.
            if(Build.VERSION.SDK_INT >= SQLiteHelper.MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING){
                // 独立连接开启WAL功能
                return new DatabaseHelper(context, true);
            }else{
                mSingleton = new DatabaseHelper(context);
            }
        }

        return mSingleton;
    }
}
