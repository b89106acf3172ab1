/*
 * Names the app's SQLite database file and its schema version, and creates three tables when the
 * database is created. These are a file-transfer table, the cipher key table built from
 * CipherKeyGeneraterHelper.SQL_CREATE_SCRIPT, and a dealer table. Each execSQL call runs one
 * CREATE TABLE statement, and none of them uses IF NOT EXISTS.
 */
package com.lorrirex.carit.carserver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorrirex.common.sql.SQLiteCreator;

public class DatabaseCreator extends SQLiteCreator {

	public DatabaseCreator(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "Dfnapp.db";
	}

	@Override
	public int getVersion() {
		// Schema version reported to the base class alongside the file name above.
		return 1;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE [T_File_Transfer] ([ID] INTEGER PRIMARY KEY AUTOINCREMENT,[Guid] VARCHAR(50),[Is_Download] INTEGER,[Security_Level] INTEGER,[URL] VARCHAR(500),[Module_Code] VARCHAR(50),[Task_Status] INTEGER,[Block_Total_Size] INTEGER,[Block_Current_Size] INTEGER,[Start_Time] CURRENT_TIMESTAMP,[End_Time] CURRENT_TIMESTAMP,[File_Size] INTEGER,[File_Path] VARCHAR(500))");
		// Reuses the helper's script, so the table and column names in it match the constants that
		// CipherKeyGeneraterHelper queries with.
		db.execSQL(CipherKeyGeneraterHelper.SQL_CREATE_SCRIPT);
		//----------------经销商数据库-----------------//
		db.execSQL("CREATE TABLE [T_Table_fours_download] ([ID] INTEGER PRIMARY KEY AUTOINCREMENT,[DLR_ID] INTEGER,[DLR_CODE] INTEGER,[DLR_SHORT_NAME] VARCHAR(10),[DLR_FULL_NAME] VARCHAR(200),[DLR_TYPE] NUMERIC,[PARENT_DLR_CODE] VARCHAR(10),[PROVINCE] VARCHAR(50),[CITY] VARCHAR(20),[COUNTY_CODE] VARCHAR(200),[CONTACT_ADDR] VARCHAR(400),[ZIP] VARCHAR(6),[EMAIL] VARCHAR(50),[SMALL_AREA_CODE] NUMERIC,[BIG_AREA_CODE] NUMERIC,[PROVINCE_ID] NUMERIC,[CITY_ID] NUMERIC,[COUNTY_ID] NUMERIC,[CAR_BRAND_CODE] VARCHAR(10),[ORG_ID] NUMERIC,[SHOW_ORDER] NUMERIC,[SALE_HOT_LINE] VARCHAR(200),[SE_HOT_LINE] VARCHAR(200),[HELP_HOT_LINE] VARCHAR(200),[LONGITUDE] NUMERIC,[LATITUDE] NUMERIC,[WECHAT] VARCHAR(50),[IS_SECURITY] VARCHAR(2),[DLR_LEVEL] VARCHAR(30),[IS_ENABLE] VARCHAR(2),[CREATOR] VARCHAR(50),[CREATED_DATE] TIMESTAMP,[MODIFIER] VARCHAR(50),[LAST_UPDATED_DATE] TIMESTAMP,[SDP_USER_ID] VARCHAR(36),[IS_E] VARCHAR(2),[ORGID] INTEGER,[QUICK_ADJUSTMENTS] VARCHAR(2) )");
	}

}
