/*
 * Base for the module's loggers: the v/d/i/w/e/wtf overloads turn their arguments into one string
 * and pass it with a level to the subclass's save, while start, dump and print give subclasses
 * shared file and console output. start prepares the log directory on external storage and, when a
 * context is given, one under the app's data directory, deleting unrecognised, expired and excess
 * files in each. dump appends text to the newest file of the external directory when storage is
 * available, else of the app directory, else to the console. Files are named yyyyMMdd_NNN.log; the
 * sorted file list, current day and sequence number are read from disk on the first write and then
 * advanced in memory as days change or files fill up.
 */
package com.lorrirex.common.log;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;

import com.lorrirex.common.app.BaseApplication;
import com.lorrirex.common.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 日志记录类基类。
 */
public abstract class AbstractLogger implements ILogger
{
    private static final String TAG = AbstractLogger.class.getName();

    private LogTagFilter      mTagFilter;
    private LogFileNameFilter mFileNameFilter; // 日志文件名过滤器
    private DecimalFormat     mFileCountFormat; // 日志文件序号格式

    private String mAppName; // 应用名称，运行 start 函数时设置
    private String mModuleName; // 日志模块名称
    private String mDeviceName; // 设备名称，运行 start 函数时设置

    private Context       mContext;       // 上下文，start 函数由此设置
    /**
     * -1 marks that the sequence and date have not yet been read from disk; getCurLogFileInfo only
     * does its work while the field holds that value.
     */
    private int           mFileCount = -1; // 日志文件序号，用于直接生产新日志文件名
    private Date          mFileDate  = null; // 最新日志文件的日期，用于直接生产新日志文件名
    /**
     * Kept ascending by name, so index 0 is the oldest file and the last entry the newest; stays
     * null until the first write, when getLatestLogFile fills it.
     */
    private List<File>    mSortedLogFiles = null; // 排序好的日志文件列表
    private Comparator<File> mFileComparator; // 文件比较器

    /**
     * 问题记录类构造函数。
     * @param moduleName 模块名称
     */
    protected AbstractLogger(String moduleName)
    {
        mModuleName = moduleName;

        mTagFilter = new LogTagFilter();
        mFileNameFilter = new LogFileNameFilter();

        // Builds the pattern "000", so sequence numbers are zero-padded to at least three digits:
        // 7 becomes "007", while 1234 keeps all four digits.
        StringBuilder bs = new StringBuilder();
        for (int i = 0; i < 3; ++i)
        {
            bs.append('0');
        }
        mFileCountFormat = new DecimalFormat(bs.toString());

        // Orders nulls first, then by file name ignoring case; with names of the form
        // yyyyMMdd_NNN.log this puts older days first and, within a day, lower sequence numbers
        // first as long as they have the same number of digits.
        mFileComparator = new Comparator<File>()
        {
            @Override
            public int compare(File lhs, File rhs)
            {
                return (lhs == null && rhs == null)
                        ? 0
                        : (lhs == null
                                ? -1
                                : ((rhs == null)
                                        ? 1
                                        : lhs.getName().compareToIgnoreCase(rhs.getName())));
            }
        };
    }

    /**
     * Every level method hands its level to save; Object overloads go through String.valueOf, so a
     * null message is saved as "null", and Throwable overloads append the stack trace via concat.
     */
    @Override
    public void v(String tag, String msg)
    {
        save(LogLevel.V, tag, msg);
    }

    @Override
    public void v(String tag, Object msg)
    {
        save(LogLevel.V, tag, String.valueOf(msg));
    }

    @Override
    public void v(String tag, String msg, Throwable tr)
    {
        save(LogLevel.V, tag, concat(msg, tr));
    }

    @Override
    public void v(String tag, Object msg, Throwable tr)
    {
        save(LogLevel.V, tag, concat(String.valueOf(msg), tr));
    }

    @Override
    public void d(String tag, String msg)
    {
        save(LogLevel.D, tag, msg);
    }

    @Override
    public void d(String tag, Object msg)
    {
        save(LogLevel.D, tag, String.valueOf(msg));
    }

    @Override
    public void d(String tag, String msg, Throwable tr)
    {
        save(LogLevel.D, tag, concat(msg, tr));
    }

    @Override
    public void d(String tag, Object msg, Throwable tr)
    {
        save(LogLevel.D, tag, concat(String.valueOf(msg), tr));
    }

    @Override
    public void i(String tag, String msg)
    {
        save(LogLevel.I, tag, msg);
    }

    @Override
    public void i(String tag, Object msg)
    {
        save(LogLevel.I, tag, String.valueOf(msg));
    }

    @Override
    public void i(String tag, String msg, Throwable tr)
    {
        save(LogLevel.I, tag, concat(msg, tr));
    }

    @Override
    public void i(String tag, Object msg, Throwable tr)
    {
        save(LogLevel.I, tag, concat(String.valueOf(msg), tr));
    }

    @Override
    public void w(String tag, String msg)
    {
        save(LogLevel.W, tag, msg);
    }

    @Override
    public void w(String tag, Object msg)
    {
        save(LogLevel.W, tag, String.valueOf(msg));
    }

    @Override
    public void w(String tag, String msg, Throwable tr)
    {
        save(LogLevel.W, tag, concat(msg, tr));
    }

    @Override
    public void w(String tag, Object msg, Throwable tr)
    {
        save(LogLevel.W, tag, concat(String.valueOf(msg), tr));
    }

    @Override
    public void e(String tag, String msg)
    {
        save(LogLevel.E, tag, msg);
    }

    @Override
    public void e(String tag, Object msg)
    {
        save(LogLevel.E, tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg, Throwable tr)
    {
        save(LogLevel.E, tag, concat(msg, tr));
    }

    @Override
    public void e(String tag, Object msg, Throwable tr)
    {
        save(LogLevel.E, tag, concat(String.valueOf(msg), tr));
    }

    /**
     * The wtf overloads use level F, which print sends to Log.wtf.
     */
    @Override
    public void wtf(String tag, String msg)
    {
        save(LogLevel.F, tag, msg);
    }

    @Override
    public void wtf(String tag, Object msg)
    {
        save(LogLevel.F, tag, String.valueOf(msg));
    }

    @Override
    public void wtf(String tag, String msg, Throwable tr)
    {
        save(LogLevel.F, tag, concat(msg, tr));
    }

    @Override
    public void wtf(String tag, Object msg, Throwable tr)
    {
        save(LogLevel.F, tag, concat(String.valueOf(msg), tr));
    }

    /**
     * 获取模块名称。
     * @return 模块名称
     */
    public String getModuleName()
    {
        return mModuleName;
    }

    /**
     * 当前是否为调试状态。
     * @return 调试状态返回 true；否则，返回 false。
     */
    protected boolean isDebug()
    {
        // Always true here, so ApplicationLogger.save echoes every message to the console; a
        // subclass can override it to stop that.
        return true;
    }

    /**
     * 启动问题记录类，成功则返回 true；否则，返回 false。
     * @param context 上下文
     * @return 成功则返回 true；否则，返回 false
     */
    protected boolean start(Context context)
    {
        // A null context is allowed as long as external storage is available; the app and device
        // names then stay null when the external directory path is built.
        mContext = context;
        if (mContext == null && !FileUtil.checkSDCard())
        {
            return false; // 应用上下文与SD卡同时不可用时，无法启动问题记录
        }
        if (mContext != null)
        {
            // The application context must be a BaseApplication or this cast throws
            // ClassCastException; its name and device type feed the external directory path.
            BaseApplication app = (BaseApplication) mContext.getApplicationContext();
            mAppName = app.getName();
            mDeviceName = app.getDeviceType().getName();
        }
        // 创建SD卡日志文件目录，删除无用文件
        if (FileUtil.checkSDCard())
        {
            // Each directory is pruned only when it exists or could be created.
            File logDir = new File(getSDCardLogDirPath());
            if (createLogDirectory(logDir))
            {
                deleteUselessLogFiles(logDir);
            }
        }
        // 创建应用日志文件目录，删除无用文件
        if (mContext != null)
        {
            File logDir = new File(getAppLogDirPath());
            if (createLogDirectory(logDir))
            {
                deleteUselessLogFiles(logDir);
            }
        }
        // Returns true even when neither directory could be created; such a failure shows up later
        // only as an error logged by dump.
        return true;
    }

    /**
     * 停止问题记录类。
     */
    protected void stop()
    {
    }

    /**
     * 过滤指定标记的日志信息。
     *
     * @param tag 标记
     * @return true 表示是，false 表示否
     */
    protected boolean checkTag(String tag)
    {
        return mTagFilter.accept(tag);
    }

    /**
     * 保存问题记录。
     *
     * @param level 记录等级
     * @param tag   标记
     * @param msg   问题记录信息。
     */
    protected abstract void save(LogLevel level, String tag, String msg);

    /**
     * 输出指定信息。
     *
     * @param msg 信息
     * @throws IOException
     */
    protected void dump(String msg) throws IOException
    {
        // External storage is preferred over the app data directory; when neither is usable the
        // text goes to the console at info level.
        if (FileUtil.checkSDCard() || mContext != null)
        {
            String logDirPath = FileUtil.checkSDCard() ? getSDCardLogDirPath() : getAppLogDirPath();
            // May create the file, and an IOException from that propagates to the caller; write
            // and close failures below are only logged.
            File logFile = getLatestLogFile(logDirPath); // 获取日志文件
            BufferedWriter writer = null;
            try
            {
                // 创建指定缓存字节数的字符输出流，将日志信息写入此日志文件
                writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(logFile, true), "UTF-8"));
                writer.write(msg);
            }
            catch (Exception e)
            {
                Log.e(TAG, "Failed to write msg: " + msg, e);
            }
            finally
            {
                if (writer != null)
                {
                    try
                    {
                        writer.close();
                    }
                    catch (IOException e)
                    {
                        Log.e(TAG, "Failed to close the BufferedWriter.", e);
                    }
                }
            }
        }
        else
        {
            Log.i(TAG, msg);
        }
    }

    /**
     * 向控制台输出指定级别、标记与信息。
     *
     * @param level 级别
     * @param tag   标记
     * @param msg   信息
     */
    @TargetApi(8)
    protected void print(LogLevel level, String tag, String msg)
    {
        // A null level prints nothing; S and any unlisted level fall to the default branch and are
        // also dropped.
        if (level == null) return;
        switch (level)
        {
            case V: // 0
                Log.v(tag, msg);
                break;
            case D: // 1
                Log.d(tag, msg);
                break;
            case I: // 2
                Log.i(tag, msg);
                break;
            case W: // 3
                Log.w(tag, msg);
                break;
            case E: // 4
                Log.e(tag, msg);
                break;
            case F: // 5
                // Log.wtf needs API level 8, hence the TargetApi annotation on this method.
                Log.wtf(tag, msg);
                break;
            case S: // 6
            default:
                break;
        }
    }

    /**
     * 获取最新的日志文件。
     *
     * @param logDirPath 日志目录路径
     * @return 最新的日志文件
     * @throws IOException
     */
    private File getLatestLogFile(String logDirPath) throws IOException
    {
        File logFile, logDir = new File(logDirPath);
        // Yields null when the directory can neither be found nor created.
        if (!createLogDirectory(logDir)) // 无法创建目录时返回空
        {
            logFile = null;
        }
        else
        {
            logFile = getLatestLogFile(logDir, new Date());
            // Creates the chosen file empty when it does not exist yet; an IOException here
            // reaches dump's caller.
            if (!logFile.exists())
            {
                logFile.createNewFile();
            }
        }
        return logFile;
    }

    /**
     * 获取最新的日志文件。
     * @param logDir 日志目录路径
     * @param now 当前日期
     * @return 最新的日志文件
     */
    private File getLatestLogFile(File logDir, Date now)
    {
        File file;
        if (logDir == null || !logDir.isDirectory())
        {
            file = null;
        }
        else
        {
            SimpleDateFormat fileFormat = new SimpleDateFormat("yyyyMMdd");
            // First call only: load the sorted file list from disk and take the current day and
            // sequence from its newest entry.
            if (mSortedLogFiles == null)
            {
                mSortedLogFiles = getSortedLogFiles(logDir); // 初始化排序好的目录文件列表
                getCurLogFileInfo(now, fileFormat); // 初始化日志文件信息
            }
            // Days are compared as yyyyMMdd strings, so any change of calendar day, not 24 elapsed
            // hours, restarts the sequence at 1 after expired files are removed.
            String pathPrefix = new StringBuilder()
                                            .append(logDir.getPath()).append(File.separator).toString(),
                   strNow = fileFormat.format(now),
                   strFileDate = fileFormat.format(mFileDate);
            // 如果日期发生变化，则重置日志文件数，并删除过期日志文件
            if (strNow.compareToIgnoreCase(strFileDate) != 0)
            {
                deleteExpiredLogFiles();
                mFileCount = 1;
                mFileDate = now;
                strFileDate = strNow;
            }
            // For example, count 12 gives <dir>/yyyyMMdd_012.log for the current day string.
            file = new File(new StringBuilder()
                                        .append(pathPrefix).append(strFileDate).append("_")
                                        .append(mFileCountFormat.format(mFileCount))
                                        .append(".log").toString());
            // 如果文件大小超过最大允许的日志文件大小，则需新建日志文件，并删除最老的日志文件，保证日志文件总数不会超过最大日志文件数
            while (file.length() >= LogConfig.FILE_MAX_SIZE)
            {
                // Wraps back to 1 after 999999999 so the counter never goes past the int range.
                mFileCount = (mFileCount == 999999999) ? 1 : (mFileCount + 1);
                file = new File(new StringBuilder()
                                            .append(pathPrefix).append(strFileDate).append("_")
                                            .append(mFileCountFormat.format(mFileCount))
                                            .append(".log").toString());
                // Each new file joins the cached list; once it holds more than FILE_MAX_NUMBER
                // entries, the oldest entry is taken off the list and deleted from disk.
                mSortedLogFiles.add(file);
                if (mSortedLogFiles.size() > LogConfig.FILE_MAX_NUMBER)
                {
                    mSortedLogFiles.remove(0).delete();
                }
            }
        }
        return file;
    }

    /**
     * 获取指定日志目录中的日志文件，并排序。
     * @param logDir 日志目录
     * @return 排序后的日志文件列表
     */
    private List<File> getSortedLogFiles(File logDir)
    {
        List<File> files = null;
        if (logDir == null || !logDir.isDirectory())
        {
            files = new ArrayList<File>();
        }
        else
        {
            // Only names accepted by mFileNameFilter count as log files; every path returns a
            // fresh, mutable ArrayList, so later adds and removes on the cache work even for an
            // empty or unlistable directory.
            File[] array = logDir.listFiles(mFileNameFilter); // 获取日志目录中的所有日志文件
            if (array == null || array.length == 0)
            {
                files = new ArrayList<File>();
            }
            else
            {
                Arrays.sort(array, mFileComparator); // 将 file 数组按文件名升序排序
                files = new ArrayList<File>();
                for (File file : array)
                {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * 获取当前日志文件的日期及其序号。
     * @param now        当前时间
     * @param fileFormat 日期格式化对象
     */
    private void getCurLogFileInfo(Date now, SimpleDateFormat fileFormat)
    {
        if (mFileCount == -1) // 检查是否需要初始化这些数据
        {
            // Reached once per logger, while mFileCount is still -1.
            int logFileCount = mSortedLogFiles.size(); // 获取日志文件数
            if (logFileCount == 0) // 是空目录例外情况，直接处理
            {
                mFileCount = 1;
                mFileDate = now;
            }
            else
            {
                // 从最后一个日志文件名中解析最新日志文件的日期与序号
                String name = mSortedLogFiles.get(logFileCount - 1).getName()
                                                .replace(".log", "");
                int separatorIndex = name.lastIndexOf("_");
                try
                {
                    mFileDate = fileFormat.parse(name.substring(0, separatorIndex));
                }
                catch (ParseException e)
                {
                    Log.e(TAG, "Failed to parse the file name.", e);
                    mFileDate = now; // 解析失败，则设置当前时间
                }
                try
                {
                    mFileCount = Integer.parseInt(name.substring(separatorIndex + 1));
                }
                catch (NumberFormatException e)
                {
                    Log.e(TAG, "Failed to parse the file name.", e);
                    mFileCount = 1; // 解析失败，则设置初始值
                }
            }
        }
    }

    /**
     * 删除无用的过期日志文件。
     */
    private void deleteExpiredLogFiles()
    {
        if (mSortedLogFiles != null && (!mSortedLogFiles.isEmpty()))
        {
            // 从过期文件名过滤器，获取过期日志文件列表，并删除
            List<File> tempSortedLogFiles = new ArrayList<File>(mSortedLogFiles);
            LogFileExpiredFilter fileExpiredFilter = new LogFileExpiredFilter();
            for (File file : tempSortedLogFiles)
            {
                if (fileExpiredFilter.accept(file.getParentFile(), file.getName()))
                {
                    file.delete();
                    mSortedLogFiles.remove(file);
                }
            }
        }
    }

    /**
     * 删除指定日志目录中的无用日志文件。
     * @param logDir 日志目录
     */
    private void deleteUselessLogFiles(File logDir)
    {
        if (logDir == null || !logDir.isDirectory()) return;
        File[] files = logDir.listFiles();
        if (files == null || files.length <= 0) return;
        // 获取日志目录中的无用文件，并删除
        LogFileExpiredFilter fileExpiredFilter = new LogFileExpiredFilter();
        for (File file : files)
        {
            String fileName = file.getName();
            // Deletes each entry whose name the log-name filter rejects as well as each expired
            // log file, then trims what remains to FILE_MAX_NUMBER.
            if (!mFileNameFilter.accept(logDir, fileName)
                    || fileExpiredFilter.accept(logDir, fileName))
            {
                file.delete();
            }
        }
        // 删除目录中多余的日志文件，以保证日志文件总数不会超过最大日志文件总数
        deleteExcessLogFiles(logDir);
    }

    /**
     * 删除指定日志目录中的多余日志文件，以保证日志文件总数不会超过最大日志文件总数。
     * @param logDir 日志目录
     */
    private void deleteExcessLogFiles(File logDir)
    {
        if (logDir == null || !logDir.isDirectory()) return;
        File[] files = logDir.listFiles(mFileNameFilter);
        if (files == null || files.length <= LogConfig.FILE_MAX_NUMBER) return;
        Arrays.sort(files, mFileComparator);
        // The sorted array starts with the oldest names: with 12 log files and a maximum of 10,
        // len is 2 and the first two files are deleted.
        int len = files.length - LogConfig.FILE_MAX_NUMBER;
        for (int i = 0; i < len; ++i)
        {
            files[i].delete();
        }
    }

    /**
     * 创建指定路径的问题记录目录。
     * @param logDir 问题记录目录
     * @return 目录是否创建成功
     */
    private boolean createLogDirectory(File logDir)
    {
        boolean success = false;
        if (logDir == null)
        {
            success = false;
        }
        else
        {
            // 如果 logDir 存在，但对应的是文件而非目录时，则需要删除
            if (logDir.isFile())
            {
                logDir.delete();
            }
            success = FileUtil.createDirectory(logDir);
        }
        return success;
    }

    /**
     * 获取指定字符串与异常堆栈信息的拼接。
     * @param msg 字符串
     * @param tr 异常
     * @return 字符串与异常堆栈信息的拼接
     */
    private String concat(String msg, Throwable tr)
    {
        // Without a throwable the message passes through unchanged; otherwise the stack trace
        // follows it on a new line.
        return (tr == null) ? msg : new StringBuilder()
                                            .append(msg).append('\n').append(getStackTraceString(tr)).toString();
    }

    /**
     * 获取错误堆栈的字符串。
     * @param tr 错误
     * @return 错误堆栈的字符串
     */
    private String getStackTraceString(Throwable tr)
    {
        String msg = null;
        if (tr == null)
        {
            msg = "Throwable is null.";
        }
        else
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // Printing into a StringWriter captures the whole trace, including causes, as text.
            tr.printStackTrace(pw);
            msg = sw.toString();
        }
        return msg;
    }

    /**
     * 获取SD卡日志文件目录路径。
     * @return SD卡日志文件目录路径
     */
    private String getSDCardLogDirPath()
    {
        // The path is cached in the static LogConfig.DIR_PATH, so it is formatted once from the
        // first caller's app and device names and then shared by every logger.
        if (LogConfig.DIR_PATH == null)
        {
            LogConfig.DIR_PATH = String.format(LogConfig.DIR_PATH_FORMAT,
                                                FileUtil.getSDCardDir(), mAppName, mDeviceName);
        }
        return LogConfig.DIR_PATH;
    }

    /**
     * 获取应用日志文件目录路径。
     * @return 应用日志文件目录路径
     */
    private String getAppLogDirPath()
    {
        // Builds <dataDir>/log; it dereferences mContext, and dump reaches it only when external
        // storage is unavailable and a context was given.
        return new StringBuilder()
                .append(mContext.getApplicationInfo().dataDir).append(File.separator)
                .append("log").toString();
    }
}
