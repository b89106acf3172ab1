package com.lorrirex.carit.module.user;

/**
 * Request body of the password and contact commands 102/7 to 102/11, serialised with Gson: the
 * field names are the JSON keys, and fields left null are not sent.
 */
public class PswdUserParams {
	private String userId;
	private String userVin;
	private String phone;
	private String mail;
	private String sign;
	private String passWord;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserVin(String userVin) {
		this.userVin = userVin;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
}
