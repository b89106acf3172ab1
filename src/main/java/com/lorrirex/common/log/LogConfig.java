package com.lorrirex.common.log;

import java.io.File;

/**
 * 日志配置，应用可在启动时修改。
 */
public class LogConfig
{
    /** 写入文件的最低日志级别 */
    public static LogLevel LOWEST_LEVEL = LogLevel.D;

    /** 日志目录；为 null 时由 DIR_PATH_FORMAT 生成 */
    public static String DIR_PATH = null;

    /** 日志目录格式：SD卡目录、应用名称、设备名称 */
    public static String DIR_PATH_FORMAT = "%s" + File.separator + "%s" + File.separator + "log" + File.separator + "%s";

    /** 单个日志文件的最大字节数 */
    public static long FILE_MAX_SIZE = 1024 * 1024;

    /** 日志文件的最大个数 */
    public static int FILE_MAX_NUMBER = 50;

    /** 日志文件的保存天数 */
    public static int FILE_SAVE_DAYS = 7;
}
