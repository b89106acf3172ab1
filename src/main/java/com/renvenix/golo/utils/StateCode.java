/*
 * Status codes shared across the client. Zero means a successful socket connect, and it is the
 * value goloWifiSettings compares connectStatus against. Socket failures and read outcomes use the
 * 1000 range; WiFi settings replies use 20 to 24.
 */
package com.renvenix.golo.utils;

/**
 * 内部状态码
 */
public class StateCode {

    /** error */
    /** socket连接失败 **/
    public static final int SOCKET_CONNECT_FIAL = -1;
    /** socket读取数据失败 **/
    public static final int SOCKET_READ_DATA_FIAL = 1000;

    /** information */
    /** socket读取数据成功 **/
    public static final int SOCKET_READ_DATA_SUCCESS = 1001;
    
	/**
	 * Socket connect failures are numbered upward from this value.
	 */
	public static final int SOCKET_CONNECT_ERROR_NONE = 1003;
	/** 错误 参数不正确 */
	public static final int SOCKET_CONNECT_ERROR_PARAMENTER_INVALID = 1004;
	/** 错误 主机地址不正确 */
	public static final int SOCKET_CONNECT_ERROR_HOST_INVALID = 1005;
	/** 错误 超时 */
	public static final int SOCKET_CONNECT_ERROR_TIMEOUT = 1006;
	public static final int SOCKET_CONNECT_ERROR_OUT_STREAM_NULL = 1007;// getOutputStream返回null
	public static final int SOCKET_CONNECT_ERROR_GET_STREAM_INVALID = 1007;
	public static final int SOCKET_CONNECT_ERROR_OUT_IOEXCEPTION = 1008;
	public static final int SOCKET_ERROR_WAITED_TIMEOUT = 1009;

    /** success */
    public static final int SOKCET_CONNECT_SUCCESS = 0;
    
    /** wifisettings **/
    public static final int GOLOWIFI_SETTING_SUCC = 20;
    /**
     * Setting and query results each have success and failure codes.
     */
    public static final int GOLOWIFI_SETTING_FAIL = 21;
    public static final int GOLOWIFI_QUERY_SUCC = 22;
    public static final int GOLOWIFI_QUERY_FAIL = 23;
    public static final int GOLOWIFI_SERIAL_NO_ERROR = 24;
}
