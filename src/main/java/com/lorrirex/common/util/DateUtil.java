package com.lorrirex.common.util;

import com.lorrirex.common.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 * */
public class DateUtil {
	private static String TAG = DateUtil.class.getName();

	/**
	 * 默认 时间格式化格式 yyyy-MM-dd HH:mm:ss
	 * */
	public static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 根据默认{@link #DEFAULT_DATE_FORMAT} 格式 将 时间字符串转化为 Date
	 * 
	 * @return null 转化错误 返回 null
	 * */
	public static final Date parseDate(String str) {
		return parseDate(str, new SimpleDateFormat(DEFAULT_DATE_FORMAT));
	}

	/**
	 * 将 时间字符串转化为 Date
	 * 
	 * @return null 转化错误 返回 null
	 * */
	public static final Date parseDate(String str, SimpleDateFormat formate) {
		Date date = null;
		try {
			if (!Util.isNullOrEmpty(str)) {
				if (formate == null) {
					date = new SimpleDateFormat(DEFAULT_DATE_FORMAT).parse(str);
				} else {
					date = formate.parse(str);
				}
			}
		} catch (ParseException e) {
			Logger.e(TAG, "Failed to parseDate! str:" + str, e);
		}

		return date;
	}

	/**
	 * 根据默认{@link #DEFAULT_DATE_FORMAT} 格式化时间
	 * 
	 * @return "" 时间为 null 时，返回空字符串
	 * */
	public static final String formatDate(Date date) {
		return date == null ? "" : new SimpleDateFormat(DEFAULT_DATE_FORMAT).format(date);
	}

	/**
	 * 格式化时间
	 * 
	 * @param date
	 *            时间
	 * @param formate
	 *            指定格式
	 * 
	 * @return "" 时间为 null 时，返回空字符串; 如果 formate 为 null 则 按照默认{@link #DEFAULT_DATE_FORMAT}
	 *         格式化
	 * */
	public static final String formatDate(Date date, SimpleDateFormat formate) {
		return date == null ? "" : formate == null ? new SimpleDateFormat(DEFAULT_DATE_FORMAT).format(date) : formate.format(date);
	}

}
