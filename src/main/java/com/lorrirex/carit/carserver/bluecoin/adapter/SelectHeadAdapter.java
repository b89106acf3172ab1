/*
 * Shows each avatar code of the list in a grid cell and marks the cell whose code equals the
 * selected code. setSelected moves the mark, and the grid redraws it once the adapter is notified.
 */
package com.lorrirex.carit.carserver.bluecoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.utils.ViewHolder;
import com.lorrirex.carit.utils.cropimage.CropImage;

import java.util.List;

/**
 * The avatars a01 to a20 in a grid; the selected one is marked.
 */
public class SelectHeadAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;
	private String selected;
	private LayoutInflater inflater;

	public SelectHeadAdapter(Context context, List<String> data, String selected) {
		this.context = context;
		this.data = data;
		this.selected = selected;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the code; the caller must call notifyDataSetChanged for the marks to move.
	 */
	public void setSelected(String selected) {
		this.selected = selected;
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
		if (null == convertView) {
			// Cells are recycled, so both the avatar and the mark are set again on every call.
			convertView = inflater.inflate(R.layout.item_select_head, null);
		}
		ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
		ImageView iv_selected = ViewHolder.get(convertView, R.id.iv_selected);
		String head = data.get(position);
		CropImage.showCropImage(iv_avatar, context, head);
		// Only cells whose code equals selected show the mark, and none do while selected is null.
		// The others are set to GONE, so a recycled cell drops any old mark.
		iv_selected.setVisibility(head.equals(selected) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
