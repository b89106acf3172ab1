package com.lorrirex.carit.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrirex.carit.R;
import com.lorrirex.carit.module.message.db.MsgInfo;

import java.util.List;

/**
 * 消息适配器
 */
public class ActivityMsgAdapterTest extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context = null;

	/**
	 * 布局加载器
	 */
	private LayoutInflater inflater = null;

	/**
	 * 消息集合
	 */
	private List<MsgInfo> msgListData = null;

	/**
	 * The list is kept by reference, so later changes to it appear once notifyDataSetChanged is
	 * called.
	 */
	public ActivityMsgAdapterTest(Context context, List<MsgInfo> msgListData) {
		this.context = context;
		this.msgListData = msgListData;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return msgListData != null ? msgListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null; an index outside the list still throws from List.get.
		return msgListData != null ? msgListData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the row only when no recycled view is given; parent is passed with attachToRoot
		// false so its layout params apply without adding the view to it.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_oil_wear_test_item, parent, false);
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
