/*
 * Shows a list of warning strings, one item_car_warning row per string, with the text set in
 * tv_car_warning. Rows are recycled through convertView, and the list passed in is read directly,
 * so changes to it show after notifyDataSetChanged.
 */
package com.lorrirex.carit.module.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrirex.carit.R;

import java.util.List;

/**
 * Rows of the warning tab: one line of text per warning.
 */
public class WarnningListAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> warnings;

	public WarnningListAdapter(Context context, List<String> warnings) {
		this.mContext = context;
		this.warnings = warnings;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView and getItem are never asked for a position.
		return warnings == null ? 0 : warnings.size();
	}

	@Override
	public Object getItem(int position) {
		return warnings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is its position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated against parent without attaching it, so its layout params apply;
			// recycled rows skip this and only get new text.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_car_warning, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_car_warning))
				.setText(warnings.get(position));
		return convertView;
	}
}
