/*
 * Binds a list of maintenance and repair booking records, each a map of string fields, to recycled
 * list rows, and lets the user call a dealer's hotline from a row. getView inflates the row layout
 * for each new row view and caches its child views in a ListItemView stored as the view's tag. It
 * then fills those views from the map at that position. When a row has a non-empty hotline, the
 * adapter becomes the click listener of that row's call area; onClick splits the displayed number
 * on "/" and passes up to three numbers to PhoneCallDiaLog, shown over the list view. loadData
 * swaps in a new list, while addNewData appends to the current one.
 */
package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.view.PhoneCallDiaLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 保养维修预约列表适配器
 * @Class Name  ListViewCareFixBookingInfosAdapter
 */
public class ListViewCareFixBookingInfosAdapter extends BaseAdapter 
									implements View.OnClickListener {

	/**
	 * List view handed to PhoneCallDiaLog as the view the dialog is shown over.
	 */
	private ListView mListView;
	private Context context;

	/**
	 * Holds a row's child views, so a recycled row skips the findViewById lookups; it is stored as
	 * the row view's tag.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView customername;
		public TextView carno;
		public TextView dlr;
		public TextView dlrtel;
		public TextView bookingsure_status;
		public TextView bookingbill;
		public TextView des;
		public TextView backfactorytime;
		public Button canclebooking;
		public RelativeLayout call_dlr_rl;
		public ImageView rightarrow;
	}

	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource;// 自定义列表项资源

	/**
	 * Backing list read by getCount and getView; loadData replaces the reference, while addNewData
	 * appends to the current list.
	 */
	private ArrayList<HashMap<String, String>> listItems; // 数据集合

	public ListViewCareFixBookingInfosAdapter(Context context, ListView mListView , 
			ArrayList<HashMap<String, String>> data, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
		this.mListView = mListView;
	}

	/**加载数据*/
	public void loadData(ArrayList<HashMap<String, String>> data) {
		// The old list is emptied before the reference is swapped; if data is that same list
		// object, it is emptied too and no rows are shown.
		this.listItems.clear();
		this.listItems = data;

		notifyDataSetChanged();
	}

	/**添加新的数据*/
	public void addNewData(ArrayList<HashMap<String, String>> data) {
		this.listItems.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			convertView = this.listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();

			listItemView.customername = ((TextView) convertView
					.findViewById(R.id.customername));
			listItemView.carno = ((TextView) convertView
					.findViewById(R.id.carno));
			listItemView.dlr = ((TextView) convertView
					.findViewById(R.id.dlr));
			listItemView.dlrtel = ((TextView) convertView
					.findViewById(R.id.dlrtel));
			
			listItemView.rightarrow = (ImageView) convertView
					.findViewById(R.id.rightarrow);
			listItemView.bookingsure_status = ((TextView) convertView
					.findViewById(R.id.bookingsure_status));
			listItemView.bookingbill = ((TextView) convertView
					.findViewById(R.id.bookingbill));
			listItemView.des = ((TextView) convertView
					.findViewById(R.id.des));
			listItemView.backfactorytime = ((TextView) convertView
					.findViewById(R.id.backfactorytime));
			listItemView.canclebooking = ((Button) convertView
					.findViewById(R.id.canclebooking));
			listItemView.call_dlr_rl = ((RelativeLayout) convertView
					.findViewById(R.id.call_dlr_rl));
			
			// The tag lets the else branch below reuse the cached views when this row view comes
			// back recycled.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		HashMap<String, String> map = this.listItems.get(position);
		listItemView.customername.setText(map.get("RESERVE_MAN"));
		// The row's whole map is attached to the name view's tag.
		listItemView.customername.setTag(map);
		listItemView.carno.setText(map.get("CAR_NO"));
		listItemView.dlr.setText(map.get("DLR_NAME"));
		// Both branches set the arrow and the listener, because a recycled row could otherwise
		// keep the previous row's arrow and clickable call area.
		if (StringUtils.isEmpty(map.get("SE_HOT_LINE"))) {
			listItemView.dlrtel.setText("--");
			listItemView.rightarrow.setVisibility(View.GONE);
			listItemView.call_dlr_rl.setOnClickListener(null);
		} else {
			listItemView.dlrtel.setText(map.get("SE_HOT_LINE"));
			listItemView.rightarrow.setVisibility(View.VISIBLE);
			listItemView.call_dlr_rl.setOnClickListener(this);
		}
		listItemView.bookingbill.setText(map.get("RESERVE_ORDER_CODE"));
		listItemView.des.setText(map.get("FAULT_DESC"));
		listItemView.backfactorytime.setText(map.get("PRE_COME_DATE"));

		// 0 means unconfirmed and keeps the cancel button visible, 1 means confirmed, and any
		// other number is shown as cancelled; the last two hide the button. A missing or
		// non-numeric value makes this line throw.
		if (Integer.parseInt(map.get("CONFIRM_STATUE").toString()) == 0) {
			listItemView.bookingsure_status
					.setText(R.string.carefix_status_unconfirm);
			listItemView.canclebooking.setVisibility(View.VISIBLE);

		} else if (Integer.parseInt(map.get(
				"CONFIRM_STATUE").toString()) == 1) {
			listItemView.bookingsure_status
					.setText(R.string.carefix_status_confirmed);
			listItemView.canclebooking.setVisibility(View.GONE);

		} else {
			listItemView.bookingsure_status
					.setText(R.string.carefix_status_cancled);
			listItemView.canclebooking.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> tels = new ArrayList<String>();
		// v is the call area; the number is read from the dlrtel text inside it, so the dialed
		// text is what the row shows, not the map value.
		String full_tel = ((TextView) v.findViewById(R.id.dlrtel))
				.getText().toString();
		// 号码以 "/" 分隔，最多拆出三个
		if (full_tel != null && full_tel.contains("/")) {
		    // Example: "111/222" gives ["111","222"], and "111/222/333/444" gives
		    // ["111","222","333/444"], with the rest kept in the third entry; text without "/"
		    // becomes a single entry.
		    String telNo1 = full_tel.substring(0, full_tel.indexOf("/"));
		    tels.add(telNo1);
		    
		    String telNo2 = full_tel.substring(full_tel.indexOf("/") + 1,
		            full_tel.length());
		    if (telNo2 != null && telNo2.contains("/")) {
		       String no2 = telNo2.substring(0, telNo2.indexOf("/"));
		       tels.add(no2);
		       
		       String telNo3 = telNo2.substring(telNo2.indexOf("/") + 1,
		               telNo2.length());
		       tels.add(telNo3);
		       
		    } else {
		        tels.add(telNo2);
		    }
		} else {
		    tels.add(full_tel);
		}

		PhoneCallDiaLog.getInstance(context).setTitle("拨打网点电话").showDialog(mListView,
				tels);
	}
}
