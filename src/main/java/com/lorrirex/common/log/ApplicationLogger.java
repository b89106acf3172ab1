/*
 * Buffers log records in a bounded queue and writes them to disk from a background thread: save
 * echoes each call to the console, then enqueues records that pass the level and tag checks while
 * the logger runs. The thread created in start drains the queue about once a second, formats the
 * records into one text block and appends it through the base class's dump. stop clears the
 * running flag, interrupts the thread and flushes whatever is left on the calling thread.
 */
package com.lorrirex.common.log;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 应用服务调试日志记录器。
 */
class ApplicationLogger extends AbstractLogger
{
    private static final String TAG = ApplicationLogger.class.getName();

    private static final String LOG_THREAD_NAME = "ApplicationLogger.Thread";
    private static final int    LOG_THREAD_INTERVAL = 1000;
    private static final int    LOG_QUEUE_CAPACITY  = 500;
    private static final int    LOG_QUEUE_TIMEOUT   = 100;

    private Thread                  mLogThread;
    /**
     * volatile so that the background thread and callers of save see the changes made by start and
     * stop.
     */
    private volatile boolean        mIsRunning = false;
    private ArrayBlockingQueue<LogMsg> mLogQueue; // 日志信息队列

    /**
     * 应用服务调试日志记录器构造函数。
     * @param moduleName 名称
     */
    protected ApplicationLogger(String moduleName)
    {
        super(moduleName);
        mIsRunning = false;
        mLogQueue = new ArrayBlockingQueue<LogMsg>(LOG_QUEUE_CAPACITY);
    }

    @Override
    protected boolean start(Context context)
    {
        if (!mIsRunning)
        {
            // Set before super.start and reset if that fails, so a second start while running
            // returns true without creating another thread.
            mIsRunning = true;
            if (!super.start(context))
            {
                mIsRunning = false;
                return false;
            }
            mLogThread = new Thread(LOG_THREAD_NAME)
            {
                @Override
                public void run()
                {
                    super.run();
                    // Both buffers are reused by each pass of the loop instead of being
                    // reallocated.
                    StringBuilder bs = new StringBuilder(); // 日志信息缓存，用于减少内存占用
                    List<LogMsg> list = new ArrayList<LogMsg>(); // 日志信息缓存，用于减少内存占用
                    while (mIsRunning && !isInterrupted())
                    {
                        dump(list, bs);
                        try
                        {
                            // An interrupt from stop ends the sleep early; the loop then exits
                            // because mIsRunning is already false.
                            Thread.sleep(LOG_THREAD_INTERVAL); // 暂停一段时间再写入文件
                        }
                        catch (InterruptedException e)
                        {
                            Log.v(TAG, "Log thread is interrupted.", e);
                        }
                    }
                }
            };
            mLogThread.start();
        }
        return true;
    }

    @Override
    protected void stop()
    {
        super.stop();
        mIsRunning = false;
        if (mLogThread != null)
        {
            mLogThread.interrupt();
            mLogThread = null;
        }
        // Flushes records still queued, on the calling thread; the null arguments make dump
        // allocate fresh buffers.
        dump(null, null);
    }

    @Override
    protected void save(LogLevel level, String tag, String msg)
    {
        if (isDebug())
        {
            print(level, tag, msg); // DEBUG 下会将信息打印到控制台
        }
        // Records are queued only while running, at or above LogConfig.LOWEST_LEVEL and with an
        // accepted tag; the console echo above happens regardless.
        if (mIsRunning && level.getValue() >= LogConfig.LOWEST_LEVEL.getValue()
                && checkTag(tag))
        {
            try
            {
                // Waits up to 100 ms for space in the 500-entry queue; if it is still full, offer
                // returns false and the record is dropped without notice.
                mLogQueue.offer(new LogMsg(new Date(), level, tag, msg),
                                LOG_QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e)
            {
                Log.e(TAG, "Failed to save the log. LogQueue size: " + mLogQueue.size(), e);
            }
        }
    }

    /**
     * 转储日志队列信息。
     * @param list 日志队列信息缓存，用于减少内存占用
     * @param bs 日志队列信息内容缓存，用于减少内存占用
     */
    private void dump(List<LogMsg> list, StringBuilder bs)
    {
        if (list == null) list = new ArrayList<LogMsg>();
        else list.clear();
        if (bs == null) bs = new StringBuilder();
        else bs.delete(0, bs.length());

        // drainTo moves everything queued at this moment in one step, keeping the order in which
        // save added the records.
        mLogQueue.drainTo(list); // 取出并移除队列中的所有信息
        int count = list.size();
        if (count > 0)
        {
            for (LogMsg logInfo : list)
            {
                if (logInfo != null)
                {
                    // Each record's text ends with a newline, so the whole batch can be written
                    // with a single dump call.
                    bs.append(logInfo.toString());
                }
            }
            int len = bs.length();
            if (len > 0)
            {
                String msg = bs.toString();
                try
                {
                    dump(msg);
                }
                catch (IOException e)
                {
                    // 转储失败时，先打消息到控制台，然后打印异常至控制台
                    Log.i(TAG, msg);
                    Log.e(TAG, "Failed to dump msg.", e);
                }
                bs.delete(0, len);
            }
            list.clear();
        }
    }

    /**
     * 日志信息。
     */
    class LogMsg
    {
        private Date     mTime;
        private LogLevel mLevel;
        private String   mTag;
        private String   mMsg;

        public LogMsg(Date time, LogLevel level, String tag, String msg)
        {
            mTime = time;
            mLevel = level;
            mTag = tag;
            mMsg = msg;
        }

        @Override
        public String toString()
        {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            // Produces lines like "yyyy-MM-dd HH:mm:ss.SSS E/tag message", using the level's enum
            // name (V, D, ...) rather than its long name.
            return String.format("%1$s %2$s/%3$s %4$s\n", timeFormat.format(mTime), mLevel.name(), mTag, mMsg);
        }
    }
}
