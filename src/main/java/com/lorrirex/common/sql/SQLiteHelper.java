/*
 * Adapts SQLiteOpenHelper to a pluggable SQLiteCreator and SQLiteUpdater: the creator fixes the
 * file name and version passed to the superclass, first-time creation goes to the creator, and
 * version changes go to the updater when one is set. Each constructor passes the application
 * context to the superclass rather than the context it was given.
 */
package com.lorrirex.common.sql;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class SQLiteHelper extends SQLiteOpenHelper {

    public static final int MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING = Integer.MAX_VALUE;

    private final SQLiteCreator mCreator;
    private final SQLiteUpdater mUpdater;

    public SQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory, SQLiteCreator creator,
            SQLiteUpdater updater) {
        super(context.getApplicationContext(), creator.getName(), factory, creator.getVersion());

        mCreator = creator;
        mUpdater = updater;
    }

    @TargetApi(MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING)
    public SQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory, SQLiteCreator creator,
            SQLiteUpdater updater, boolean writeAheadLoggingEnabled) {
        super(context.getApplicationContext(), creator.getName(), factory, creator.getVersion());

        // setWriteAheadLoggingEnabled is only called when the running SDK level reaches the
        // constant; otherwise the flag is ignored.
        if (Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING) {
            setWriteAheadLoggingEnabled(writeAheadLoggingEnabled);
        }

        mCreator = creator;
        mUpdater = updater;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler,
            SQLiteCreator creator, SQLiteUpdater updater) {
        super(context.getApplicationContext(), creator.getName(), factory, creator.getVersion(),
                errorHandler);

        mCreator = creator;
        mUpdater = updater;
    }

    @TargetApi(MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING)
    public SQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler,
            SQLiteCreator creator, SQLiteUpdater updater, boolean writeAheadLoggingEnabled) {
        super(context.getApplicationContext(), creator.getName(), factory, creator.getVersion(),
                errorHandler);

        if (Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING) {
            setWriteAheadLoggingEnabled(writeAheadLoggingEnabled);
        }

        mCreator = creator;
        mUpdater = updater;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mCreator.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With no updater a version change does nothing here, and SQLiteOpenHelper still records
        // the new version afterwards.
        if (mUpdater != null) {
            mUpdater.update(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding onDowngrade replaces the superclass behaviour of failing on a downgrade; with
        // no updater the downgrade passes silently, and with one, SQLiteUpdater.onDowngrade throws
        // unless a subclass overrides it.
        if (mUpdater != null) {
            mUpdater.downgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public synchronized void close() {
        // close only closes the database when the SDK level reaches the constant; below that it
        // leaves the connection open, so a shared helper survives callers closing it.
        if (Build.VERSION.SDK_INT >= MIN_ANDROID_VERSION_SUPPORT_WRITE_AHEAD_LOGGING) {
            super.close();
        }
    }

    /**
     * dispose always closes through the superclass, bypassing the gated close above.
     */
    public synchronized void dispose() {
        super.close();
    }
}
