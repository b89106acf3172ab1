/*
 * Turns a list of DWMDataItem entries into rows, one per item, each inflated from
 * item_list_dwm_day. A null list counts as empty. Each row shows the drive time, mileage, average
 * speed, fuel use, fuel cost and score, with a fixed unit suffix added to each stored string.
 */
package com.lorrirex.carit.module.wayanalyze;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.utils.ViewHolder;

import java.util.List;

/***
 * 
 * 历史行程 day适配器
 * 
 */
public class DWMDayAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * The list is stored by reference; changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<DWMDataItem> listData = null;

	public DWMDayAdapter(Context context, List<DWMDataItem> listData) {
		this.context = context;
		this.listData = listData;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view asks for no row views.
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData != null ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place, not the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and each field below is overwritten for the new
		// position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_dwm_day, parent,
					false);
		}

		TextView tv_time_during = ViewHolder.get(convertView,
				R.id.tv_time_during);
		TextView tv_distance = ViewHolder.get(convertView, R.id.tv_distance);
		TextView tv_average_speed = ViewHolder.get(convertView,
				R.id.tv_average_speed);
		TextView tv_oil_wear = ViewHolder.get(convertView, R.id.tv_oil_wear);
		TextView tv_oil_wear_fee = ViewHolder.get(convertView,
				R.id.tv_oil_wear_fee);
		TextView tv_score = ViewHolder.get(convertView, R.id.tv_score);
		
		// For example, runningMile "12.5" shows as "里程12.5km". If listData is null, the
		// NullPointerException leaves the row with whatever text it held before.
		try {
			DWMDataItem item = listData.get(position);
			tv_time_during.setText(item.getDriveTime());
			tv_distance.setText("里程" + item.getRunningMile() + "km");
			tv_average_speed.setText(item.getAverageSpeed() + "km/h");
			tv_oil_wear.setText(item.getAvgOilWear() + "L");
			tv_oil_wear_fee.setText(item.getOilPrice() + "元");
			tv_score.setText(item.getDriveScore() + "分");
		} catch (NullPointerException e) {
			return convertView;
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
