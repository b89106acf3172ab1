/*
 * A value holder whose fields are set only in the constructor and read through getters.
 */
package com.lorrirex.carit.carserver.type;

/**
 * One agency service item of the spinner; the spinner shows its name.
 */
public class SpinnerDict {
	private int id;
	private String code;
	private String name;
	private String commission_charge;
	private String commission_business_fee;

	public SpinnerDict(int id, String code, String name, String commission_charge, String commission_business_fee) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.commission_charge = commission_charge;
		this.commission_business_fee = commission_business_fee;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getCommission_charge() {
		return commission_charge;
	}

	public String getCommission_business_fee() {
		return commission_business_fee;
	}

	@Override
	public String toString() {
		// ArrayAdapter rows show toString, so the spinner shows the name, and a null name gives
		// null here.
		return name;
	}
}
