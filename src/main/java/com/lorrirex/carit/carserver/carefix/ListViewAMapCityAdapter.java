package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.type.AMapCityComparator;
import com.lorrirex.carit.carserver.utils.StringMatcher;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * City rows of the picker, indexed by the first letter of their pinyin. The row's city_name
 * carries the city map as its tag.
 */
public class ListViewAMapCityAdapter extends BaseAdapter implements SectionIndexer {
	private ArrayList<AMapCityComparator> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private String mSections = "#abcdefghijklmnopqrstuvwxyz";

	public ListViewAMapCityAdapter(Context context, ArrayList<AMapCityComparator> data, int resource) {
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
	}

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
			convertView = listContainer.inflate(itemViewResource, null);
		}
		TextView city_name = (TextView) convertView.findViewById(R.id.city_name);
		HashMap<String, String> map = listItems.get(position).getAmapcity();
		city_name.setText(map.get("CITY_NAME"));
		city_name.setTag(map);
		return convertView;
	}

	/** The first row of the section, or of the nearest earlier section that has rows; '#' is digits. */
	public int getPositionForSection(int section) {
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				String first = String.valueOf(listItems.get(j).getPinyin().charAt(0));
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
		return 0;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}
}
