package com.lorrirex.carit.carserver.utils;

/**
 * Matches a row's first pinyin letter against an index-bar section.
 */
public class StringMatcher {
	/** True when value starts with keyword, ignoring case. */
	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null) {
			return false;
		}
		return value.toLowerCase().startsWith(keyword.toLowerCase());
	}
}
