/*
 * Accepts log file names dated before a cutoff day, saveDays before the given date, using
 * LogConfig.FILE_SAVE_DAYS instead when saveDays is zero or negative.
 */
package com.lorrirex.common.log;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class LogFileExpiredFilter implements FilenameFilter
{
    private String mExpiredFileName;

    public LogFileExpiredFilter()
    {
        this(new Date(), LogConfig.FILE_SAVE_DAYS);
    }

    public LogFileExpiredFilter(int saveDays)
    {
        this(new Date(), saveDays);
    }

    public LogFileExpiredFilter(Date date, int saveDays)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE,
                        (saveDays <= 0 ? LogConfig.FILE_SAVE_DAYS : saveDays) * -1);
        Date expiredDate = calendar.getTime();
        mExpiredFileName = new StringBuilder()
                .append(new SimpleDateFormat("yyyyMMdd").format(expiredDate))
                .append("_")
                .append("0")
                .append(".log")
                .toString();
    }

    @Override
    public boolean accept(File dir, String filename)
    {
        // Plain string comparison against "<cutoff>_0.log": '.' sorts below the digits, so the
        // cutoff day's own files such as _001.log compare greater and are kept, while any earlier
        // day is accepted.
        return filename.compareToIgnoreCase(mExpiredFileName) < 0;
    }
}
