/*
 * Forwards static logging calls to one shared ApplicationLogger once start has created it, and to
 * Android's Log otherwise. start and stop are synchronized and swap the volatile field. Each
 * logging method reads the field once into a local, so a concurrent stop cannot null it between
 * the check and the call.
 */
package com.lorrirex.common.log;

import android.content.Context;
import android.util.Log;

/**
 * 日志记录入口：静态方法转给应用日志记录器；start 之前只输出到控制台。
 */
public final class Logger
{
    /**
     * The field is null before start and after stop. It is volatile so logging threads see each
     * change without locking.
     */
    private static volatile ApplicationLogger sLogger;

    private Logger()
    {
    }

    /**
     * 启动日志记录。
     * @param context 上下文，其应用须为 BaseApplication
     * @param moduleName 日志模块名称
     * @return 成功则返回 true；否则，返回 false
     */
    public static synchronized boolean start(Context context, String moduleName)
    {
        if (sLogger == null)
        {
            // Only the first start creates the logger, so a different moduleName is ignored until
            // stop clears it. Later calls run start again on the existing instance.
            sLogger = new ApplicationLogger(moduleName);
        }
        return sLogger.start(context);
    }

    /**
     * 停止日志记录，并写出队列中的日志。
     */
    public static synchronized void stop()
    {
        if (sLogger != null)
        {
            sLogger.stop();
            // Clearing the field after stop sends later calls back to the console fallback.
            sLogger = null;
        }
    }

    public static void v(String tag, String msg, Throwable tr)
    {
        ILogger logger = sLogger;
        // String.valueOf turns a null message into "null" before it reaches Log.
        if (logger != null) logger.v(tag, msg, tr); else Log.v(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg)
    {
        ILogger logger = sLogger;
        if (logger != null) logger.d(tag, msg); else Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr)
    {
        ILogger logger = sLogger;
        if (logger != null) logger.d(tag, msg, tr); else Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg)
    {
        ILogger logger = sLogger;
        if (logger != null) logger.i(tag, msg); else Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg)
    {
        ILogger logger = sLogger;
        if (logger != null) logger.w(tag, msg); else Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr)
    {
        ILogger logger = sLogger;
        if (logger != null) logger.w(tag, msg, tr); else Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg)
    {
        ILogger logger = sLogger;
        if (logger != null) logger.e(tag, msg); else Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg)
    {
        ILogger logger = sLogger;
        if (logger != null) logger.e(tag, msg); else Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr)
    {
        ILogger logger = sLogger;
        if (logger != null) logger.e(tag, msg, tr); else Log.e(tag, String.valueOf(msg), tr);
    }
}
