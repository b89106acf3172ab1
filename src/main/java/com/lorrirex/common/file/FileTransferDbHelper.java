/*
 * Stores file upload and download tasks in one SQLite table and maps its rows to and from
 * FileTransferItem. A row is addressed by its Guid together with its Is_Download flag, so one guid
 * can have an upload row and a download row; each update, single lookup and keyed delete filters
 * on that pair. Writes run inside a transaction, and every public method closes mDbHelper in its
 * finally block, so each call opens the database again. Times are stored as text in TIME_FORMAT
 * and parsed back through DateUtil.
 */
package com.lorrirex.common.file;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrirex.common.app.BaseApplication;
import com.lorrirex.common.enums.FileSecurityLevel;
import com.lorrirex.common.log.Logger;
import com.lorrirex.common.sql.SQLiteHelper;
import com.lorrirex.common.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileTransferDbHelper {

	public static final String TABLE_FILE_TRANSFER = "T_File_Transfer";

	/**
	 * Column names are used both as ContentValues keys and inside hand-built SQL, so they must
	 * match the names in SQL_CREATE_SCRIPT.
	 */
	public static final String ID = "ID";
	public static final String GUID = "Guid";
	public static final String IS_DOWNLOAD = "Is_Download";
	public static final String SECURITY_LEVEL = "Security_Level";
	public static final String URL = "URL";
	public static final String MODULE_CODE = "Module_Code";
	public static final String TASK_STATUS = "Task_Status";
	public static final String BLOCK_TOTAL_SIZE = "Block_Total_Size";
	public static final String BLOCK_CURRENT_SIZE = "Block_Current_Size";
	public static final String START_TIME = "Start_Time";
	public static final String END_TIME = "End_Time";
	public static final String FILE_SIZE = "File_Size";
	public static final String FILE_PATH = "File_Path";

	/**
	 * SQLite fills ID. Is_Download holds 1 or 0, Security_Level and Task_Status hold the enums'
	 * numeric values, and the two time columns receive strings formatted with TIME_FORMAT.
	 */
	public static final String SQL_CREATE_SCRIPT = "CREATE TABLE [T_File_Transfer] (" +
			"[ID] INTEGER PRIMARY KEY AUTOINCREMENT," +
			"[Guid] VARCHAR(50)," +
			"[Is_Download] INTEGER," +
			"[Security_Level] INTEGER," +
			"[URL] VARCHAR(500)," +
			"[Module_Code] VARCHAR(50)," +
			"[Task_Status] INTEGER," +
			"[Block_Total_Size] INTEGER," +
			"[Block_Current_Size] INTEGER," +
			"[Start_Time] CURRENT_TIMESTAMP," +
			"[End_Time] CURRENT_TIMESTAMP," +
			"[File_Size] INTEGER," +
			"[File_Path] VARCHAR(500)" +
			")";

	public static final String SQL_DROP_SCRIPT = "DROP TABLE IF EXISTS [T_File_Transfer]";

	/**
	 * The same pattern both writes and reads Start_Time and End_Time, so changing it leaves
	 * earlier rows in the old format.
	 */
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	private static final String TAG = "FileTransferDbHelper";

	private final SQLiteHelper mDbHelper;

	/**
	 * The application context must be a BaseApplication, or the cast fails; the SQLiteHelper comes
	 * from that application object.
	 */
	public FileTransferDbHelper(Context context) {
		mDbHelper = ((BaseApplication) context.getApplicationContext()).getSQLiteHelper();
	}

	/**
	 * Inserts one item and returns its new row id, or -1 when SQLite rejects the row; on success
	 * insertInner also writes the id back into the item.
	 */
	public long insert(FileTransferItem item) {
		long count = 0;

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		db.beginTransaction();

		try {
			// Each call builds its own formatter, so no SimpleDateFormat instance, which is not
			// thread-safe, is shared between calls.
			SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
			count = insertInner(db, item, timeFormat);

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			// Closing only after endTransaction lets the commit or rollback finish first; close()
			// logs its own errors instead of throwing.
			close();
		}

		return count;
	}

	/**
	 * Inserts every item in one transaction and returns how many were accepted; a null or empty
	 * list returns 0 without opening the database. A row rejected with -1 is only skipped, so the
	 * others still commit, whereas an exception from insertInner rolls back the whole batch.
	 */
	public long insert(List<FileTransferItem> itemList) {
		long count = 0;

		if (itemList == null || itemList.isEmpty()) {
			return count;
		}

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		db.beginTransaction();

		try {
			SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
			for (FileTransferItem item : itemList) {
				// Example: three items where the second is rejected give 1 + 0 + 1 = 2.
				count += insertInner(db, item, timeFormat) != -1 ? 1 : 0;
			}

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			close();
		}

		return count;
	}

	/**
	 * Sets only Task_Status on the rows matching the guid and direction and returns how many rows
	 * changed, 0 when none match.
	 */
	public int update(String fileGuid, boolean isDownload, FileTaskStatus fileTaskStatus) {
		int count = 0;

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		db.beginTransaction();

		try {
			ContentValues cv = new ContentValues();
			cv.put(TASK_STATUS, fileTaskStatus.value());
			count = db.update(TABLE_FILE_TRANSFER, cv,
					GUID + "=? AND " + IS_DOWNLOAD + "=?", new String[] { fileGuid, isDownload ? "1" : "0" });

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			close();
		}

		return count;
	}

	/**
	 * Records the file size and block total together, leaving the other columns untouched.
	 */
	public int update(String fileGuid, boolean isDownload, long fileSize, int blockTotalSize) {
		int count = 0;

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		db.beginTransaction();

		try {
			ContentValues cv = new ContentValues();
			cv.put(FILE_SIZE, fileSize);
			cv.put(BLOCK_TOTAL_SIZE, blockTotalSize);
			count = db.update(TABLE_FILE_TRANSFER, cv,
					GUID + "=? AND " + IS_DOWNLOAD + "=?", new String[] { fileGuid, isDownload ? "1" : "0" });

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			close();
		}

		return count;
	}

	/**
	 * Writes only Block_Current_Size; each call opens, commits and closes the database on its own.
	 */
	public int update(String fileGuid, boolean isDownload, int blockCurrentSize) {
		int count = 0;

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		db.beginTransaction();

		try {
			ContentValues cv = new ContentValues();
			cv.put(BLOCK_CURRENT_SIZE, blockCurrentSize);
			count = db.update(TABLE_FILE_TRANSFER, cv,
					GUID + "=? AND " + IS_DOWNLOAD + "=?", new String[] { fileGuid, isDownload ? "1" : "0" });

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			close();
		}

		return count;
	}

	/**
	 * isStart selects the column: true writes Start_Time, false writes End_Time, both as
	 * TIME_FORMAT text.
	 */
	public int update(String fileGuid, boolean isDownload, Date time, boolean isStart) {
		int count = 0;

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		db.beginTransaction();

		try {
			ContentValues cv = new ContentValues();
			cv.put(isStart ? START_TIME : END_TIME, DateUtil.formatDate(time, new SimpleDateFormat(TIME_FORMAT)));
			count = db.update(TABLE_FILE_TRANSFER, cv,
					GUID + "=? AND " + IS_DOWNLOAD + "=?", new String[] { fileGuid, isDownload ? "1" : "0" });

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			close();
		}

		return count;
	}

	/**
	 * Counts rows with the given status; FileTaskStatus.Default instead counts every row, whatever
	 * its status.
	 */
	public int getTotalCount(FileTaskStatus fileTaskStatus) {
		int count = 0;

		SQLiteDatabase db = mDbHelper.getReadableDatabase();

		Cursor cur = null;
		try {
			String sql = null;
			if (fileTaskStatus == FileTaskStatus.Default) {
				sql = "select count(*) from " + TABLE_FILE_TRANSFER;
				cur = db.rawQuery(sql, null);
			} else {
				sql = "select count(*) from " + TABLE_FILE_TRANSFER + " where " + TASK_STATUS + " = ?";
				cur = db.rawQuery(sql, new String[] { String.valueOf(fileTaskStatus.value()) });
			}

			// count(*) yields a single row, so count stays 0 only when no cursor or row comes
			// back.
			if (cur != null && cur.getCount() == 1 && cur.moveToFirst()) {
				count = cur.getInt(0);
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}

		return count;
	}

	/**
	 * Returns the row for the guid and direction, or null when nothing matches or when more than
	 * one row matches, because the cursor must hold exactly one row.
	 */
	public FileTransferItem getFileTransferItem(String fileGuid, boolean isDownload) {
		FileTransferItem item = null;

		SQLiteDatabase db = mDbHelper.getReadableDatabase();

		Cursor cur = null;
		try {
			String[] columns = new String[] { ID, GUID, IS_DOWNLOAD, SECURITY_LEVEL, URL, MODULE_CODE, TASK_STATUS,
					BLOCK_TOTAL_SIZE, BLOCK_CURRENT_SIZE, START_TIME, END_TIME, FILE_SIZE, FILE_PATH };

			cur = db.query(TABLE_FILE_TRANSFER, columns,
					GUID + "=? AND " + IS_DOWNLOAD + "=?", new String[] { fileGuid, isDownload ? "1" : "0" }, null,
					null, null);

			if (cur != null && cur.getCount() == 1 && cur.moveToFirst()) {
				SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
				item = getFileTransferItemInner(cur, timeFormat);
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}

		return item;
	}

	/**
	 * Lists items in ascending ID order, optionally filtered by any of several statuses and by
	 * direction, where null means both directions. limit is a positive row cap or -1 for no cap;
	 * offset is the number of rows to take from the end of the matches, or -1 to start at the
	 * first row. Any other value of either throws IllegalArgumentException.
	 */
	public List<FileTransferItem> getFileTransferItemList(FileTaskStatus[] fileTaskStatus, Boolean isDownload,
			int limit, int offset) {

		if (limit <= 0 && limit != -1) {
			throw new IllegalArgumentException("'limit' is invalid: " + limit);
		}

		if (offset <= 0 && offset != -1) {
			throw new IllegalArgumentException("'offset' is invalid: " + offset);
		}

		StringBuilder whereString = new StringBuilder();

		// Statuses are joined with or and wrapped in parentheses so that a following and applies
		// to the whole group; their numeric values are written into the SQL directly. A null or
		// empty array adds no status filter.
		if (fileTaskStatus != null && fileTaskStatus.length > 0) {
			for (FileTaskStatus status : fileTaskStatus) {
				if (whereString.length() > 0) {
					whereString.append(" or ");
				}
				whereString.append(TASK_STATUS).append(" = ").append(status.value());
			}

			whereString.insert(0, " where (").append(")");
		}

		// Two statuses with isDownload true give " where (Task_Status = x or Task_Status = y) and
		// Is_Download = 1".
		if (isDownload != null) {
			if (whereString.length() > 0) {
				whereString.append(" and ");
			} else {
				whereString.append(" where ");
			}
			whereString.append(IS_DOWNLOAD).append(" = ").append(isDownload.booleanValue() ? "1" : "0");
		}

		List<FileTransferItem> items = new ArrayList<FileTransferItem>();

		SQLiteDatabase db = mDbHelper.getReadableDatabase();

		Cursor cur = null;
		try {
			// Counting the matches first lets the window be placed relative to the end of the
			// result.
			String sql = "select count(*) from " + TABLE_FILE_TRANSFER + whereString.toString();

			cur = db.rawQuery(sql, null);

			int total = 0;
			if (cur != null) {
				if (cur.getCount() == 1 && cur.moveToFirst()) {
					total = cur.getInt(0);
				}
				cur.close();
				cur = null;
			}

			// Example: 10 matching rows, offset 3 and limit 5 give startRow 7 and rowCount min(3,
			// 5) = 3, so the last three rows are returned; an offset larger than the total leaves
			// startRow at 0.
			int startRow = 0;
			if (offset != -1 && offset <= total) {
				startRow = total - offset;
			}

			// With limit -1 every row from startRow to the end is read.
			int rowCount = limit == -1 ? total - startRow : Math.min(total - startRow, limit);

			sql = "select " +
					ID + "," + GUID + "," + IS_DOWNLOAD + "," + SECURITY_LEVEL + "," + URL + "," + MODULE_CODE + "," +
					TASK_STATUS + "," + BLOCK_TOTAL_SIZE + "," + BLOCK_CURRENT_SIZE + "," + START_TIME + "," +
					END_TIME + "," + FILE_SIZE + "," + FILE_PATH +
					" from " + TABLE_FILE_TRANSFER + whereString.toString()
					+ " order by " + ID + " asc"
					+ " limit ?"
					+ " offset ?";

			cur = db.rawQuery(sql, new String[] { String.valueOf(rowCount), String.valueOf(startRow) });

			if (cur != null) {
				SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
				while (cur.moveToNext()) {
					FileTransferItem item = getFileTransferItemInner(cur, timeFormat);
					items.add(item);
				}
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
			close();
		}

		return items;
	}

	/**
	 * Deletes the rows keyed by guid and direction and returns how many were removed.
	 */
	public int delete(String fileGuid, boolean isDownload) {
		return delete(
				GUID + "=? AND " + IS_DOWNLOAD + "=?", new String[] { fileGuid, isDownload ? "1" : "0" });
	}

	/**
	 * The clause and arguments go straight to SQLiteDatabase.delete, so a null whereClause removes
	 * every row in the table.
	 */
	public int delete(String whereClause, String[] whereArgs) {
		int count = 0;

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		db.beginTransaction();

		try {
			count = db.delete(TABLE_FILE_TRANSFER, whereClause, whereArgs);

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			close();
		}

		return count;
	}

	/**
	 * Builds an item from the cursor's current row, looking each column up by name so it works
	 * with both the query() and the rawQuery() column lists. Is_Download is true for any non-zero
	 * value, and the numeric security level and status go back through the enums' valueOf.
	 */
	private FileTransferItem getFileTransferItemInner(Cursor cur, SimpleDateFormat timeFormat) {
		FileTransferItem item = new FileTransferItem();
		item.setId(cur.getInt(cur.getColumnIndex(ID)));
		item.setGuid(cur.getString(cur.getColumnIndex(GUID)));
		item.setDownload(cur.getInt(cur.getColumnIndex(IS_DOWNLOAD)) != 0);
		item.setSecurityLevel(FileSecurityLevel.valueOf((byte) cur.getInt(cur.getColumnIndex(SECURITY_LEVEL))));
		item.setUrl(cur.getString(cur.getColumnIndex(URL)));
		item.setModuleCode(cur.getString(cur.getColumnIndex(MODULE_CODE)));
		item.setTaskStatus(FileTaskStatus.valueOf(cur.getInt(cur.getColumnIndex(TASK_STATUS))));
		item.setBlockTotalSize(cur.getInt(cur.getColumnIndex(BLOCK_TOTAL_SIZE)));
		item.setBlockCurrentSize(cur.getInt(cur.getColumnIndex(BLOCK_CURRENT_SIZE)));
		item.setStartTime(DateUtil.parseDate(cur.getString(cur.getColumnIndex(START_TIME)), timeFormat));
		item.setEndTime(DateUtil.parseDate(cur.getString(cur.getColumnIndex(END_TIME)), timeFormat));
		item.setFileSize(cur.getLong(cur.getColumnIndex(FILE_SIZE)));
		item.setFilePath(cur.getString(cur.getColumnIndex(FILE_PATH)));
		return item;
	}

	/**
	 * Writes every field except ID, which SQLite assigns, and returns the row id from insert, or
	 * -1 on rejection. The item's security level and task status must be non-null, because their
	 * value() is read.
	 */
	private long insertInner(SQLiteDatabase db, FileTransferItem item, SimpleDateFormat timeFormat) {
		ContentValues cv = new ContentValues();
		cv.put(GUID, item.getGuid());
		cv.put(IS_DOWNLOAD, item.isDownload() ? 1 : 0);
		cv.put(SECURITY_LEVEL, item.getSecurityLevel().value());
		cv.put(URL, item.getUrl());
		cv.put(MODULE_CODE, item.getModuleCode());
		cv.put(TASK_STATUS, item.getTaskStatus().value());
		cv.put(BLOCK_TOTAL_SIZE, item.getBlockTotalSize());
		cv.put(BLOCK_CURRENT_SIZE, item.getBlockCurrentSize());
		cv.put(START_TIME, DateUtil.formatDate(item.getStartTime(), timeFormat));
		cv.put(END_TIME, DateUtil.formatDate(item.getEndTime(), timeFormat));
		cv.put(FILE_SIZE, item.getFileSize());
		cv.put(FILE_PATH, item.getFilePath());
		long rowId = db.insert(TABLE_FILE_TRANSFER, null, cv);
		if (rowId != -1) {
			Cursor cursor = null;
			try {
				// last_insert_rowid() reports the row just inserted on this connection; the select
				// gives that value once per table row, and distinct folds those into one row.
				String sql = "select distinct last_insert_rowid() from " + TABLE_FILE_TRANSFER;
				cursor = db.rawQuery(sql, null);
				if (cursor.moveToPosition(0)) {
					item.setId(cursor.getLong(0));
				} else {
					// Throwing here rolls back the caller's transaction, since
					// setTransactionSuccessful is then never reached.
					throw new RuntimeException("Insert error: " + sql);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return rowId;
	}

	/**
	 * Closes mDbHelper after each operation; failures are logged rather than thrown, so they
	 * cannot replace the method's result or an exception already in flight.
	 */
	private void close() {
		try {
			mDbHelper.close();
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
	}
}
