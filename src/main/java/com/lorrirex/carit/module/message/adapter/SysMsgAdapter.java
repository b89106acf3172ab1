/*
 * Binds a list of MsgInfo to rows of item_msg_sys, each showing a read or unread icon, the date
 * and the title. The first inflation of a row caches its three child views in a ViewHolder stored
 * as the view's tag. Recycled rows get the holder back from the tag and are rebound for the new
 * position.
 */
package com.lorrirex.carit.module.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.module.message.db.MsgInfo;

import java.util.List;

/**
 * 系统消息列表
 */
public class SysMsgAdapter extends BaseAdapter 
{
	private Context context = null;
	private LayoutInflater inflater = null;
	
	private List<MsgInfo> msgListData = null;
	
	public SysMsgAdapter(Context context,List<MsgInfo> msgListData)
	{
		this.context = context;
		this.msgListData = msgListData;
		
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() 
	{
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// The holder avoids repeated findViewById calls; the tag set here is the only place getTag
		// reads it back from.
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_msg_sys, parent, false);
			holder.ivReadState = (ImageView)convertView.findViewById(R.id.iv_sys_msg_status);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_sys_msg_time);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_sys_msg_content);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reads the list directly; the list view only asks for positions below getCount, and
		// getCount is 0 for a null list.
		MsgInfo item = msgListData.get(position);
		
		// An isRead of 0 selects the unread icon and 1 the read icon. Any other value sets no
		// icon, so the row keeps whatever icon the recycled view or the layout already had.
		if(item.getIsRead() == 0)
			holder.ivReadState.setImageResource(R.drawable.ic_msg_no_read);
		
		if(item.getIsRead() == 1)
			holder.ivReadState.setImageResource(R.drawable.ic_msg_read);
		
		holder.tvTime.setText(item.getInfoDate());
		holder.tvTitle.setText(item.getInfoTitle());
		
		return convertView;
	}
	

	/**
	 * Cache for one row's child views, filled once on inflation.
	 */
	private class ViewHolder
	{
		ImageView ivReadState;
		
		TextView tvTime;
		
		TextView tvTitle;
	}
}
