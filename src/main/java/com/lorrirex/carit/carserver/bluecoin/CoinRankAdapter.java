/*
 * Binds each RankItem of the list handed in to one item_coin_rank row, in list order. The list is
 * held by reference, so changes to it appear once the adapter is notified.
 */
package com.lorrirex.carit.carserver.bluecoin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.bluecoin.model.RankItem;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.utils.ViewHolder;
import com.lorrirex.carit.utils.cropimage.CropImage;

import java.util.List;

/**
 * Rank rows: place, avatar, display name and points.
 */
public class CoinRankAdapter extends BaseAdapter {

	private Context context;
	private List<RankItem> data;
	private LayoutInflater inflater;

	public CoinRankAdapter(Context context, List<RankItem> data) {
		this.context = context;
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
		// The row id is simply its list position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only a fresh one is inflated, with no parent.
		// Every view is therefore set again below for the new item.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_coin_rank, null);
		}
		TextView tv_no = ViewHolder.get(convertView, R.id.tv_no);
		ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_point = ViewHolder.get(convertView, R.id.tv_point);
		RankItem item = data.get(position);
		// The place is an int, so it is turned into text first; setText with an int would read it
		// as a resource id.
		tv_no.setText(String.valueOf(item.getOrderNo()));
		tv_name.setText(UIHelper.getDisplayName(item.getName(), item.getCustName()));
		tv_point.setText(item.getPoint());
		String head = item.getHeadImg();
		// A null or empty head image falls back to the avatar code "a00", so every row still shows
		// an avatar.
		if (head == null || head.equals("")) {
			head = "a00";
		}
		CropImage.showCropImage(iv_avatar, context, head);
		return convertView;
	}
}
