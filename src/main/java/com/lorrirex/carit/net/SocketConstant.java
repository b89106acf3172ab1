/*
 * Holds the default server address and packet constants, plus mutable header state (talkID,
 * messageID, loginMode) that DealPackageHelper.EncodeMsg writes before filling each header.
 */
package com.lorrirex.carit.net;

public class SocketConstant {
	// 请求默认主机跟端口
	public static String SITE = "cardata.example";
	public static int PORT = 5501;

	// 固定头文件信息
	public static final int PACKAGEFRONTLEN = 6;
	/**
	 * Counts header bytes 6 through 70, so bodies start at offset 71.
	 */
	public static final int PACKAGEHEADLEN = 65;
	public static final String PACKAGEHEADSIGN = "LY";

	// start ___包头部分定义___

	public static byte[] talkID = new byte[46];
	public static int messageID = 0;

	public static int versionID = 1;

	public static int encMethod = 0;

	// 0正常登录后的包头，1为登录前的包头
	public static int loginMode = 1;

	public static String IMEI = "";

	/**
	 * errCode 返回错误码 正常为0。
	 */
	public static int errCode = 0;

	// end

	public static final String ENCODESET = "utf-8";

	// 提交成功返回code
	public static final String SUCCESS_CODE = "0";

	// 线程池线程数
	public static final int THREADNUMBER = 5;

	public static final String HTML_SERVER_HEADER = "http://cardatawx.example";

}
