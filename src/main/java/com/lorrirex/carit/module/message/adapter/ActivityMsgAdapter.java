/*
 * List adapter over MsgInfo items whose rows all use the item_activity layout. No item data is
 * bound, so every row shows the layout as inflated. The count and the items come from the list it
 * is given, and a null list gives zero rows.
 */
package com.lorrirex.carit.module.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrirex.carit.R;
import com.lorrirex.carit.module.message.db.MsgInfo;

import java.util.List;

/**
 * 活动消息列表
 */
public class ActivityMsgAdapter extends BaseAdapter 
{
	private Context context = null;
	private LayoutInflater inflater = null;
	
	private List<MsgInfo> msgListData = null;
	
	public ActivityMsgAdapter(Context context,List<MsgInfo> msgListData)
	{
		this.context = context;
		this.msgListData = msgListData;
		
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() 
	{
		// A null list counts as empty, so the list view never asks for a row.
		return msgListData!=null?msgListData.size():0;
	}

	@Override
	public Object getItem(int position) 
	{
		return msgListData!=null?msgListData.get(position):null;
	}

	@Override
	public long getItemId(int position) 
	{
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A recycled row is returned unchanged, since nothing in it depends on the position.
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.item_activity, parent, false);
		}
		
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
