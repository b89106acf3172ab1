/*
 * Names of the msg_info table and its columns, plus the SQL strings that MsgCRUD runs against it,
 * so column names are written in one place.
 */
package com.lorrirex.carit.module.message.db;

public class MSGDB 
{
	
	public static final String TB_NAME = "msg_info";
	public static final String ID = "_id";
	public static final String SYS_INFO_ID = "sysInfoId";
	public static final String INFO_TITLE = "infoTitle";
	public static final String INFO_NAME = "infoName";
	public static final String ORDER_NO = "orderNo";
	public static final String MSG_TYPE = "msgType";
	public static final String INFO_DATE = "infoDate";
	public static final String INFO_CONTENT = "infoContent";
	public static final String IS_READ = "isRead";
	public static final String USER_ID = "userId";
	
	/**
	 * Every field except _id and isRead has SQLite text affinity. Ordering on sysInfoId
	 * therefore compares strings, so "9" ranks above "10"; max() casts orderNo to integer.
	 */
	public static final String SQL_CREATE_TB = "CREATE TABLE IF NOT EXISTS "+TB_NAME+"("
			+ID+" integer primary key,"
			+SYS_INFO_ID+" varchar,"
			+INFO_TITLE+" varchar,"
			+INFO_NAME+" varchar,"
			+ORDER_NO+" varchar,"
			+MSG_TYPE+" varchar,"
			+INFO_DATE+" varchar,"
			+INFO_CONTENT+" varchar,"
			+IS_READ+" integer,"
			+USER_ID+" varchar)";
	
	public static final String SQL_DROP_TB="DROP TABLE IF EXISTS "+TB_NAME;
	
	/**
	 * Matches rows by sysInfoId alone; isHavaColumn binds its argument here.
	 */
	public static final String SQL_SELECT ="select * from "+TB_NAME+ " where "+SYS_INFO_ID+"=?";
	
	/**
	 * In "limit ?,?" the first value is the row offset and the second the row count; there is no
	 * user or type filter.
	 */
	public static final String SQL_LIMIT = "select * from "+TB_NAME+" order by "+SYS_INFO_ID+" desc limit ?,?;";
	
	/**
	 * An aggregate with no GROUP BY always returns exactly one row. When no row matches,
	 * max_orderNo is NULL, which getMaxOrdNoDB turns into 0.
	 */
	public static final String SQL_GET_MAX_ORDERNO = "SELECT max(CAST("+ORDER_NO+" AS INTEGER)) max_orderNo FROM "+TB_NAME+" WHERE "+USER_ID+"=? and "+MSG_TYPE+"=?";
}
