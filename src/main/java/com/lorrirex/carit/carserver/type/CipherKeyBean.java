package com.lorrirex.carit.carserver.type;

import java.util.Date;

/**
 * Plain holder for a key, its type and its creation time; no value is checked.
 */
public class CipherKeyBean {

	/** 密钥种类 */
	private byte keyTypeValue;

	/** 密钥种类 */
	private String keyTypeName;

	/** 密钥 */
	private String key;

	/** 密匙创建时间 */
	private Date keyCreateTime;

	/**
	 * 构造函数
	 */
	public CipherKeyBean() {

	}

	/**
	 * 构造函数
	 * 
	 * @param keyTypeValue
	 *            密钥类型数值
	 * @param keyTypeName
	 *            密钥类型名称
	 * @param key
	 *            密钥
	 * @param keyCreateTime
	 *            密钥创建时间
	 */
	public CipherKeyBean(byte keyTypeValue, String keyTypeName, String key, Date keyCreateTime) {
		// The Date is stored by reference, so later changes to the caller's Date object show up
		// here.
		this.keyTypeValue = keyTypeValue;
		this.keyTypeName = keyTypeName;
		this.key = key;
		this.keyCreateTime = keyCreateTime;
	}
	
	/** 密钥种类 */
	public byte getKeyTypeValue() {
		return keyTypeValue;
	}

	/** 密钥种类 */
	public void setKeyTypeValue(byte keyTypeValue) {
		this.keyTypeValue = keyTypeValue;
	}

	/** 密钥种类 */
	public String getKeyTypeName() {
		return keyTypeName;
	}

	/** 密钥种类 */
	public void setKeyTypeName(String keyTypeName) {
		this.keyTypeName = keyTypeName;
	}

	/** 密钥 */
	public String getKey() {
		return key;
	}

	/** 密钥 */
	public void setKey(String key) {
		this.key = key;
	}

	/** 密钥创建时间 */
	public Date getKeyCreateTime() {
		return keyCreateTime;
	}

	/** 密钥创建时间 */
	public void setKeyCreateTime(Date keyCreateTime) {
		this.keyCreateTime = keyCreateTime;
	}
}
