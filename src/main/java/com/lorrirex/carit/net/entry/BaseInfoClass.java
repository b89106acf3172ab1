/*
 * Fields common to request and reply objects; subclasses add their own. The request fields have
 * setters, while errCode and errDesc have only getters and get values only when a reply is read
 * into the object.
 */
package com.lorrirex.carit.net.entry;

import java.io.Serializable;

/**
 * 类描述  : 请求与应答的公共字段，字段名即 JSON 键
 */
public class BaseInfoClass implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;		//!<用户ID
	private String passWord;	//!<密码
	private String cardNo;		//!<流量卡号
	private String dcmNo;		//!<DCM号
	/**
	 * email has a setter but no getter, so it is only written for sending.
	 */
	private String email;		//!<邮箱
	/**
	 * Absent on a request; set only when a reply is read into the object.
	 */
	private String errCode;		//!<应答错误码
	private String errDesc;		//!<应答错误描述

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassWord() {
		return this.passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getCardNo() {
		return this.cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getDcmNo() {
		return this.dcmNo;
	}

	public void setDcmNo(String dcmNo) {
		this.dcmNo = dcmNo;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getErrCode() {
		return this.errCode;
	}

	public String getErrDesc() {
		return this.errDesc;
	}
}
