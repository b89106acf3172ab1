package com.lorrirex.carit.net.entry;

/**
 * 类描述  : 系统信息详情对象
 */
public class SysInfoDetailClass { 
	/**
	 * All fields are public strings; dates and types arrive unparsed.
	 */
	public String msgType;	//消息类型
	public String infoTitle;	//信息主题
	public String infoDate;		//信息日期
	public String infoName;		//导航点
	public String infoContent;	//详细信息
	
}
