/*
 * Copies the device log into this logger's own output by running logcat on a timer, then clearing
 * logcat so the next run starts empty. start launches a worker thread that calls
 * dump(StringBuilder) every ten seconds until stop clears mIsRunning and interrupts it. stop then
 * does one last dump on the caller's thread. save and dump take the same mLock, so no save can run
 * between dump reading the log and clearing it. Each dump hands the collected text to the
 * inherited dump(String).
 */
package com.lorrirex.common.log;

import android.content.Context;
import android.util.Log;

import com.lorrirex.common.util.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

class SystemLogger extends AbstractLogger {
    private static final String TAG = SystemLogger.class.getName();
    private static final String LOG_THREAD_NAME = "SystemLogger.Thread";
    /**
     * Sleep between dumps in milliseconds: 10 * 1000 = 10 000 ms, so ten seconds.
     */
    private static final int LOG_THREAD_INTERVAL = 10 * 1000;

    /**
     * Passed to logcat as the -v output format.
     */
    private static final Format mLogFormat = Format.THREADTIME;
    /**
     * Passed to logcat as the -b buffer to read.
     */
    private static final Buffer mLogBuffer = Buffer.MAIN;

    /**
     * Volatile because start and stop write it on the caller's thread while the worker loop reads
     * it.
     */
    private volatile boolean mIsRunning = false;
    private Thread mLogThread;

    private Lock mLock = new ReentrantLock();

    /**
     * When set, dump keeps only the lines this pattern finds.
     */
    private Pattern mFilterPattern = null;

    /**
     * 构造器
     * 
     * @param moduleName 模块名称
     */
    protected SystemLogger(String moduleName) {
        super(moduleName);

        mIsRunning = false;

        String filter = "";

        if (filter != null && !filter.equals("")) {
            // The pattern matches any line containing the filter expression anywhere, ignoring
            // case; [\s\S] also matches line breaks.
            mFilterPattern = Pattern.compile("^([\\s\\S]*)" + filter + "([\\s\\S]*)$", Pattern.CASE_INSENSITIVE);
        }
    }

    @Override
    protected boolean start(Context context) {
        // A second start while running returns true without creating a second worker thread.
        if (mIsRunning) {
            return true;
        }

        mIsRunning = true;

        boolean ret = super.start(context);
        if (!ret) {
            // If the parent start fails, the flag is cleared so a later start can try again.
            mIsRunning = false;

            return false;
        }

        mLogThread = new Thread(LOG_THREAD_NAME) {
            @Override
            public void run() {
                super.run();

                // One builder is reused for every cycle; dump empties it each time.
                StringBuilder bs = new StringBuilder();

                // The catch below clears the interrupt status, so the loop ends because stop sets
                // mIsRunning to false before it interrupts.
                while (mIsRunning && !isInterrupted()) {
                    dump(bs);

                    try {
                        sleep(LOG_THREAD_INTERVAL);
                    } catch (InterruptedException e) {
                        Log.v(TAG, "Log thread is interrupted.", e);
                    }
                }
            }
        };

        mLogThread.start();

        return true;
    }

    @Override
    protected void stop() {
        super.stop();

        mIsRunning = false;

        if (mLogThread != null) {
            mLogThread.interrupt();
            mLogThread = null;
        }

        // A fresh builder is used, so the final dump does not share the worker's builder.
        dump((StringBuilder) null);
    }

    @Override
    protected void save(LogLevel level, String tag, String msg) {
        // In debug mode every message is kept. Otherwise a message is dropped if the logger is
        // stopped, if its level value is below LogConfig.LOWEST_LEVEL, or if checkTag rejects the
        // tag.
        if (!isDebug() && (!mIsRunning || level.getValue() < LogConfig.LOWEST_LEVEL.getValue() || !checkTag(tag))) {
            return;
        }

        mLock.lock();
        try {
            print(level, tag, msg);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 清除日志
     */
    protected void clearLog() {
        Process p = null;
        try {
            // "logcat -c" empties the log buffer; waitFor blocks until that process exits.
            p = Runtime.getRuntime().exec(new String[] { "logcat", "-c" });
            p.waitFor();
        } catch (IOException e) {
            Log.e(TAG, "Failed to clear log.", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that waitFor cleared, so callers can still see it.
            Thread.currentThread().interrupt();
            Log.e(TAG, "Failed to clear log.", e);
        } finally {
            // All three process streams are closed and the process destroyed so none stay open.
            if (p != null) {
                FileUtil.closeQuietly(p.getOutputStream());
                FileUtil.closeQuietly(p.getInputStream());
                FileUtil.closeQuietly(p.getErrorStream());
                p.destroy();
            }
        }
    }

    /**
     * 保持日志
     * 
     * @param bs StingBuilder
     */
    private void dump(StringBuilder bs) {
        // A null builder means the call comes from stop. Otherwise any text left from the previous
        // cycle is removed.
        if (bs == null) {
            bs = new StringBuilder();
        } else {
            bs.delete(0, bs.length());
        }

        BufferedReader br = null;
        Process p = null;

        mLock.lock();
        try {
            // -d prints the current log and exits instead of following it. The last argument
            // applies the LOWEST_LEVEL priority to every tag.
            p = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", mLogFormat.getValue(), "-b", mLogBuffer.getValue(), "*:" + LogConfig.LOWEST_LEVEL });
            br = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"), 1024);

            String line;

            if (mFilterPattern != null) {
                while ((line = br.readLine()) != null) {
                    if (mFilterPattern.matcher(line).find()) {
                        bs.append(line).append('\n');
                    }
                }
            } else {
                while ((line = br.readLine()) != null) {
                    bs.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to read log.", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close stream.", e);
                }
            }

            if (p != null) {
                p.destroy();
            }

            // The clear runs in finally, even after a read error, and still under mLock. Each
            // cycle therefore sees only lines written after the previous clear.
            clearLog();

            mLock.unlock();
        }

        int len = bs.length();

        if (len > 0) {
            String msg = bs.toString();

            try {
                // If writing fails, the text goes to the system log instead so it is not lost.
                dump(msg);
            } catch (IOException e) {
                Log.i(TAG, msg);
                Log.e(TAG, "Failed to dump msg.", e);
            }

            // The builder is emptied after use, so the worker's next cycle starts from nothing.
            bs.delete(0, len);
        }
    }

    /**
     * 日志类型
     */
    enum Buffer {
        /**
         * 普通日志
         */
        MAIN("main"),
        /**
         * 事件日志
         */
        EVENTS("events"),
        /**
         * 无线通信日志
         */
        RADIO("radio");

        private String mValue;

        Buffer(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * 日志格式
     */
    enum Format {
        /**
         * 日志优先级/标签和进程ID如“I/ActivityManager( 585 )：开始进程com.google.android.exchange”
         */
        BRIEF("brief"),
        /**
         * 进程ID如“ProcessID（585）”
         */
        PROCESS("process"),
        /**
         * 标签优先级(即日志优先级)/标签如“I/ActivityManager”
         */
        TAG("tag"),
        /**
         * 进程ID(线程ID)记录的时间优先级/标签如“D（ 22185：ActivityManager）登记广播:意图{行动= com.android.server.checkin”
         */
        THREAD("thread"),
        /**
         * 详细格式，即记录的时间优先级如“D/ActivityManager（ 585）：处理活动事件”
         */
        TIME("time"),
        /**
         * 进程ID(线程ID)记录的时间优先级/标签如“07-11 21：18：01.079 909 171 E / BluetoothEventLoop：设备接口都没有改变，到processProperties”
         */
        THREADTIME("threadtime"),
        /**
         * 详细格式，即记录的时间（格式化）标签优先级（格式化）/记录的标签格式化：信息标题（换行）信息标题信息结束线
         */
        LONG("long"),
        /**
         * Log message with no metadata
         */
        RAW("raw");

        private String mValue;

        Format(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
