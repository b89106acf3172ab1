/*
 * Binds a list of MenuBT entries to an AdapterView as buttons. Each button shows the entry's label
 * with its icon drawn above the text. A tap forwards the entry's action id to the listener set
 * through setOnMenuAdapterListener. That listener must be set before any button is tapped. refresh
 * swaps in a new list and redraws.
 */
package com.lorrirex.carit.menusetting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lorrirex.carit.R;

import java.util.List;

public class MenuBtAdapter extends BaseAdapter
{

	private Context mContext;
	private List<MenuBT> datas;
	public MenuBtAdapter(Context context,List<MenuBT> datas)
	{
		this.mContext = context;
		this.datas = datas;
	}

	/**
	 * Stores the given list reference as is. notifyDataSetChanged makes the view call getCount and
	 * getView again against the new list.
	 */
	public void refresh(List<MenuBT> datas){
		this.datas = datas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is just the position, so ids are not stable across refresh.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Views are recycled. A fresh view is inflated only when the AdapterView has none to
		// reuse, and its Button is cached in the tag so later binds skip findViewById.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_bt, null);
			holder.menuBt = (Button) convertView.findViewById(R.id.menu_adpater_bt);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		//添加按钮点击事件
		try
		{
			final MenuBT data = datas.get(position);
			holder.menuBt.setText(data.getName());
			Drawable titleDrawable = mContext.getResources().getDrawable(data.getDrawId());
			// Scales the icon bounds to 1.2 times its intrinsic minimum size and rounds. A 40×50
			// drawable becomes 48×60. setCompoundDrawables needs these bounds set first.
			titleDrawable.setBounds(0,0,(int)Math.round(titleDrawable.getMinimumWidth() * 1.2), (int)Math.round(titleDrawable.getMinimumHeight() * 1.2));
			holder.menuBt.setCompoundDrawables(null, titleDrawable, null, null);
			// The listener is set on every bind, so a recycled button reports the entry now at
			// this position and not the one it showed before.
			holder.menuBt.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					// This click runs outside the try block. If no listener has been set, the tap
					// throws instead of being caught.
					onMenuClikeListener.doAction(data.getActionId());
				}
			});
		}
		catch (Exception e)
		{
			// Any binding failure, such as a bad position or a missing resource, is only printed.
			// The view is still returned, possibly showing what a recycled view held before.
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder{
		Button menuBt;
	}

	public interface OnMenuClikeListener{
		void doAction(int btId);
	}

	private OnMenuClikeListener onMenuClikeListener;
	public void setOnMenuAdapterListener(OnMenuClikeListener onMenuClikeListener){
		this.onMenuClikeListener = onMenuClikeListener;
	}

}
