/*
 * Binds booking records, each a string map, to item_maintain_booking rows and handles two row
 * actions through one click listener, the adapter itself. Tapping the phone area starts a call to
 * the number stored in that view's tag. Tapping cancel decodes the order code and the row position
 * from the button's tag and passes them to OnCancelListener. Child views are fetched through
 * ViewHolder.get on every bind, and the status text is colored by booking state.
 */
package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.utils.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title:保养维修预约列表适配器
 * </p>
 */
public class MaintainAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * List shared with the caller; getItem returns the map at a position and getItemId returns the
	 * position itself.
	 */
	private List<Map<String, String>> data;

	/**
	 * May be null, in which case a cancel tap does nothing.
	 */
	private OnCancelListener listener;

	public MaintainAdapter(Context context, List<Map<String, String>> data,
			OnCancelListener listener) {
		this.context = context;
		this.data = data;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_maintain_booking, null);
		}
		// Called on every bind, for new and recycled rows alike, to get the child view with each
		// id.
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_car_no = ViewHolder.get(convertView, R.id.tv_car_no);
		TextView tv_store = ViewHolder.get(convertView, R.id.tv_store);
		TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone);
		TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
		TextView tv_order = ViewHolder.get(convertView, R.id.tv_order);
		TextView tv_remark = ViewHolder.get(convertView, R.id.tv_remark);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		Button btn_cancel = ViewHolder.get(convertView, R.id.btn_cancel);
		View arrow = ViewHolder.get(convertView, R.id.iv_arrow);
		
		// Set on every bind, even for rows where the button is hidden further down.
		btn_cancel.setOnClickListener(this);
		
		Map<String, String> map = data.get(position);
		// Packs both values into one string; for example, order "R100" at position 3 gives
		// "R100//3", which onClick decodes.
		btn_cancel.setTag(map.get("RESERVE_ORDER_CODE")+"//"+position);

		tv_name.setText(map.get("RESERVE_MAN"));
		tv_car_no.setText(map.get("CAR_NO"));
		tv_store.setText(map.get("DLR_NAME"));
		if (StringUtils.isEmpty(map.get("SE_HOT_LINE"))) {
			tv_phone.setText("--");
			arrow.setVisibility(View.GONE);
			// Tag and listener are cleared, so a recycled row that once had a number no longer
			// dials it.
			View view = convertView.findViewById(R.id.rl_phone);
			view.setTag(null);
			view.setOnClickListener(null);
		} else {
			tv_phone.setText(map.get("SE_HOT_LINE"));
			arrow.setVisibility(View.VISIBLE);
			View view = convertView.findViewById(R.id.rl_phone);
			// Stores the displayed hotline for onClick to dial.
			view.setTag(tv_phone.getText().toString());
			view.setOnClickListener(this);
		}

		// 0 is unconfirmed, in dark gray, with cancel visible; 1 is confirmed, in green; any other
		// number is cancelled, in red. A missing or non-numeric value makes parseInt throw.
		if (Integer.parseInt(map.get("CONFIRM_STATUE").toString()) == 0) {
			tv_state.setText(R.string.carefix_status_unconfirm);
			tv_state.setTextColor(Color.parseColor("#333333"));
			btn_cancel.setVisibility(View.VISIBLE);
		} else if (Integer.parseInt(map.get("CONFIRM_STATUE").toString()) == 1) {
			tv_state.setText(R.string.carefix_status_confirmed);
			tv_state.setTextColor(Color.parseColor("#59c123"));
			btn_cancel.setVisibility(View.GONE);
		} else {
			tv_state.setText(R.string.carefix_status_cancled);
			tv_state.setTextColor(Color.RED);
			btn_cancel.setVisibility(View.GONE);
		}
		tv_order.setText(map.get("RESERVE_ORDER_CODE"));
		tv_remark.setText(map.get("FAULT_DESC"));
		tv_time.setText(map.get("PRE_COME_DATE"));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_phone:
			String phoneNo = (String) v.getTag();
			// ACTION_CALL places the call directly instead of opening the dialer; Android allows
			// this only with the CALL_PHONE permission and otherwise throws a SecurityException
			// from startActivity.
			Uri telUri = Uri.parse("tel:"+phoneNo);
			Intent intent = new Intent(Intent.ACTION_CALL, telUri);
			context.startActivity(intent);
			break;
		case R.id.btn_cancel:
			// 标签格式: 预约单号//位置
			String[] strs = String.valueOf(v.getTag()).split("//");
			String orderNo = strs[0];
			int position = Integer.valueOf(strs[1]);
			if (listener != null) {
				listener.onCancel(orderNo, position);
			}
			break;
		}
	}

	public interface OnCancelListener {
		void onCancel(String orderNo, int position);
	}
}
