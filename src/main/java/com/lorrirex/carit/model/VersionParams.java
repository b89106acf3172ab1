package com.lorrirex.carit.model;

/**
 * Request body of the pop-up information query (104/12); Gson sends the field names as keys.
 */
public class VersionParams {

	private String userId;
	private String versionNo;
	private String deviceType;
	private String area;
	private String cardNo;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
}
