/*
 * Orders levels from V (0) to S (6); ApplicationLogger records a message only if its getValue()
 * reaches that of LogConfig.LOWEST_LEVEL, and print never outputs S.
 */
package com.lorrirex.common.log;

/**
 * 日志级别。
 */
public enum LogLevel
{
    V("Verbose", 0),
    D("Debug", 1),
    I("Information", 2),
    W("Warning", 3),
    E("Error", 4),
    F("Fatal", 5),
    S("Silent", 6);

    private String mName;
    private int    mVale;

    LogLevel(String name, int value)
    {
        mName = name;
        mVale = value;
    }

    public String getName()
    {
        return mName;
    }

    public int getValue()
    {
        return mVale;
    }
}
