/*
 * Gson fills this from the reply. A key missing from the reply leaves its field null, including
 * actionLst.
 */
package com.lorrirex.carit.module.activity;

import java.util.List;

/**
 * The 10401 reply: one page of activities.
 */
public class ActivitiesDataVO {

	private String errCode;
	private String errDesc;
	private List<CarActivitiesBean> actionLst;

	public String getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public List<CarActivitiesBean> getActionLst() {
		return actionLst;
	}
}
