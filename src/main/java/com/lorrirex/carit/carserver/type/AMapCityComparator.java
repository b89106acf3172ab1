/*
 * Pairs a pinyin string with a map of city fields so a list of them sorts by pinyin in String
 * natural order, e.g. "beijing" before "shanghai"; a null pinyin on either side throws
 * NullPointerException.
 */
package com.lorrirex.carit.carserver.type;

import java.util.HashMap;

public class AMapCityComparator implements Comparable<AMapCityComparator> {
	private String pinyin;
	private HashMap<String, String> amapcity;

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public HashMap<String, String> getAmapcity() {
		return amapcity;
	}

	public void setAmapcity(HashMap<String, String> amapcity) {
		this.amapcity = amapcity;
	}

	@Override
	public int compareTo(AMapCityComparator amapcity) {
		return this.pinyin.compareTo(amapcity.getPinyin());
	}
}
