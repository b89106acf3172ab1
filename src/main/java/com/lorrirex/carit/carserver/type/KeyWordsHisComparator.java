/*
 * Holds a search keyword with its sortNo and orders keywords by sortNo, highest first.
 */
package com.lorrirex.carit.carserver.type;

import java.io.Serializable;

public class KeyWordsHisComparator implements Serializable,
		Comparable<KeyWordsHisComparator> {
	private String keyWord;
	private int sortNo;

	public KeyWordsHisComparator() {
		super();
	}

	public KeyWordsHisComparator(String keyWord, int sortNo) {
		super();
		this.keyWord = keyWord;
		this.sortNo = sortNo;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	@Override
	public int compareTo(KeyWordsHisComparator o) {
		// Reversed subtraction gives descending order: sortNo 5 against 2 yields 2 - 5 = -3, so 5
		// sorts first; the sign is correct only while the difference fits in an int.
		return o.getSortNo() - this.getSortNo();
	}

	@Override
	public String toString() {
		return "KeyWord " + keyWord + ",sortNo " + sortNo;
	}
}
