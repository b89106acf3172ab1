/*
 * A serializable holder for one entry's FTP address, URL address and sort order, exposed both as
 * public fields and through plain getters and setters that add no checks.
 */
package com.lorrirex.carit.model;

import java.io.Serializable;

/**
 * 广告细节
 * 
 * @ClassName: ADDetail
 */
public class ADDetail implements Serializable
{
	/**
	 * ftp地址
	 */
	public String ftpAddr;

	/**
	 * url地址
	 */
	public String urlAddr;

	/**
	 * 排序
	 */
	public int orderNo;

	public String getFtpAddr()
	{
		return ftpAddr;
	}

	public void setFtpAddr(String ftpAddr)
	{
		this.ftpAddr = ftpAddr;
	}

	public String getUrlAddr()
	{
		return urlAddr;
	}

	public void setUrlAddr(String urlAddr)
	{
		this.urlAddr = urlAddr;
	}

	public int getOrderNo()
	{
		return orderNo;
	}

	public void setOrderNo(int orderNo)
	{
		this.orderNo = orderNo;
	}

}
