/*
 * Storage operations for cached messages: add one, delete by type and id or delete the whole
 * database file, mark as read, and look up by id.
 */
package com.lorrirex.carit.module.message.db;

import android.content.Context;

public interface CRUD 
{
	//增
	public boolean addColumn(Object obj,Context context);
	
	//删
	public void deleteColumn(String msgTy, String sysInfoId);
	public void deleteDB();
	
	//改
	public boolean update(String sysInfoId);
	
	//查
	public Object query(String sysInfoId);
	public boolean isHavaColumn(String sysInfoId);
	
}
