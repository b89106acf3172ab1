package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.type.AMapCityComparator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * City rows of the picker, indexed by the first letter of their pinyin. The row's city_name
 * carries the city map as its tag.
 */
public class ListViewAMapCityAdapter extends PinyinIndexAdapter<AMapCityComparator> {

	public ListViewAMapCityAdapter(Context context, ArrayList<AMapCityComparator> data, int resource) {
		super(context, data, resource);
	}

	@Override
	protected String getPinyin(AMapCityComparator item) {
		return item.getPinyin();
	}

	@Override
	protected void bindView(View row, AMapCityComparator item) {
		TextView city_name = (TextView) row.findViewById(R.id.city_name);
		HashMap<String, String> map = item.getAmapcity();
		city_name.setText(map.get("CITY_NAME"));
		city_name.setTag(map);
	}
}
