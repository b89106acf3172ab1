package com.lorrirex.carit.module.activity;

/**
 * The 10403 (join or quit an activity) reply.
 */
public class JoinBean {

	private String errCode;
	private String errDesc;

	public String getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}
}
