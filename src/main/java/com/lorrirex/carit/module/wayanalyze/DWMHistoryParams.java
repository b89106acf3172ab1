package com.lorrirex.carit.module.wayanalyze;

import java.io.Serializable;

/***
 * DWM 历史行程请求参数实体类
 */
public class DWMHistoryParams implements Serializable {
	/**
	 * 日期类别
	 */
	private String cycleFlag;
	/**
	 * DCM号码
	 */
	private String dcmNo;
	/**
	 * 用户ID
	 */
	private String userId;

	/**
	 * @return the cycleFlag
	 */
	public String getCycleFlag() {
		// Whatever the caller passes to getDWMData is stored here unchecked.
		return cycleFlag;
	}

	/**
	 * @param cycleFlag
	 *            the cycleFlag to set
	 */
	public void setCycleFlag(String cycleFlag) {
		this.cycleFlag = cycleFlag;
	}

	/**
	 * @return the dcmNo
	 */
	public String getDcmNo() {
		return dcmNo;
	}

	/**
	 * @param dcmNo
	 *            the dcmNo to set
	 */
	public void setDcmNo(String dcmNo) {
		this.dcmNo = dcmNo;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
