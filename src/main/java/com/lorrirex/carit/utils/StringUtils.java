package com.lorrirex.carit.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * String helpers for the screens: blank checks, phone and mail checks, and the number strings the
 * car state replies carry ("12.60" shown as "12", status "1.0" read as "1").
 */
public class StringUtils {

	private final static Pattern emailer = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	private final static Pattern cellphone = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for null, "" and strings of whitespace only.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1 and 3-9.
	 */
	public static boolean isCellphone(String str) {
		return str != null && cellphone.matcher(str).matches();
	}

	public static boolean isEmail(String email) {
		return !isBlank(email) && emailer.matcher(email).matches();
	}

	/**
	 * The integer part of a number string: "12.6" gives "12"; a blank value gives "0".
	 */
	public static String cutInterger(String str) {
		if (isBlank(str)) {
			return "0";
		}
		str = str.trim();
		int dot = str.indexOf('.');
		return dot < 0 ? str : (dot == 0 ? "0" : str.substring(0, dot));
	}

	/**
	 * The integer part of a status value ("1.0" gives "1"), so it compares with "0", "1", "3";
	 * null stays null.
	 */
	public static String getInterger(String str) {
		if (str == null) {
			return null;
		}
		return cutInterger(str);
	}

	/**
	 * The value itself, or "0" when it is blank, so it can be parsed as a number.
	 */
	public static String choiceValue(String str) {
		return isBlank(str) ? "0" : str.trim();
	}

	/**
	 * Rounded half up to one decimal place: 45.67 gives "45.7".
	 */
	public static String getRound(double value) {
		return new BigDecimal(Double.toString(value)).setScale(1, RoundingMode.HALF_UP)
				.toPlainString();
	}

	/**
	 * Drops a zero fraction: "45.0" and "45.00" give "45"; "45.7" stays.
	 */
	public static String cutShortString(String str) {
		if (str == null || str.indexOf('.') < 0) {
			return str;
		}
		String s = str.replaceAll("0+$", "");
		return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * Length counting each Chinese (non-ASCII) character as two.
	 */
	public static int getStringLength(String str) {
		if (str == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			length += str.charAt(i) > 0x7f ? 2 : 1;
		}
		return length;
	}

	/**
	 * The object's value as an int, or 0 when it is null or not a number.
	 */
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
}
