package com.lorrirex.carit.module.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens msg.db and keeps its msg_info table; an upgrade starts the table afresh.
 */
public class MsgDBHelper extends SQLiteOpenHelper {

	public MsgDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(MSGDB.SQL_CREATE_TB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(MSGDB.SQL_DROP_TB);
		onCreate(db);
	}
}
