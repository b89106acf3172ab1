/*
 * Keyword history entry whose natural ordering sorts by sortNo, highest first.
 */
package com.lorrirex.carit.utils;

import java.io.Serializable;

/**
 * 关键字历史记录的排序
 * 
 */
public class KeyWordsHisComparator implements Serializable, Comparable<KeyWordsHisComparator> {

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
	public int compareTo(KeyWordsHisComparator another) {

		// Subtracting this from another gives descending order, e.g. sortNo 5 against 3 yields 3 -
		// 5 = -2, so 5 sorts first.
		return another.getSortNo() - this.getSortNo();
	}

	@Override
	public String toString() {
		return "KeyWord " + keyWord + ",sortNo " + sortNo;
	}
}
