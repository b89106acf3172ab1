/*
 * Pairs a pinyin string with a map of fields, read through getFours and setFours, and sorts by
 * pinyin in String natural order; a null pinyin throws in compareTo.
 */
package com.lorrirex.carit.carserver.type;

import java.util.HashMap;

public class DlrComparator implements Comparable<DlrComparator> {
	private String pinyin;
	private HashMap<String, String> dlr;

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public HashMap<String, String> getFours() {
		return dlr;
	}

	public void setFours(HashMap<String, String> dlr) {
		this.dlr = dlr;
	}

	@Override
	public String toString() {
		// Reads the DLR_FULL_NAME entry, so it throws NullPointerException while no map has been
		// set.
		return "pinyin is " + pinyin + " dlr is " + dlr.get("DLR_FULL_NAME");
	}

	@Override
	public int compareTo(DlrComparator dlr) {
		return this.pinyin.compareTo(dlr.getPinyin());
	}
}
