/*
 * Lists device categories as one-byte tags, and valueOf(byte) turns a tag back into its constant.
 */
package com.lorrirex.common.enums;

/**
 * 终端设备系统版本的分类<br>
 * 作用：方便传参。
 */
public enum DeviceCategory {
	/** 未知 */
	None((byte) -1),
	/** PC */
	PC((byte) 1),
	/** 移动设备 */
	Mobile((byte) 2),
	/** 网页 */
	Web((byte) 4);

	private byte mVale;

	private DeviceCategory(byte vale) {
		this.mVale = vale;
	}

	public byte value() {
		return mVale;
	}

	/**
	 * Only -1, 1, 2 and 4 match a case. Any other byte, for example 3, maps to None, the same
	 * result as -1.
	 */
	public static DeviceCategory valueOf(byte value) {
		DeviceCategory r = null;
		switch (value) {
		case -1:
			r = DeviceCategory.None;
			break;
		case 1:
			r = DeviceCategory.PC;
			break;
		case 2:
			r = DeviceCategory.Mobile;
			break;
		case 4:
			r = DeviceCategory.Web;
			break;
		default:
			r = DeviceCategory.None;
			break;
		}
		return r;
	}
}
