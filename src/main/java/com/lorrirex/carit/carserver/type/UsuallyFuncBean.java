/*
 * Describes one shortcut function: its list icon name, grid-mode icon name, label text and whether
 * it appears in the frequent-functions bar, together with column-name constants for the table that
 * holds these entries.
 */
package com.lorrirex.carit.carserver.type;

import java.io.Serializable;

/**
 * No field in this class corresponds to FUNC_TAG or CREATE_DATETIME.
 */
public class UsuallyFuncBean implements Serializable {
	/** 数据表字段名-功能图片标识 */
	public static final String FUNC_ICON = "func_icon";
	/** 数据表字段名-功能文本内容 */
	public static final String FUNC_TEXT = "func_text";
	/** 数据表字段名-加入到常用功能标志位 */
	public static final String FUNC_STATUS = "func_status";
	/** 数据表字段名-功能特征值 */
	public static final String FUNC_TAG = "func_tag";
	/** 数据表字段名-保存时间 */
	public static final String CREATE_DATETIME = "create_datetime";
	/** 功能列表图片标识 */
	private String circleImgName;
	/** 选择模式方格图片标识 */
	private String gridImgName;
	/** 功能文本 */
	private String textName;
	/** 是否显示在常用功能栏 */
	private boolean isShowInMainPage;

	/**
	 * There is no no-argument constructor, so every instance starts with all four values given.
	 */
	public UsuallyFuncBean(String circleImgName, String gridImgName,
			String textName, boolean isShowInMainPage) {
		super();
		this.circleImgName = circleImgName;
		this.gridImgName = gridImgName;
		this.textName = textName;
		this.isShowInMainPage = isShowInMainPage;
	}

	public String getCircleImgName() {
		return circleImgName;
	}

	public void setCircleImgName(String circleImgName) {
		this.circleImgName = circleImgName;
	}

	public String getGridImgName() {
		return gridImgName;
	}

	public void setGridImgName(String gridImgName) {
		this.gridImgName = gridImgName;
	}

	public String getTextName() {
		return textName;
	}

	public void setTextName(String textName) {
		this.textName = textName;
	}

	/**
	 * Bean-style naming for a boolean: the property is showInMainPage, read by isShowInMainPage
	 * and written by setShowInMainPage.
	 */
	public boolean isShowInMainPage() {
		return isShowInMainPage;
	}

	public void setShowInMainPage(boolean isShowInMainPage) {
		this.isShowInMainPage = isShowInMainPage;
	}
}
