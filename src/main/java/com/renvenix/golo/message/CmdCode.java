/*
 * Command codes for the WiFi settings messages. buildPacket places one of these in the second byte
 * of the header param, after the fixed 0x2f. The codes are not in call order: setting the SSID
 * uses 9 and querying it uses 8.
 */
package com.renvenix.golo.message;

public class CmdCode {
	/** 打开WiFi **/
	public static final byte CMD_OPEN_WIFI = 0x01;

	/** 汽车实时监测打开wifi模块 **/
	public static final byte CMD_CAR_REAL_MONITORING = 0x02;

	/** 设置密码 **/
	public static final byte CMD_SET_WIFI_PASSWORD = 3;

	/** 查询密码 **/
	public static final byte CMD_QUERY_WIFI_PASSWORD = 4;

	/** 设置休眠时间 **/
	public static final byte CMD_SET_WIFI_SlEEP_TIME = 5;

	/** 查询休眠时间 **/
	public static final byte CMD_QUERY_WIFI_SLEEP_TIME = 6;

	/** 设置SSID **/
	public static final byte CMD_SET_WIFI_SSID = 9;

	/** 查询SSID **/
	public static final byte CMD_QUERY_WIFI_SSID = 8;

	/** 设置密码和SSID **/
	public static final byte CMD_SET_WIFI_PASSWORD_AND_SSID = 10;

}
