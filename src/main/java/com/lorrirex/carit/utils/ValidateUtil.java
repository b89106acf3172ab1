package com.lorrirex.carit.utils;

import java.util.regex.Pattern;

/**
 * Input checks and filters for the login, register and info screens.
 */
public class ValidateUtil {

	/** Letters, digits, '_' and Chinese characters are kept; anything else is a special character. */
	private static final String SPECIAL = "[^a-zA-Z0-9_\u4E00-\u9FA5]";
	/** Chinese characters and special characters. */
	private static final String NOT_NAME = "[^a-zA-Z0-9_]";

	public static boolean isContentNull(String content) {
		return content == null || content.trim().length() == 0;
	}

	public static boolean isEmail(String email) {
		return StringUtils.isEmail(email);
	}

	/**
	 * Removes Chinese and special characters: letters, digits and '_' are kept.
	 */
	public static String noHanziFilter(String str) {
		return str == null ? null : str.replaceAll(NOT_NAME, "");
	}

	/**
	 * Removes special characters: letters, digits, '_' and Chinese characters are kept.
	 */
	public static String stringFilter(String str) {
		return str == null ? null : str.replaceAll(SPECIAL, "");
	}

	/**
	 * True when the user name holds a character other than letters, digits and '_'.
	 */
	public static boolean userNameFilter(String userName) {
		return userName != null && Pattern.compile(NOT_NAME).matcher(userName).find();
	}
}
