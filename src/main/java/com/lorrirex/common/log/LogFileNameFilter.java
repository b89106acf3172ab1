/*
 * Accepts only log file names of a fixed date-and-counter form and rejects null names.
 */
package com.lorrirex.common.log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * 日志文件名过滤器：只接受 "yyyyMMdd_NNN.log" 形式的文件名。
 */
class LogFileNameFilter implements FilenameFilter
{
    /**
     * The counter part allows three or more digits, and CASE_INSENSITIVE also admits an uppercase
     * .LOG extension.
     */
    private static final Pattern LOG_FILE_NAME = Pattern.compile("^\\d{8}_\\d{3,}\\.log$", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean accept(File dir, String filename)
    {
        return filename != null && LOG_FILE_NAME.matcher(filename).matches();
    }
}
