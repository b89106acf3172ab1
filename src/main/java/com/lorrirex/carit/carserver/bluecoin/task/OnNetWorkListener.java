/*
 * Receives a request's outcome: parsed data on success, or a status code and message.
 */
package com.lorrirex.carit.carserver.bluecoin.task;

public interface OnNetWorkListener {
	
	public void onNetWorkSuccess(Object o);
	
	public void onNetWorkError(int type, String msg);
}
