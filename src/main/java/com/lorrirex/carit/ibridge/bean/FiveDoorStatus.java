package com.lorrirex.carit.ibridge.bean;

/**
 * Door states of the Bluetooth T-box record: hel01 front left, hel02 front right, hel03 back
 * left, hel04 back right; "1" is open.
 */
public class FiveDoorStatus {
	private String hel01;
	private String hel02;
	private String hel03;
	private String hel04;

	public String getHel01() {
		return hel01;
	}

	public String getHel02() {
		return hel02;
	}

	public String getHel03() {
		return hel03;
	}

	public String getHel04() {
		return hel04;
	}
}
