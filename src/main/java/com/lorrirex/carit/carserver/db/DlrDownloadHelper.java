/*
 * Keeps the rows of the T_Table_fours_download SQLite table in step with downloaded data and reads
 * them back as flat maps of strings keyed by the column-name constants. initFoursRecord runs a
 * list of maps through one transaction. For each item it uses isFoursExistRecord to choose between
 * insertRecord and updateFoursRecord, and it only updates when needToUpdateRecord finds a later
 * LAST_UPDATED_DATE. Each read method builds the same 38-column projection, runs its own filter
 * and copies cursor columns 1 to 37 into maps, leaving out ID. The one shared state is the
 * SQLiteHelper taken from the application object, which close() shuts.
 */
package com.lorrirex.carit.carserver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.common.app.BaseApplication;
import com.lorrirex.common.log.Logger;
import com.lorrirex.common.sql.SQLiteHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * T_Table_fours_download DAO
 * 
 * 
 */
public class DlrDownloadHelper {
	/**
	 * Log tag; only close() uses it, when reporting a failure.
	 */
	private final static String TAG = "DlrDownloadHelper";
	/**
	 * Taken from the application object on construction. Each method fetches its database handle
	 * from it per call rather than caching one.
	 */
	private final SQLiteHelper mDbHelper;

	/**
	 * This class writes every value as a String, so SQLite column affinity decides how it is
	 * stored. A numeric-looking string put into an INTEGER or NUMERIC column such as DLR_CODE or
	 * LONGITUDE is stored as a number, so "12.50" in LONGITUDE is kept as 12.5 and getString later
	 * returns "12.5". ID is the only column the code never writes; AUTOINCREMENT assigns it.
	 */
	public static final String SQL_CREATE_SCRIPT = "CREATE TABLE [" + "T_Table_fours_download"
			+ "] (" + "[ID] INTEGER PRIMARY KEY AUTOINCREMENT," + "[DLR_ID] INTEGER," + "[DLR_CODE] INTEGER," + "[DLR_SHORT_NAME] VARCHAR(10),"
			+ "[DLR_FULL_NAME] VARCHAR(200)," + "[DLR_TYPE] NUMERIC," + "[PARENT_DLR_CODE] VARCHAR(10)," + "[PROVINCE] VARCHAR(50)," + "[CITY] VARCHAR(20),"
			+ "[COUNTY_CODE] VARCHAR(200)," + "[CONTACT_ADDR] VARCHAR(400)," + "[ZIP] VARCHAR(6)," + "[EMAIL] VARCHAR(50)," + "[SMALL_AREA_CODE] NUMERIC,"
			+ "[BIG_AREA_CODE] NUMERIC," + "[PROVINCE_ID] NUMERIC," + "[CITY_ID] NUMERIC," + "[COUNTY_ID] NUMERIC,"
			+ "[CAR_BRAND_CODE] VARCHAR(10)," + "[ORG_ID] NUMERIC," + "[SHOW_ORDER] NUMERIC," + "[SALE_HOT_LINE] VARCHAR(200)," + "[SE_HOT_LINE] VARCHAR(200)," + "[HELP_HOT_LINE] VARCHAR(200)," + "[LONGITUDE] NUMERIC," + "[LATITUDE] NUMERIC,"
			+ "[WECHAT] VARCHAR(50)," + "[IS_SECURITY] VARCHAR(2)," + "[DLR_LEVEL] VARCHAR(30),"
			+ "[IS_ENABLE] VARCHAR(2)," + "[CREATOR] VARCHAR(50)," + "[CREATED_DATE] TIMESTAMP,"
			+ "[MODIFIER] VARCHAR(50)," + "[LAST_UPDATED_DATE] TIMESTAMP," + "[SDP_USER_ID] VARCHAR(36),"
			+ "[IS_E] VARCHAR(2)," + "[ORGID] INTEGER," + "[QUICK_ADJUSTMENTS] VARCHAR(2) )";

	/**
	 * SimpleDateFormat reads S as milliseconds, so the six S letters print the millisecond count
	 * zero-padded to six digits: 45 ms after a whole second formats as .000045.
	 */
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSSSS";

	/**
	 * IF EXISTS lets the drop run without raising an error on a database where the table was never
	 * created.
	 */
	public static final String SQL_DROP_SCRIPT = "DROP TABLE IF EXISTS [" + "T_Table_fours_download"
			+ "]";

	/***********************************************************************************************************************************************************************************************************
	 * 4s店表名字
	 ***********************************************************************************************************************************************************************************************************/
	public static final String T_TABLE_FOURS_DOWNLOAD = "T_Table_fours_download";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店表id
	 ***********************************************************************************************************************************************************************************************************/
	public static final String ID = "ID";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-dlr_id
	 ***********************************************************************************************************************************************************************************************************/
	public static final String DLR_ID = "DLR_ID";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-dlr_code
	 ***********************************************************************************************************************************************************************************************************/
	public static final String DLR_CODE = "DLR_CODE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-dlr_short_name
	 ***********************************************************************************************************************************************************************************************************/
	public static final String DLR_SHORT_NAME = "DLR_SHORT_NAME";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-dlr_full_name
	 ***********************************************************************************************************************************************************************************************************/
	public static final String DLR_FULL_NAME = "DLR_FULL_NAME";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-dlr_type
	 ***********************************************************************************************************************************************************************************************************/
	public static final String DLR_TYPE = "DLR_TYPE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-parent_dlr_code
	 ***********************************************************************************************************************************************************************************************************/
	public static final String PARENT_DLR_CODE = "PARENT_DLR_CODE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-province
	 ***********************************************************************************************************************************************************************************************************/
	public static final String PROVINCE = "PROVINCE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-city
	 ***********************************************************************************************************************************************************************************************************/
	public static final String CITY = "CITY";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-county_code
	 ***********************************************************************************************************************************************************************************************************/
	public static final String COUNTY_CODE = "COUNTY_CODE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-contact_addr
	 ***********************************************************************************************************************************************************************************************************/
	public static final String CONTACT_ADDR = "CONTACT_ADDR";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-zip
	 ***********************************************************************************************************************************************************************************************************/
	public static final String ZIP = "ZIP";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-email
	 ***********************************************************************************************************************************************************************************************************/
	public static final String EMAIL = "EMAIL";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-small_area_code
	 ***********************************************************************************************************************************************************************************************************/
	public static final String SMALL_AREA_CODE = "SMALL_AREA_CODE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-big_area_code
	 ***********************************************************************************************************************************************************************************************************/
	public static final String BIG_AREA_CODE = "BIG_AREA_CODE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-province_id
	 ***********************************************************************************************************************************************************************************************************/
	public static final String PROVINCE_ID = "PROVINCE_ID";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-city_id
	 ***********************************************************************************************************************************************************************************************************/
	public static final String CITY_ID = "CITY_ID";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-county_id
	 ***********************************************************************************************************************************************************************************************************/
	public static final String COUNTY_ID = "COUNTY_ID";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-car_brand_code
	 ***********************************************************************************************************************************************************************************************************/
	public static final String CAR_BRAND_CODE = "CAR_BRAND_CODE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-org_id
	 ***********************************************************************************************************************************************************************************************************/
	public static final String ORG_ID = "ORG_ID";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-show_order
	 ***********************************************************************************************************************************************************************************************************/
	public static final String SHOW_ORDER = "SHOW_ORDER";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-sale_hot_line
	 ***********************************************************************************************************************************************************************************************************/
	public static final String SALE_HOT_LINE = "SALE_HOT_LINE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-se_hot_line
	 ***********************************************************************************************************************************************************************************************************/
	public static final String SE_HOT_LINE = "SE_HOT_LINE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-longitude
	 ***********************************************************************************************************************************************************************************************************/
	public static final String LONGITUDE = "LONGITUDE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-latitude
	 ***********************************************************************************************************************************************************************************************************/
	public static final String LATITUDE = "LATITUDE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-wechat
	 ***********************************************************************************************************************************************************************************************************/
	public static final String WECHAT = "WECHAT";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-is_security
	 ***********************************************************************************************************************************************************************************************************/
	public static final String IS_SECURITY = "IS_SECURITY";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-dlr_level
	 ***********************************************************************************************************************************************************************************************************/
	public static final String DLR_LEVEL = "DLR_LEVEL";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-is_enable
	 ***********************************************************************************************************************************************************************************************************/
	public static final String IS_ENABLE = "IS_ENABLE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-creator
	 ***********************************************************************************************************************************************************************************************************/
	public static final String CREATOR = "CREATOR";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-created_date
	 ***********************************************************************************************************************************************************************************************************/
	public static final String CREATED_DATE = "CREATED_DATE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-modifier
	 ***********************************************************************************************************************************************************************************************************/
	public static final String MODIFIER = "MODIFIER";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-last_updated_date
	 ***********************************************************************************************************************************************************************************************************/
	public static final String LAST_UPDATED_DATE = "LAST_UPDATED_DATE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-sdp_user_id
	 ***********************************************************************************************************************************************************************************************************/
	public static final String SDP_USER_ID = "SDP_USER_ID";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-is_e
	 ***********************************************************************************************************************************************************************************************************/
	public static final String IS_E = "IS_E";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-orgid
	 ***********************************************************************************************************************************************************************************************************/
	public static final String ORGID = "ORGID";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-help_hot_line
	 ***********************************************************************************************************************************************************************************************************/
	public static final String HELP_HOT_LINE = "HELP_HOT_LINE";
	/***********************************************************************************************************************************************************************************************************
	 * 4s店-quick_adjustments
	 ***********************************************************************************************************************************************************************************************************/
	public static final String QUICK_ADJUSTMENTS = "QUICK_ADJUSTMENTS";

	/**
	 * The cast requires the application context to be a BaseApplication; any other Application
	 * class makes construction fail with a ClassCastException.
	 */
	public DlrDownloadHelper(final Context context) {
		mDbHelper = ((BaseApplication) context.getApplicationContext()).getSQLiteHelper();
	}

	/**
	 * 更新表数据
	 *
	 * @param fours_list
	 * @return
	 */
	public long initFoursRecord(ArrayList<HashMap<String, String>> fours_list) {
		// Holds only the latest write's outcome: each insert or update overwrites it, and skipped
		// rows leave it alone. For three items that are inserted as row 5, updated (1 row), then
		// skipped as not newer, the method returns 1. An empty list, or one where nothing needs
		// writing, returns -1.
		long result = -1;
		// One writable handle opens the transaction. insertRecord receives it directly, while the
		// lookup and update helpers fetch their own handles from mDbHelper.
		final SQLiteDatabase db = mDbHelper.getWritableDatabase();

		// Groups every insert and update of the batch so they are committed together at
		// endTransaction or discarded together.
		db.beginTransaction();
		try {
			// A null list throws inside the try, lands in the catch and yields -1 with nothing
			// written.
			for (HashMap<String, String> item : fours_list) {
				// DLR_CODE is the matching key between downloaded items and stored rows. With a
				// null code the bound query argument is null, which Android's query rejects with
				// an IllegalArgumentException, rolling back the whole batch.
				String dlr_code = item.get(DLR_CODE);
				// isFoursExistRecord is true only for exactly one stored match, so a code already
				// stored twice is treated as new and inserted a third time.
				if (isFoursExistRecord(dlr_code)) {
					// The incoming timestamp string goes through StringUtils.toDate, and the same
					// helper parses the stored one inside needToUpdateRecord, so both sides are
					// compared as Date values rather than as text.
					Date new_date = StringUtils.toDate(item.get(LAST_UPDATED_DATE));
					// Only a strictly later timestamp triggers the overwrite; an equal or older
					// one leaves the stored row as it is.
					if (needToUpdateRecord(new_date, item)) {
						result = updateFoursRecord(item);
					}
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
					// Inserts through the transaction's own handle; the new row id, or -1 from a
					// failed insert, becomes the running result.
					result = insertRecord(db, item, sdf);
				}
			}
			// Reached only when every item went through without an exception. If it is skipped,
			// endTransaction rolls everything back, including rows whose insert ids are already in
			// result.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// 出错时不提交事务，返回已得到的结果
		} finally {
			// Always runs, committing if the transaction was marked successful and rolling back
			// otherwise, so the transaction does not stay open after a failure.
			db.endTransaction();
		}
		return result;
	}

	/**
	 * 插入数据
	 *
	 * @param db
	 * @return
	 */
	public long insertRecord(SQLiteDatabase db, HashMap<String, String> item, SimpleDateFormat sdf) {
		// Copies every column except ID from the map. A key the map lacks gives null, which
		// ContentValues stores as SQL NULL. Taking db as a parameter lets initFoursRecord's
		// transaction cover the insert.
		ContentValues cv = new ContentValues();

		cv.put(DLR_ID, item.get(DLR_ID));
		cv.put(DLR_CODE, item.get(DLR_CODE));
		cv.put(DLR_SHORT_NAME, item.get(DLR_SHORT_NAME));
		cv.put(DLR_FULL_NAME, item.get(DLR_FULL_NAME));
		cv.put(DLR_TYPE, item.get(DLR_TYPE));
		cv.put(PARENT_DLR_CODE, item.get(PARENT_DLR_CODE));
		cv.put(PROVINCE, item.get(PROVINCE));
		cv.put(CITY, item.get(CITY));
		cv.put(COUNTY_CODE, item.get(COUNTY_CODE));
		cv.put(CONTACT_ADDR, item.get(CONTACT_ADDR));
		cv.put(ZIP, item.get(ZIP));
		cv.put(EMAIL, item.get(EMAIL));
		cv.put(SMALL_AREA_CODE, item.get(SMALL_AREA_CODE));
		cv.put(BIG_AREA_CODE, item.get(BIG_AREA_CODE));
		cv.put(PROVINCE_ID, item.get(PROVINCE_ID));
		cv.put(CITY_ID, item.get(CITY_ID));
		cv.put(COUNTY_ID, item.get(COUNTY_ID));
		cv.put(CAR_BRAND_CODE, item.get(CAR_BRAND_CODE));
		cv.put(ORG_ID, item.get(ORG_ID));
		cv.put(SHOW_ORDER, item.get(SHOW_ORDER));
		cv.put(SALE_HOT_LINE, item.get(SALE_HOT_LINE));
		cv.put(SE_HOT_LINE, item.get(SE_HOT_LINE));
		cv.put(LONGITUDE, item.get(LONGITUDE));
		cv.put(LATITUDE, item.get(LATITUDE));
		cv.put(WECHAT, item.get(WECHAT));
		cv.put(IS_SECURITY, item.get(IS_SECURITY));
		cv.put(DLR_LEVEL, item.get(DLR_LEVEL));
		cv.put(IS_ENABLE, item.get(IS_ENABLE));
		cv.put(CREATOR, item.get(CREATOR));
		cv.put(CREATED_DATE, item.get(CREATED_DATE));
		cv.put(MODIFIER, item.get(MODIFIER));
		cv.put(LAST_UPDATED_DATE, item.get(LAST_UPDATED_DATE));
		cv.put(SDP_USER_ID, item.get(SDP_USER_ID));
		cv.put(IS_E, item.get(IS_E));
		cv.put(ORGID, item.get(ORGID));
		cv.put(HELP_HOT_LINE, item.get(HELP_HOT_LINE));
		cv.put(QUICK_ADJUSTMENTS, item.get(QUICK_ADJUSTMENTS));
		// SQLiteDatabase.insert returns the new row's id, or -1 when the insert fails instead of
		// throwing.
		return db.insert(T_TABLE_FOURS_DOWNLOAD, null, cv);
	}

	/**
	 * 获取记录
	 *
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getFourS(String province,
			String city, String keyValue, String carBrandCode) {
		// Every non-empty filter adds one AND clause with its own bound argument, so any mix of
		// the four can be combined; with all four empty the query returns the whole table.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor mCursor = null;

		try {
			// Projection order fixes the cursor indexes read below: ID is index 0 and is never
			// copied out, DLR_ID is 1 and QUICK_ADJUSTMENTS is 37. HELP_HOT_LINE sits at 36 here
			// although the schema places it after SE_HOT_LINE, so the indexes follow this array,
			// not the table.
			final String[] columns = { ID, DLR_ID, DLR_CODE, DLR_SHORT_NAME,
					DLR_FULL_NAME, DLR_TYPE, PARENT_DLR_CODE, PROVINCE, CITY,
					COUNTY_CODE, CONTACT_ADDR, ZIP, EMAIL, SMALL_AREA_CODE,
					BIG_AREA_CODE, PROVINCE_ID, CITY_ID, COUNTY_ID,
					CAR_BRAND_CODE, ORG_ID, SHOW_ORDER, SALE_HOT_LINE,
					SE_HOT_LINE, LONGITUDE, LATITUDE, WECHAT, IS_SECURITY,
					DLR_LEVEL, IS_ENABLE, CREATOR, CREATED_DATE, MODIFIER,
					LAST_UPDATED_DATE, SDP_USER_ID, IS_E, ORGID,HELP_HOT_LINE,
					QUICK_ADJUSTMENTS };

			// Each clause is appended with a leading AND and the first one is trimmed afterwards,
			// which saves tracking whether a clause is the first.
			String where = "";
			String[] whereArgs = null;
			ArrayList<String> listArgs = new ArrayList<String>();

			// Province and city are prefix matches: Guang becomes Guang%, so values beginning with
			// it match. SQLite LIKE ignores ASCII letter case by default, and a % or _ inside the
			// input acts as a wildcard.
			if (!StringUtils.isEmpty(province)) {
				where += " AND " + PROVINCE + " LIKE ? ";
				listArgs.add(province + "%");
			}
			if (!StringUtils.isEmpty(city)) {
				where += " AND " + CITY + " LIKE ? ";
				listArgs.add(city + "%");
			}

			// The keyword is a substring match on DLR_SHORT_NAME only, wrapped in % on both sides.
			if (!StringUtils.isEmpty(keyValue)) {
				where += " AND " + DLR_SHORT_NAME + " LIKE ?";
				listArgs.add("%" + keyValue + "%");
			}

			if (!StringUtils.isEmpty(carBrandCode)) {
				// The value -1 is not used as a brand code here; it switches the filter to rows
				// whose IS_E column equals 1. Any other value must equal CAR_BRAND_CODE exactly.
				if (carBrandCode.equals("-1")) {
					where += " AND " + IS_E + " = ? ";
					listArgs.add("1");
				} else {
					where += " AND " + CAR_BRAND_CODE + " = ? ";
					listArgs.add(carBrandCode);
				}

			}

			// Trimming four characters removes the leading space and AND, so with only a city
			// filter " AND CITY LIKE ? " becomes " CITY LIKE ? ". With province Guang and code -1,
			// the final clause is PROVINCE LIKE ? followed by AND IS_E = ?, bound to Guang% and 1.
			if (!where.equals("")) {
				where = where.substring(4); // 去掉首个“ AND ”
			} else {
				where = null; // 无条件限定，取出全部
			}

			// whereArgs stays null when no filter was added, which matches a selection with no
			// placeholders.
			if (listArgs.size() > 0) {
				whereArgs = listArgs.toArray(new String[listArgs.size()]);
			}

			// Only this method and the fully unfiltered branch of getFoursByKeyValue sort by
			// DLR_SHORT_NAME. The other queries pass no order, so their row order is whatever
			// SQLite returns.
			mCursor = db.query(T_TABLE_FOURS_DOWNLOAD, columns, where,
					whereArgs, null, null, DLR_SHORT_NAME);

			// Each row becomes a fresh map keyed by the column constants and read by index. Adding
			// or moving a column in the projection therefore means updating every getString index
			// that follows it.
			while (mCursor != null && mCursor.moveToNext()) {
				HashMap<String, String> fours = new HashMap<String, String>();
				fours.put(DLR_ID, mCursor.getString(1));
				fours.put(DLR_CODE, mCursor.getString(2));
				fours.put(DLR_SHORT_NAME, mCursor.getString(3));
				fours.put(DLR_FULL_NAME, mCursor.getString(4));
				fours.put(DLR_TYPE, mCursor.getString(5));
				fours.put(PARENT_DLR_CODE, mCursor.getString(6));
				fours.put(PROVINCE, mCursor.getString(7));
				fours.put(CITY, mCursor.getString(8));
				fours.put(COUNTY_CODE, mCursor.getString(9));
				fours.put(CONTACT_ADDR, mCursor.getString(10));
				fours.put(ZIP, mCursor.getString(11));
				fours.put(EMAIL, mCursor.getString(12));
				fours.put(SMALL_AREA_CODE, mCursor.getString(13));
				fours.put(BIG_AREA_CODE, mCursor.getString(14));
				fours.put(PROVINCE_ID, mCursor.getString(15));
				fours.put(CITY_ID, mCursor.getString(16));
				fours.put(COUNTY_ID, mCursor.getString(17));
				fours.put(CAR_BRAND_CODE, mCursor.getString(18));
				fours.put(ORG_ID, mCursor.getString(19));
				fours.put(SHOW_ORDER, mCursor.getString(20));
				fours.put(SALE_HOT_LINE, mCursor.getString(21));
				fours.put(SE_HOT_LINE, mCursor.getString(22));
				fours.put(LONGITUDE, mCursor.getString(23));
				fours.put(LATITUDE, mCursor.getString(24));
				fours.put(WECHAT, mCursor.getString(25));
				fours.put(IS_SECURITY, mCursor.getString(26));
				fours.put(DLR_LEVEL, mCursor.getString(27));
				fours.put(IS_ENABLE, mCursor.getString(28));
				fours.put(CREATOR, mCursor.getString(29));
				fours.put(CREATED_DATE, mCursor.getString(30));
				fours.put(MODIFIER, mCursor.getString(31));
				fours.put(LAST_UPDATED_DATE, mCursor.getString(32));
				fours.put(SDP_USER_ID, mCursor.getString(33));
				fours.put(IS_E, mCursor.getString(34));
				fours.put(ORGID, mCursor.getString(35));
				fours.put(HELP_HOT_LINE, mCursor.getString(36));
				fours.put(QUICK_ADJUSTMENTS, mCursor.getString(37));
				list.add(fours);
			}
		} finally {
			// The cursor is closed in finally, so a failure while copying rows does not leave it
			// open; the database handle itself stays open for later calls.
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return list;
	}

	/**
	 * 根据关键字获取4S店
	 *
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getFoursByKeyValue(
			String keyvalue, String car_brand_code) {
		// Picks one of four fixed queries depending on which of keyword and brand code are empty,
		// rather than building the clause piece by piece as getFourS does.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor mCursor = null;

		try {
			// Same projection and index layout as getFourS; the copy loop below depends on this
			// order.
			final String[] columns = { ID, DLR_ID, DLR_CODE, DLR_SHORT_NAME,
					DLR_FULL_NAME, DLR_TYPE, PARENT_DLR_CODE, PROVINCE, CITY,
					COUNTY_CODE, CONTACT_ADDR, ZIP, EMAIL, SMALL_AREA_CODE,
					BIG_AREA_CODE, PROVINCE_ID, CITY_ID, COUNTY_ID,
					CAR_BRAND_CODE, ORG_ID, SHOW_ORDER, SALE_HOT_LINE,
					SE_HOT_LINE, LONGITUDE, LATITUDE, WECHAT, IS_SECURITY,
					DLR_LEVEL, IS_ENABLE, CREATOR, CREATED_DATE, MODIFIER,
					LAST_UPDATED_DATE, SDP_USER_ID, IS_E, ORGID,HELP_HOT_LINE,
					QUICK_ADJUSTMENTS };

			// Without a brand code, an empty keyword returns the whole table sorted by short name.
			// A keyword such as Bei instead matches rows whose DLR_SHORT_NAME or CITY contains it,
			// with both placeholders bound to %Bei%.
			if (StringUtils.isEmpty(car_brand_code)) {
				if (StringUtils.isEmpty(keyvalue)) {
					mCursor = db.query(T_TABLE_FOURS_DOWNLOAD, columns, null,
							null, null, null, DLR_SHORT_NAME);
				} else {
					mCursor = db.query(T_TABLE_FOURS_DOWNLOAD, columns,
							DLR_SHORT_NAME + " like ? OR " + CITY
									+ " like ? ", new String[] {
									"%" + keyvalue + "%",
									"%" + keyvalue + "%" }, null, null, null);
				}
			} else {
				// With a brand code the match is exact equality, and unlike getFourS the value -1
				// is compared literally. A keyword then narrows the result to short names
				// containing it, and city is not searched in this branch.
				if (StringUtils.isEmpty(keyvalue)) {
					mCursor = db.query(T_TABLE_FOURS_DOWNLOAD, columns,
							CAR_BRAND_CODE + " = ? ",
							new String[] { car_brand_code }, null, null, null);
				} else {
					mCursor = db.query(T_TABLE_FOURS_DOWNLOAD, columns,
							DLR_SHORT_NAME + " like ?  AND " + CAR_BRAND_CODE
									+ " = ? ", new String[] {
									"%" + keyvalue + "%", car_brand_code }, null,
							null, null);
				}
			}

			// Same index-to-key copying as getFourS, so the projection above must keep its order.
			while (mCursor != null && mCursor.moveToNext()) {
				HashMap<String, String> fours = new HashMap<String, String>();
				fours.put(DLR_ID, mCursor.getString(1));
				fours.put(DLR_CODE, mCursor.getString(2));
				fours.put(DLR_SHORT_NAME, mCursor.getString(3));
				fours.put(DLR_FULL_NAME, mCursor.getString(4));
				fours.put(DLR_TYPE, mCursor.getString(5));
				fours.put(PARENT_DLR_CODE, mCursor.getString(6));
				fours.put(PROVINCE, mCursor.getString(7));
				fours.put(CITY, mCursor.getString(8));
				fours.put(COUNTY_CODE, mCursor.getString(9));
				fours.put(CONTACT_ADDR, mCursor.getString(10));
				fours.put(ZIP, mCursor.getString(11));
				fours.put(EMAIL, mCursor.getString(12));
				fours.put(SMALL_AREA_CODE, mCursor.getString(13));
				fours.put(BIG_AREA_CODE, mCursor.getString(14));
				fours.put(PROVINCE_ID, mCursor.getString(15));
				fours.put(CITY_ID, mCursor.getString(16));
				fours.put(COUNTY_ID, mCursor.getString(17));
				fours.put(CAR_BRAND_CODE, mCursor.getString(18));
				fours.put(ORG_ID, mCursor.getString(19));
				fours.put(SHOW_ORDER, mCursor.getString(20));
				fours.put(SALE_HOT_LINE, mCursor.getString(21));
				fours.put(SE_HOT_LINE, mCursor.getString(22));
				fours.put(LONGITUDE, mCursor.getString(23));
				fours.put(LATITUDE, mCursor.getString(24));
				fours.put(WECHAT, mCursor.getString(25));
				fours.put(IS_SECURITY, mCursor.getString(26));
				fours.put(DLR_LEVEL, mCursor.getString(27));
				fours.put(IS_ENABLE, mCursor.getString(28));
				fours.put(CREATOR, mCursor.getString(29));
				fours.put(CREATED_DATE, mCursor.getString(30));
				fours.put(MODIFIER, mCursor.getString(31));
				fours.put(LAST_UPDATED_DATE, mCursor.getString(32));
				fours.put(SDP_USER_ID, mCursor.getString(33));
				fours.put(IS_E, mCursor.getString(34));
				fours.put(ORGID, mCursor.getString(35));
				fours.put(HELP_HOT_LINE, mCursor.getString(36));
				fours.put(QUICK_ADJUSTMENTS, mCursor.getString(37));
				list.add(fours);
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return list;
	}

	/**
	 * 根据省份城市获取4S店
	 *
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getFoursByProvinceCity(
			String province, String city, String car_brand_code) {
		// Province and city are both contains matches wrapped in % on each side, unlike the prefix
		// matches of getFourS, and both are always applied.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor mCursor = null;

		try {
			final String[] columns = { ID, DLR_ID, DLR_CODE, DLR_SHORT_NAME,
					DLR_FULL_NAME, DLR_TYPE, PARENT_DLR_CODE, PROVINCE, CITY,
					COUNTY_CODE, CONTACT_ADDR, ZIP, EMAIL, SMALL_AREA_CODE,
					BIG_AREA_CODE, PROVINCE_ID, CITY_ID, COUNTY_ID,
					CAR_BRAND_CODE, ORG_ID, SHOW_ORDER, SALE_HOT_LINE,
					SE_HOT_LINE, LONGITUDE, LATITUDE, WECHAT, IS_SECURITY,
					DLR_LEVEL, IS_ENABLE, CREATOR, CREATED_DATE, MODIFIER,
					LAST_UPDATED_DATE, SDP_USER_ID, IS_E, ORGID , HELP_HOT_LINE,
					QUICK_ADJUSTMENTS};

			// Java string concatenation turns a null argument into the text null, so a null city
			// searches for %null%. An empty city gives %%, which matches any non-NULL value but
			// not rows whose column is NULL.
			if (StringUtils.isEmpty(car_brand_code)) {
				mCursor = db.query(T_TABLE_FOURS_DOWNLOAD, columns,
						PROVINCE + " like ? AND " + CITY + " like ? ",
						new String[] { "%" + province + "%",
								"%" + city + "%" }, null, null, null);
			} else {
				// A non-empty brand code adds an exact CAR_BRAND_CODE equality as a third bound
				// argument.
				mCursor = db.query(T_TABLE_FOURS_DOWNLOAD, columns,
						PROVINCE + " like ? AND " + CITY + " like ? AND "
								+ CAR_BRAND_CODE + " = ? ", new String[] {
								"%" + province + "%", "%" + city + "%",
								car_brand_code }, null, null, null);
			}

			// Copied with the same indexes as the other list readers.
			while (mCursor != null && mCursor.moveToNext()) {
				HashMap<String, String> fours = new HashMap<String, String>();
				fours.put(DLR_ID, mCursor.getString(1));
				fours.put(DLR_CODE, mCursor.getString(2));
				fours.put(DLR_SHORT_NAME, mCursor.getString(3));
				fours.put(DLR_FULL_NAME, mCursor.getString(4));
				fours.put(DLR_TYPE, mCursor.getString(5));
				fours.put(PARENT_DLR_CODE, mCursor.getString(6));
				fours.put(PROVINCE, mCursor.getString(7));
				fours.put(CITY, mCursor.getString(8));
				fours.put(COUNTY_CODE, mCursor.getString(9));
				fours.put(CONTACT_ADDR, mCursor.getString(10));
				fours.put(ZIP, mCursor.getString(11));
				fours.put(EMAIL, mCursor.getString(12));
				fours.put(SMALL_AREA_CODE, mCursor.getString(13));
				fours.put(BIG_AREA_CODE, mCursor.getString(14));
				fours.put(PROVINCE_ID, mCursor.getString(15));
				fours.put(CITY_ID, mCursor.getString(16));
				fours.put(COUNTY_ID, mCursor.getString(17));
				fours.put(CAR_BRAND_CODE, mCursor.getString(18));
				fours.put(ORG_ID, mCursor.getString(19));
				fours.put(SHOW_ORDER, mCursor.getString(20));
				fours.put(SALE_HOT_LINE, mCursor.getString(21));
				fours.put(SE_HOT_LINE, mCursor.getString(22));
				fours.put(LONGITUDE, mCursor.getString(23));
				fours.put(LATITUDE, mCursor.getString(24));
				fours.put(WECHAT, mCursor.getString(25));
				fours.put(IS_SECURITY, mCursor.getString(26));
				fours.put(DLR_LEVEL, mCursor.getString(27));
				fours.put(IS_ENABLE, mCursor.getString(28));
				fours.put(CREATOR, mCursor.getString(29));
				fours.put(CREATED_DATE, mCursor.getString(30));
				fours.put(MODIFIER, mCursor.getString(31));
				fours.put(LAST_UPDATED_DATE, mCursor.getString(32));
				fours.put(SDP_USER_ID, mCursor.getString(33));
				fours.put(IS_E, mCursor.getString(34));
				fours.put(ORGID, mCursor.getString(35));
				fours.put(HELP_HOT_LINE, mCursor.getString(36));
				fours.put(QUICK_ADJUSTMENTS, mCursor.getString(37));
				list.add(fours);
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return list;
	}

	/**
	 * 获取单条4S记录
	 *
	 * @return
	 */
	public HashMap<String, String> getFoursByDlrCode(String dlr_code) {
		// Returns an empty map, never null, when the code matches no row or more than one; a
		// caller reading a key from it then gets null.
		HashMap<String, String> fours = new HashMap<String, String>();
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor mCursor = null;

		try {

			final String[] columns = { ID, DLR_ID, DLR_CODE, DLR_SHORT_NAME,
					DLR_FULL_NAME, DLR_TYPE, PARENT_DLR_CODE, PROVINCE, CITY,
					COUNTY_CODE, CONTACT_ADDR, ZIP, EMAIL, SMALL_AREA_CODE,
					BIG_AREA_CODE, PROVINCE_ID, CITY_ID, COUNTY_ID,
					CAR_BRAND_CODE, ORG_ID, SHOW_ORDER, SALE_HOT_LINE,
					SE_HOT_LINE, LONGITUDE, LATITUDE, WECHAT, IS_SECURITY,
					DLR_LEVEL, IS_ENABLE, CREATOR, CREATED_DATE, MODIFIER,
					LAST_UPDATED_DATE, SDP_USER_ID, IS_E, ORGID,HELP_HOT_LINE,
					QUICK_ADJUSTMENTS  };

			// DLR_CODE is bound as a string argument. SQLite applies the column's INTEGER affinity
			// to it during the comparison, so a numeric text code still matches the stored number.
			mCursor = db.query(T_TABLE_FOURS_DOWNLOAD, columns, DLR_CODE
					+ "=? ", new String[] { dlr_code }, null, null, null);

			// Requiring exactly one row means duplicate codes produce the empty map instead of
			// picking one of them.
			if (mCursor != null && mCursor.getCount() == 1) {
				if (mCursor.moveToFirst()) {
					fours.put(DLR_ID, mCursor.getString(1));
					fours.put(DLR_CODE, mCursor.getString(2));
					fours.put(DLR_SHORT_NAME, mCursor.getString(3));
					fours.put(DLR_FULL_NAME, mCursor.getString(4));
					fours.put(DLR_TYPE, mCursor.getString(5));
					fours.put(PARENT_DLR_CODE, mCursor.getString(6));
					fours.put(PROVINCE, mCursor.getString(7));
					fours.put(CITY, mCursor.getString(8));
					fours.put(COUNTY_CODE, mCursor.getString(9));
					fours.put(CONTACT_ADDR, mCursor.getString(10));
					fours.put(ZIP, mCursor.getString(11));
					fours.put(EMAIL, mCursor.getString(12));
					fours.put(SMALL_AREA_CODE, mCursor.getString(13));
					fours.put(BIG_AREA_CODE, mCursor.getString(14));
					fours.put(PROVINCE_ID, mCursor.getString(15));
					fours.put(CITY_ID, mCursor.getString(16));
					fours.put(COUNTY_ID, mCursor.getString(17));
					fours.put(CAR_BRAND_CODE, mCursor.getString(18));
					fours.put(ORG_ID, mCursor.getString(19));
					fours.put(SHOW_ORDER, mCursor.getString(20));
					fours.put(SALE_HOT_LINE, mCursor.getString(21));
					fours.put(SE_HOT_LINE, mCursor.getString(22));
					fours.put(LONGITUDE, mCursor.getString(23));
					fours.put(LATITUDE, mCursor.getString(24));
					fours.put(WECHAT, mCursor.getString(25));
					fours.put(IS_SECURITY, mCursor.getString(26));
					fours.put(DLR_LEVEL, mCursor.getString(27));
					fours.put(IS_ENABLE, mCursor.getString(28));
					fours.put(CREATOR, mCursor.getString(29));
					fours.put(CREATED_DATE, mCursor.getString(30));
					fours.put(MODIFIER, mCursor.getString(31));
					fours.put(LAST_UPDATED_DATE, mCursor.getString(32));
					fours.put(SDP_USER_ID, mCursor.getString(33));
					fours.put(IS_E, mCursor.getString(34));
					fours.put(ORGID, mCursor.getString(35));
					fours.put(HELP_HOT_LINE, mCursor.getString(36));
					fours.put(QUICK_ADJUSTMENTS, mCursor.getString(37));	
				}

			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return fours;
	}

	/**
	 * 获取带有经纬度的4S店
	 *
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getFoursByLocationNotNull() {
		// Returns the rows that have something in either coordinate column.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor mCursor = null;

		try {
			final String[] columns = { ID, DLR_ID, DLR_CODE, DLR_SHORT_NAME,
					DLR_FULL_NAME, DLR_TYPE, PARENT_DLR_CODE, PROVINCE, CITY,
					COUNTY_CODE, CONTACT_ADDR, ZIP, EMAIL, SMALL_AREA_CODE,
					BIG_AREA_CODE, PROVINCE_ID, CITY_ID, COUNTY_ID,
					CAR_BRAND_CODE, ORG_ID, SHOW_ORDER, SALE_HOT_LINE,
					SE_HOT_LINE, LONGITUDE, LATITUDE, WECHAT, IS_SECURITY,
					DLR_LEVEL, IS_ENABLE, CREATOR, CREATED_DATE, MODIFIER,
					LAST_UPDATED_DATE, SDP_USER_ID, IS_E, ORGID,HELP_HOT_LINE,
					QUICK_ADJUSTMENTS };

			// A comparison with NULL is not true, so a row whose LONGITUDE and LATITUDE are both
			// NULL or both empty text is excluded. A row with a value in just one of them is
			// included, and a number stored in either column also counts, since a number never
			// equals empty text.
			mCursor = db.query(T_TABLE_FOURS_DOWNLOAD, columns, LONGITUDE
					+ " != '' OR " + LATITUDE + " != '' ", null, null, null,
					null);

			// Same copying as the other list readers.
			while (mCursor != null && mCursor.moveToNext()) {
				HashMap<String, String> fours = new HashMap<String, String>();
				fours.put(DLR_ID, mCursor.getString(1));
				fours.put(DLR_CODE, mCursor.getString(2));
				fours.put(DLR_SHORT_NAME, mCursor.getString(3));
				fours.put(DLR_FULL_NAME, mCursor.getString(4));
				fours.put(DLR_TYPE, mCursor.getString(5));
				fours.put(PARENT_DLR_CODE, mCursor.getString(6));
				fours.put(PROVINCE, mCursor.getString(7));
				fours.put(CITY, mCursor.getString(8));
				fours.put(COUNTY_CODE, mCursor.getString(9));
				fours.put(CONTACT_ADDR, mCursor.getString(10));
				fours.put(ZIP, mCursor.getString(11));
				fours.put(EMAIL, mCursor.getString(12));
				fours.put(SMALL_AREA_CODE, mCursor.getString(13));
				fours.put(BIG_AREA_CODE, mCursor.getString(14));
				fours.put(PROVINCE_ID, mCursor.getString(15));
				fours.put(CITY_ID, mCursor.getString(16));
				fours.put(COUNTY_ID, mCursor.getString(17));
				fours.put(CAR_BRAND_CODE, mCursor.getString(18));
				fours.put(ORG_ID, mCursor.getString(19));
				fours.put(SHOW_ORDER, mCursor.getString(20));
				fours.put(SALE_HOT_LINE, mCursor.getString(21));
				fours.put(SE_HOT_LINE, mCursor.getString(22));
				fours.put(LONGITUDE, mCursor.getString(23));
				fours.put(LATITUDE, mCursor.getString(24));
				fours.put(WECHAT, mCursor.getString(25));
				fours.put(IS_SECURITY, mCursor.getString(26));
				fours.put(DLR_LEVEL, mCursor.getString(27));
				fours.put(IS_ENABLE, mCursor.getString(28));
				fours.put(CREATOR, mCursor.getString(29));
				fours.put(CREATED_DATE, mCursor.getString(30));
				fours.put(MODIFIER, mCursor.getString(31));
				fours.put(LAST_UPDATED_DATE, mCursor.getString(32));
				fours.put(SDP_USER_ID, mCursor.getString(33));
				fours.put(IS_E, mCursor.getString(34));
				fours.put(ORGID, mCursor.getString(35));
				fours.put(HELP_HOT_LINE, mCursor.getString(36));
				fours.put(QUICK_ADJUSTMENTS, mCursor.getString(37));
				list.add(fours);
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return list;
	}

	/**
	 * 判断是否需要更新，目前使用更新时间来判断
	 *
	 * @return
	 */
	public boolean needToUpdateRecord(Date new_date,
			HashMap<String, String> item) {
		// Works from the stored copy: it looks the row up again by the item's DLR_CODE and parses
		// that row's LAST_UPDATED_DATE.
		Date old_date;
		// If the lookup finds no single row, getFoursByDlrCode returns an empty map and the stored
		// date string passed on is null.
		HashMap<String, String> item_old = getFoursByDlrCode(item
				.get(DLR_CODE));
		old_date = StringUtils.toDate(item_old.get(LAST_UPDATED_DATE));

		// Strictly later only, so identical timestamps return false. A null new_date or old_date
		// makes Date.after throw a NullPointerException, which inside initFoursRecord rolls back
		// the batch.
		return new_date.after(old_date);
	}

	/**
	 * 更新记录
	 *
	 * @return
	 */
	public long updateFoursRecord(HashMap<String, String> item) {
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// Sets every column except ID from the item. Stored values are overwritten even where the
		// item leaves a key out, since a missing key puts SQL NULL.
		ContentValues cv = new ContentValues();

		cv.put(DLR_ID, item.get(DLR_ID));
		cv.put(DLR_CODE, item.get(DLR_CODE));
		cv.put(DLR_SHORT_NAME, item.get(DLR_SHORT_NAME));
		cv.put(DLR_FULL_NAME, item.get(DLR_FULL_NAME));
		cv.put(DLR_TYPE, item.get(DLR_TYPE));
		cv.put(PARENT_DLR_CODE, item.get(PARENT_DLR_CODE));
		cv.put(PROVINCE, item.get(PROVINCE));
		cv.put(CITY, item.get(CITY));
		cv.put(COUNTY_CODE, item.get(COUNTY_CODE));
		cv.put(CONTACT_ADDR, item.get(CONTACT_ADDR));
		cv.put(ZIP, item.get(ZIP));
		cv.put(EMAIL, item.get(EMAIL));
		cv.put(SMALL_AREA_CODE, item.get(SMALL_AREA_CODE));
		cv.put(BIG_AREA_CODE, item.get(BIG_AREA_CODE));
		cv.put(PROVINCE_ID, item.get(PROVINCE_ID));
		cv.put(CITY_ID, item.get(CITY_ID));
		cv.put(COUNTY_ID, item.get(COUNTY_ID));
		cv.put(CAR_BRAND_CODE, item.get(CAR_BRAND_CODE));
		cv.put(ORG_ID, item.get(ORG_ID));
		cv.put(SHOW_ORDER, item.get(SHOW_ORDER));
		cv.put(SALE_HOT_LINE, item.get(SALE_HOT_LINE));
		cv.put(SE_HOT_LINE, item.get(SE_HOT_LINE));
		cv.put(LONGITUDE, item.get(LONGITUDE));
		cv.put(LATITUDE, item.get(LATITUDE));
		cv.put(WECHAT, item.get(WECHAT));
		cv.put(IS_SECURITY, item.get(IS_SECURITY));
		cv.put(DLR_LEVEL, item.get(DLR_LEVEL));
		cv.put(IS_ENABLE, item.get(IS_ENABLE));
		cv.put(CREATOR, item.get(CREATOR));
		cv.put(CREATED_DATE, item.get(CREATED_DATE));
		cv.put(MODIFIER, item.get(MODIFIER));
		cv.put(LAST_UPDATED_DATE, item.get(LAST_UPDATED_DATE));
		cv.put(SDP_USER_ID, item.get(SDP_USER_ID));
		cv.put(IS_E, item.get(IS_E));
		cv.put(ORGID, item.get(ORGID));
		cv.put(HELP_HOT_LINE, item.get(HELP_HOT_LINE));
		cv.put(QUICK_ADJUSTMENTS, item.get(QUICK_ADJUSTMENTS));

		// Updates every row carrying this DLR_CODE and returns how many changed; DLR_CODE itself
		// is rewritten with its own value.
		return db.update(T_TABLE_FOURS_DOWNLOAD, cv, DLR_CODE + " = ? ",
				new String[] { item.get(DLR_CODE) });
	}

	/**
	 * 判断四S店表是否有数据，若无则返回true
	 *
	 * @return
	 */
	public boolean isFirstDownLoad() {
		// Reports whether the table has no rows at all; any row, whatever its content, makes the
		// result false.
		boolean result = true;
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor mCursor = null;

		try {
			// Only two columns are fetched because only the existence of a row matters.
			final String[] columns = { ID, DLR_CODE };

			mCursor = db.query(T_TABLE_FOURS_DOWNLOAD, columns, null, null,
					null, null, null);

			// moveToFirst is false on an empty cursor, so an empty table, like a null cursor,
			// keeps the result true.
			if (mCursor == null || !mCursor.moveToFirst()) {
				result = true;
			} else {
				result = false;
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return result;
	}

	/**
	 * 判断4S店是否已存在
	 *
	 * @param dlr_code
	 * @return
	 */
	public boolean isFoursExistRecord(String dlr_code) {
		// True only when exactly one row carries the code. None or several give false, which
		// initFoursRecord reads as absent and answers with an insert.
		boolean result = false;
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor mCursor = null;

		try {
			final String[] columns = { ID, DLR_CODE };

			mCursor = db.query(T_TABLE_FOURS_DOWNLOAD, columns, DLR_CODE
					+ " = ? ", new String[] { dlr_code }, null, null, null);

			// getCount counts every match, so a code stored in two rows fails this test.
			if (mCursor != null && mCursor.getCount() == 1) {
				if (mCursor.moveToFirst()) {
					result = true;
				}
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return result;
	}

	/**
	 * 判断表是否有数据，若无则返回true
	 * 
	 * @return
	 */
	public boolean isTableEmpty() {
		// Gives the same answer as isFirstDownLoad: true for a table with no rows.
		boolean result = true;
		final SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor mCursor = null;

		try {
			final String[] columns = { ID, DLR_CODE };

			// The always-true selection 1 = 1 behaves like passing no selection, so every row
			// qualifies.
			mCursor = db.query(T_TABLE_FOURS_DOWNLOAD, columns, " 1 = 1 ", null,
					null, null, null);

			if (mCursor != null) {
				// A new cursor starts before the first row, so the first moveToNext succeeds
				// exactly when at least one row exists.
				if (mCursor.moveToNext()) {
					result = false;
				}
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return result;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// Closes mDbHelper itself, the helper object obtained from the application, not just a
		// handle used by this instance.
		try {
			mDbHelper.close();
		} catch (Exception e) {
			// A failure while closing is logged with an empty message and not rethrown, so callers
			// see no error.
			Logger.e(TAG, "", e);
		}
	}

}
