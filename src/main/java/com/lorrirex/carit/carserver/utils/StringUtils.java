package com.lorrirex.carit.carserver.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * String, number and date helpers of the dealer screens.
 */
public class StringUtils {
	/** Dates as the router writes them (LAST_UPDATED_DATE) and as the app sends them back. */
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	/** A plate: one Chinese province character, a letter, then five letters or digits. */
	private static final Pattern CAR_NO = Pattern.compile("^[\u4e00-\u9fa5][A-Za-z][A-Za-z0-9]{5}$");
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/** True for null, "" and text of blanks only. */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/** The integer value of obj, or 0 when it is null or no integer. */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Parses "yyyy-MM-dd HH:mm:ss" (anything after the seconds is ignored) or "yyyy-MM-dd"; null otherwise. */
	public static Date toDate(String sdate) {
		if (sdate == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_TIME_FORMAT).parse(sdate);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat(DATE_FORMAT).parse(sdate);
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	/** The date as "yyyy-MM-dd HH:mm:ss", the form toDate reads back. */
	public static String dateToString(Date date) {
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
	}

	/** "yyyy-MM-dd", or "yyyy-MM-dd HH:mm:00" with withTime; month is 1 to 12. */
	public static String toDefaultDateStr(int year, int month, int day, int hour, int minute, boolean withTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute, 0);
		return new SimpleDateFormat(withTime ? DATE_TIME_FORMAT : DATE_FORMAT).format(calendar.getTime());
	}

	/**
	 * True when the date in the text lies before today. format 1 reads "yyyy-MM-dd HH:mm:ss",
	 * any other value "yyyy-MM-dd"; text that doesn't parse counts as before today.
	 */
	public static boolean isBeforeToday(String date, int format) {
		Date d;
		try {
			d = new SimpleDateFormat(format == 1 ? DATE_TIME_FORMAT : DATE_FORMAT).parse(date);
		} catch (Exception e) {
			return true;
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return d.before(today.getTime());
	}

	/** The text in lower-case pinyin without tones, other characters kept; "" for null. */
	public static String converterToPinYin(String chines) {
		if (chines == null) {
			return "";
		}
		StringBuilder pinyinName = new StringBuilder();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (char c : chines.toCharArray()) {
			String[] pinyins = null;
			if (c > 128) {
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, defaultFormat);
				} catch (Exception e) {
					pinyins = null;
				}
			}
			if (pinyins != null && pinyins.length > 0) {
				pinyinName.append(pinyins[0]);
			} else {
				pinyinName.append(Character.toLowerCase(c));
			}
		}
		return pinyinName.toString();
	}

	/** True for a plate such as "粤B12345". */
	public static boolean checkCarNoLegalable(String carNo) {
		return carNo != null && CAR_NO.matcher(carNo.trim()).matches();
	}

	/** True when the text holds a Chinese character. */
	public static boolean isChinese(String str) {
		return str != null && CHINESE.matcher(str).find();
	}

	/** The text without leading and trailing blanks; "" for null. */
	public static String toTrim(String str) {
		return str == null ? "" : str.trim();
	}
}
