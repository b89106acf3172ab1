package com.lorrirex.carit.module.activity;

/**
 * One car-owner activity, as an item of the 10401 list (actionLst) and as the whole 10402 detail
 * reply, which also carries errCode/errDesc. canJoin: "1" open, "-1" not yet, "-2" closed;
 * haveJoin "1" joined; actionType "1" has no join button.
 */
public class CarActivitiesBean {

	private String errCode;
	private String errDesc;
	private String actionNo;
	private String actionName;
	private String actionNote;
	private String actionRule;
	private String actionBeginTime;
	private String actionEndTime;
	private String signUpBeginTime;
	private String signUpEndTime;
	private String actionType;
	private String canJoin;
	private String haveJoin;
	private String actionPicturePath;

	public String getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public String getActionNo() {
		return actionNo;
	}

	public String getActionName() {
		return actionName;
	}

	public String getActionNote() {
		return actionNote;
	}

	public String getActionRule() {
		return actionRule;
	}

	public String getActionBeginTime() {
		return actionBeginTime;
	}

	public String getActionEndTime() {
		return actionEndTime;
	}

	public String getSignUpBeginTime() {
		return signUpBeginTime;
	}

	public String getSignUpEndTime() {
		return signUpEndTime;
	}

	public String getActionType() {
		return actionType;
	}

	public String getCanJoin() {
		return canJoin;
	}

	public String getHaveJoin() {
		return haveJoin;
	}

	public void setHaveJoin(String haveJoin) {
		this.haveJoin = haveJoin;
	}

	public String getActionPicturePath() {
		return actionPicturePath;
	}
}
