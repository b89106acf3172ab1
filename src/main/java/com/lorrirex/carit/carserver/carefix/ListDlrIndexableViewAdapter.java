package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.type.DlrComparator;
import com.lorrirex.carit.carserver.utils.StringMatcher;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dealer rows of the picker, indexed by the first letter of their pinyin. The row's dlr_name
 * carries the dealer map as its tag.
 */
public class ListDlrIndexableViewAdapter extends BaseAdapter implements SectionIndexer {
	private ArrayList<DlrComparator> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private String mSections = "#abcdefghijklmnopqrstuvwxyz";

	public ListDlrIndexableViewAdapter(Context context, ArrayList<DlrComparator> data, int resource) {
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
		TextView dlr_name = (TextView) convertView.findViewById(R.id.dlr_name);
		TextView dlr_addr = (TextView) convertView.findViewById(R.id.dlr_addr);
		HashMap<String, String> map = listItems.get(position).getFours();
		dlr_name.setText(map.get("DLR_SHORT_NAME"));
		dlr_name.setTag(map);
		dlr_addr.setText(map.get("CONTACT_ADDR"));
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
