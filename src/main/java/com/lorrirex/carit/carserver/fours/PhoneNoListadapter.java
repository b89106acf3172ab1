/*
 * Shows each string of the list handed in as the text of a carserver_phoneno_item row; the list is
 * held by reference, not copied.
 */
package com.lorrirex.carit.carserver.fours;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrirex.carit.R;

import java.util.ArrayList;

/**
 * The numbers of the phone-call popup, one row each, in list order.
 */
public class PhoneNoListadapter extends BaseAdapter {
	private ArrayList<String> listItems;
	private LayoutInflater listContainer;

	public PhoneNoListadapter(Context context, ArrayList<String> data, String title) {
		listContainer = LayoutInflater.from(context);
		listItems = data;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	/**
	 * The row id is simply its list position.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated; a recycled row just has its number replaced.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.carserver_phoneno_item, null);
		}
		((TextView) convertView.findViewById(R.id.phone_no)).setText(listItems.get(position));
		return convertView;
	}
}
