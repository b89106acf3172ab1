/*
 * SQLite message cache behind a lazily created singleton. Each method opens a writable database
 * from MsgDBHelper, runs one statement or query, and closes it in finally, so no connection stays
 * open between calls. The shared db field is reassigned on every call. Rows are inserted unread
 * for the user id stored in preferences, marked read by sysInfoId, and read back as MsgInfo lists,
 * either by type and user or page by page.
 */
package com.lorrirex.carit.module.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorrirex.carit.model.MsgOrderCompareByData;
import com.lorrirex.carit.utils.SharePreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgCRUD implements CRUD
{
	private static final String TAG = MsgCRUD.class.getSimpleName();
	
	/**
	 * The %s takes the package name; deleteDB uses the result to find the database file.
	 */
	private static final String DATABASE_PATH = "/data/data/%s/databases";
	
	private static String DB_NAME = "msg.db";
	
	private static int DB_VERSION = 1;
	
	private MsgDBHelper dbHelper;
	
	private String packageName;
	
	private SQLiteDatabase db;
	
	/**
	 * Filled on the first getInstance call; later calls return it and ignore the context they
	 * pass.
	 */
	public static MsgCRUD msgCRUD;
	
	private MsgCRUD(Context context)
	{
		dbHelper = new MsgDBHelper(context, DB_NAME, null, DB_VERSION);
		packageName = context.getPackageName();
		
	}
	
	public static MsgCRUD getInstance(Context context)
	{
		if(msgCRUD == null)
		{
			msgCRUD = new MsgCRUD(context);

		}
		
		return msgCRUD;
	}
	
	@Override
	public void deleteDB() 
	{
		// For a package com.example.app this gives /data/data/com.example.app/databases/msg.db. If
		// the file is missing, nothing happens.
		File file = new File(String.format(DATABASE_PATH, packageName)+"/"+DB_NAME);
		if(file.exists() && file.isFile())
		{
			file.delete();
			Log.e(TAG, "db delete success");
		}
	}

	@Override
	public boolean addColumn(Object obj,Context context) 
	{
		boolean b = false;
		
		db = dbHelper.getWritableDatabase();
		
		// obj must be a MsgInfo; any other type throws ClassCastException before the try block.
		MsgInfo msgInfo = (MsgInfo) obj;

		ContentValues values = new ContentValues();
		
		values.put(MSGDB.SYS_INFO_ID, msgInfo.getSysInfoId());
		values.put(MSGDB.INFO_TITLE, msgInfo.getInfoTitle());
		values.put(MSGDB.INFO_NAME, msgInfo.getInfoName());
		values.put(MSGDB.ORDER_NO, msgInfo.getOrderNo());
		values.put(MSGDB.MSG_TYPE, msgInfo.getMsgType());
		values.put(MSGDB.INFO_DATE, msgInfo.getInfoDate());
		values.put(MSGDB.INFO_CONTENT, msgInfo.getInfoContent());
		// New rows always start unread, and the user id comes from the caller's preferences, not
		// from the message.
		values.put(MSGDB.IS_READ,0);
		values.put(MSGDB.USER_ID, SharePreferenceUtils.getInstance(context).getString("userId"));
		
		try 
		{
			// _id is the nullColumnHack column. The method returns false only when insert throws;
			// otherwise it returns true.
			long id = db.insert(MSGDB.TB_NAME, MSGDB.ID, values);
			Log.e("insert", id+"insert db---------");
		} catch (Exception e) {
			return b;
		}
		finally
		{
			db.close();
		}
		
		return true;
	}

	@Override
	public void deleteColumn(String msgTy,String sysInfoId) 
	{
		db = dbHelper.getWritableDatabase();
		
		try 
		{
			// A row is removed only when both the id and the type match, for every user.
			db.delete(MSGDB.TB_NAME, MSGDB.SYS_INFO_ID+"=? and "+MSGDB.MSG_TYPE+"=?", new String[]{sysInfoId,msgTy});
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			db.close();
		}
	}

	@Override
	public MsgInfo query(String userId) 
	{
		return null;
	}

	@Override
	public boolean update(String sysInfoId) 
	{
		boolean b = false;
		db = dbHelper.getWritableDatabase();
		try 
		{
			ContentValues values = new ContentValues();
			values.put(MSGDB.IS_READ, 1);
			// Marks every row with this sysInfoId as read, whatever its type or user. The result
			// is true whenever no exception occurs, even if zero rows match.
			int id = db.update(MSGDB.TB_NAME, values, MSGDB.SYS_INFO_ID+"=?", new String[]{sysInfoId});
			Log.e("ooo", id+"+++oooooooooooooooo");
			b = true;
		} catch (Exception e) {
		}
		finally
		{
			db.close();
		}
		return b;
	}

	@Override
	public boolean isHavaColumn(String userId) 
	{
		db = dbHelper.getWritableDatabase();
		
		Cursor cursor = null; 
		try 
		{
			// The argument is bound to the sysInfoId placeholder of SQL_SELECT. Any exception
			// falls through to false.
			cursor = db.rawQuery(MSGDB.SQL_SELECT, new String[]{userId});
			if(cursor.getCount()>0)
				return true;
			else
				return false;
		} catch (Exception e) {
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
			db.close();
		}
		
		return false;
	}
	
	//按类型查询
	public List<MsgInfo> getMessageList(String msgType,String userId)
	{
		db = dbHelper.getWritableDatabase();
		Log.e("db", "---getMessageList- begin____");
		List<MsgInfo> msgList = new ArrayList<MsgInfo>();
		Cursor cursor = null;
		String[] columns = {MSGDB.ID,
		                     MSGDB.SYS_INFO_ID,
		                     MSGDB.INFO_TITLE,
		                     MSGDB.INFO_NAME,
		                     MSGDB.ORDER_NO,
		                     MSGDB.MSG_TYPE,
		                     MSGDB.INFO_DATE,
		                     MSGDB.INFO_CONTENT,
		                     MSGDB.IS_READ,
		                     MSGDB.USER_ID};
		
		// Filters on both type and user. The SQL order by sysInfoId only sets the starting order,
		// because the list is sorted again before it is returned.
		String selection = MSGDB.MSG_TYPE+"=? and "+MSGDB.USER_ID+"=?";
		
		String[] selectionArgs = {msgType,userId};
		String groupBy = null;
		String having = null;
		String orderBy = MSGDB.SYS_INFO_ID + " DESC"; 
		cursor = db.query(MSGDB.TB_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		try 
		{
			// An empty result makes moveToFirst false and leaves the list empty.
			boolean isFirst = cursor.moveToFirst();
			if(isFirst)
			{
				do {
					MsgInfo message = new MsgInfo();
					
					message.setSysInfoId(cursor.getString(cursor.getColumnIndex(MSGDB.SYS_INFO_ID)));
					message.setInfoTitle(cursor.getString(cursor.getColumnIndex(MSGDB.INFO_TITLE)));
					message.setInfoName(cursor.getString(cursor.getColumnIndex(MSGDB.INFO_NAME)));
					message.setOrderNo(cursor.getString(cursor.getColumnIndex(MSGDB.ORDER_NO)));
					message.setMsgType(cursor.getString(cursor.getColumnIndex(MSGDB.MSG_TYPE)));
					message.setInfoDate(cursor.getString(cursor.getColumnIndex(MSGDB.INFO_DATE)));
					message.setInfoContent(cursor.getString(cursor.getColumnIndex(MSGDB.INFO_CONTENT)));
					message.setIsRead(cursor.getInt(cursor.getColumnIndex(MSGDB.IS_READ)));
					
					msgList.add(message);
				} while (cursor.moveToNext());				
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
			db.close();
		}
		
		// The final order comes from MsgOrderCompareByData. Collections.sort is stable, so items
		// it ranks equal keep their sysInfoId order.
		Collections.sort(msgList, new MsgOrderCompareByData());
		return msgList;
	}
	
	//分页
	public List<MsgInfo> getMessageList(int pageNum, int pageSize)
	{
		db = dbHelper.getWritableDatabase();
		List<MsgInfo> msgList = new ArrayList<MsgInfo>();
		Cursor cursor = null;
		
		try
		{
			// pageNum starts at 1: pageNum 3 with pageSize 10 binds offset 20 and count 10, which
			// gives rows 21 to 30.
			cursor = db.rawQuery(MSGDB.SQL_LIMIT, new String[]{String.valueOf((pageNum-1)*pageSize), String.valueOf(pageSize)});
			
			if(cursor == null)
				return msgList;
			
			while(cursor.moveToNext())
			{
				MsgInfo message = new MsgInfo();
				
				message.setSysInfoId(cursor.getString(cursor.getColumnIndex(MSGDB.SYS_INFO_ID)));
				message.setInfoTitle(cursor.getString(cursor.getColumnIndex(MSGDB.INFO_TITLE)));
				message.setInfoName(cursor.getString(cursor.getColumnIndex(MSGDB.INFO_NAME)));
				message.setOrderNo(cursor.getString(cursor.getColumnIndex(MSGDB.ORDER_NO)));
				message.setMsgType(cursor.getString(cursor.getColumnIndex(MSGDB.MSG_TYPE)));
				message.setInfoDate(cursor.getString(cursor.getColumnIndex(MSGDB.INFO_DATE)));
				message.setInfoContent(cursor.getString(cursor.getColumnIndex(MSGDB.INFO_CONTENT)));
				message.setIsRead(cursor.getInt(cursor.getColumnIndex(MSGDB.IS_READ)));
				
				msgList.add(message);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
			db.close();
		}

		return msgList;
	}
	
	/**
	 * 查询数据库中该用户该类型消息的最大 orderNo
	 * 
	 * @return	返回最大 orderNo，查询失败时返回 0
	 */
	public int getMaxOrdNoDB(String uId, String msgTy)
	{
		db = dbHelper.getWritableDatabase();
		
		int max = 0;
		Cursor cursor = null;
		
		try {  
			
			cursor = db.rawQuery(MSGDB.SQL_GET_MAX_ORDERNO,new String[]{uId, msgTy});

            // The aggregate row always exists. With no matching rows the value is null,
            // Integer.valueOf throws, the exception is caught, and max stays 0.
            cursor.moveToNext();
            String maxOrderNo = cursor.getString(cursor.getColumnIndex("max_orderNo")); 
            max = Integer.valueOf(maxOrderNo);
            Log.e("fuck", maxOrderNo+"------"+max+"------");
        } catch (Exception e) {  
        	e.printStackTrace();
        }  
		finally
		{
			if(cursor!=null)
				cursor.close();
			db.close();
		}
		
		return max;
	}
}
