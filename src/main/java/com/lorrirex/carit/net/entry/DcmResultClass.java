/*
 * Serializable record of a customer's old name, email and phone number, on top of whatever
 * BaseInfoClass carries; each field is a plain get/set pair with no checks.
 */
package com.lorrirex.carit.net.entry;

import java.io.Serializable;

public class DcmResultClass extends BaseInfoClass implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String custNameOld;
	private String emailOld;
	private String phoneNoOld;
	public String getCustNameOld() {
		return custNameOld;
	}
	public void setCustNameOld(String custNameOld) {
		this.custNameOld = custNameOld;
	}
	public String getEmailOld() {
		return emailOld;
	}
	public void setEmailOld(String emailOld) {
		this.emailOld = emailOld;
	}
	public String getPhoneNoOld() {
		return phoneNoOld;
	}
	public void setPhoneNoOld(String phoneNoOld) {
		this.phoneNoOld = phoneNoOld;
	}
	
}
