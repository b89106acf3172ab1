/*
 * Holds one message as plain fields with getters and setters. It is Serializable, so the whole
 * object can be written out with Java serialization. errCode and errDesc have getters but no
 * setters, so they get values only through a reader that sets fields directly, never through this
 * class's own methods.
 */
package com.lorrirex.carit.module.message.db;

import java.io.Serializable;

/**
 * One message: an item of the 10301 list (sysInfoLst), the 10302 detail reply (which also
 * carries errCode/errDesc) and a row of msg_info (fields named as the MSGDB columns).
 */
public class MsgInfo implements Serializable {

	/**
	 * Keeps the serialized form's version fixed at 1 instead of letting it be computed from the
	 * class; changing it makes copies serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String errCode;
	private String errDesc;
	private String sysInfoId;
	private String infoTitle;
	private String infoName;
	private String orderNo;
	private String msgType;
	private String infoDate;
	private String infoContent;
	/**
	 * Unlike the other fields, isRead is an int, so a new object reads 0 until setIsRead or a
	 * reader assigns it.
	 */
	private int isRead;

	public String getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public String getSysInfoId() {
		return sysInfoId;
	}

	public void setSysInfoId(String sysInfoId) {
		this.sysInfoId = sysInfoId;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	public String getInfoName() {
		return infoName;
	}

	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getInfoDate() {
		return infoDate;
	}

	public void setInfoDate(String infoDate) {
		this.infoDate = infoDate;
	}

	public String getInfoContent() {
		return infoContent;
	}

	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
