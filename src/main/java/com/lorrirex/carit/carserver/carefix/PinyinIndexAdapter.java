/*
 * Inflates rows of the given layout for the list handed in, which is held by reference, and lets
 * the subclass fill them. getSections and getPositionForSection feed the index bar: section 0
 * stands for digits and sections 1 to 26 for letters, each compared by StringMatcher with an
 * item's first pinyin character.
 */
package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.lorrirex.carit.carserver.utils.StringMatcher;

import java.util.ArrayList;

/**
 * Rows of a picker sorted by pinyin, indexed by its first letter ('#' is digits) for
 * IndexableListView; the subclass fills a row from its item.
 */
abstract class PinyinIndexAdapter<T> extends BaseAdapter implements SectionIndexer {
	private ArrayList<T> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private String mSections = "#abcdefghijklmnopqrstuvwxyz";

	PinyinIndexAdapter(Context context, ArrayList<T> data, int resource) {
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
	}

	protected abstract String getPinyin(T item);

	protected abstract void bindView(View row, T item);

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only fresh rows are inflated, with no parent; recycled rows go to bindView as they
			// are, so bindView must set every view.
			convertView = listContainer.inflate(itemViewResource, null);
		}
		bindView(convertView, listItems.get(position));
		return convertView;
	}

	/** The first row of the section, or of the nearest earlier section that has rows; '#' is digits. */
	public int getPositionForSection(int section) {
		// Tries the asked section, then each earlier one down to 0. For example, if nothing
		// matches section 3 the first 'b' row is returned, else the first 'a' row, else the first
		// digit row. Every item's pinyin must be non-empty, since its first character is read.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				String first = String.valueOf(getPinyin(listItems.get(j)).charAt(0));
				// Section 0 is compared with each of the digits 0 to 9 rather than with its own
				// label.
				if (i == 0) {
					for (int k = 0; k <= 9; k++) {
						if (StringMatcher.match(first, String.valueOf(k)))
							return j;
					}
				} else if (StringMatcher.match(first, String.valueOf(mSections.charAt(i)))) {
					return j;
				}
			}
		}
		// When no section down to 0 matches, or the list is empty, the top row is chosen.
		return 0;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	public Object[] getSections() {
		// Builds a new array on each call: 27 one-character labels in the order of mSections.
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}
}
