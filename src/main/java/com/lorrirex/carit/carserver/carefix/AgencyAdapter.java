/*
 * Binds a list of booking records to rows of the item_agency_booking layout; each record is a map
 * of string fields keyed by upper-case names. The adapter keeps the list by reference, so the
 * caller's later changes show once the adapter is told to refresh.
 */
package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.utils.ViewHolder;

import java.util.List;
import java.util.Map;

public class AgencyAdapter extends BaseAdapter {
	private List<Map<String, String>> data;
	private LayoutInflater inflater;

	public AgencyAdapter(Context context, List<Map<String, String>> data) {
		super();
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; every text field below is set again so it shows no
		// old values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_agency_booking, null);
		}
		TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
		TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
		TextView tv_store = ViewHolder.get(convertView, R.id.tv_store);
		TextView tv_operating_expense = ViewHolder.get(convertView,
				R.id.tv_operating_expense);
		TextView tv_procedure_fee = ViewHolder.get(convertView,
				R.id.tv_procedure_fee);
		TextView tv_remark = ViewHolder.get(convertView, R.id.tv_remark);
		TextView tv_finished_time = ViewHolder.get(convertView,
				R.id.tv_finished_time);

		// A key missing from the map gives null for that field.
		Map<String, String> map = data.get(position);

		tv_state.setText(map.get("STATUS_NAME"));
		tv_type.setText(map.get("AGENT_NAME"));
		tv_store.setText(map.get("DLR_NAME"));
		tv_operating_expense.setText(map.get("AGENT_BU_FEE"));
		tv_procedure_fee.setText(map.get("AGENT_FORMALITE_FEE"));
		tv_remark.setText(map.get("REMARK"));
		tv_finished_time.setText(map.get("EXPECT_FINISH_DATE"));

		return convertView;
	}

}
