/*
 * Lists the device types, each carrying a byte code and a display name for passing as parameters.
 */
package com.lorrirex.common.enums;

/**
 * 终端设备类型<br>
 * 作用：方便传参。
 */
public enum DeviceType {
	/** Android手机 */
	Android_Phone((byte) 1, "AndroidPhone"),
	/** Android平板 */
	Android_Pad((byte) 2, "AndroidPad");

	private byte mVale;

	private String mName;

	private DeviceType(byte value, String name) {
		mVale = value;
		mName = name;
	}

	public byte value() {
		return mVale;
	}

	public String getName() {
		return mName;
	}
}
