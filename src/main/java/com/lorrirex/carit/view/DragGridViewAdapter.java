/*
 * Backs the drag grid with two lists. datas is what the grid shows and is the caller's list,
 * changed in place. tempDatas is the order as of the last committed drag. During a drag, each
 * swapView call rebuilds datas from tempDatas and then swaps two items, so repeated move events
 * never compound. endSwapView copies datas back into tempDatas. hidePosition marks the one cell
 * drawn invisible, and saveNewMenu writes datas to preferences as JSON under "menuSetting".
 */
package com.lorrirex.carit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrirex.carit.menusetting.MenuBT;
import com.lorrirex.carit.menusetting.MenuListBean;
import com.lorrirex.carit.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖拽控件适配器
 */
public class DragGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<MenuBT> datas;
	private List<MenuBT> tempDatas=new ArrayList<MenuBT>();
	private int hidePosition=-1;
	
	public DragGridViewAdapter(Context context,List<MenuBT> LstDatas){
		this.context=context;
		this.datas=LstDatas;
		for (MenuBT mMenuBT : LstDatas) {
			tempDatas.add(mMenuBT);
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MenuBT getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each cell is a TextView with the item's drawable above its text, scaled to 1.2 times its
	 * minimum size. Any exception is printed and the view is returned with whatever it held
	 * before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView menuTV;
		if(convertView==null){
			menuTV = new TextView(context);
			menuTV.setGravity(Gravity.CENTER);
		} else {
			menuTV=(TextView)convertView;
		}
		try {
			MenuBT data=datas.get(position);
			menuTV.setText(data.getName());
			Drawable titleDrawable = context.getResources().getDrawable(data.getDrawId());
			titleDrawable.setBounds(0, 0, (int) Math.round(titleDrawable.getMinimumWidth() * 1.2),
					(int) Math.round(titleDrawable.getMinimumHeight() * 1.2));
			menuTV.setCompoundDrawables(null, null, null, null);
			menuTV.setCompoundDrawables(null, titleDrawable, null, null);
			// INVISIBLE keeps the cell's space in the grid while the dragged copy floats over it.
			if(position != hidePosition){
	               menuTV.setText(datas.get(position).getName());
	               menuTV.setVisibility(View.VISIBLE);
	        }else{
	               menuTV.setVisibility(View.INVISIBLE);
	        }
		}catch(Exception e) {
			e.printStackTrace();
		}
       menuTV.setId(position);
		return menuTV;
	}

	public class ViewHolder{
	}
	
	public void hideView(int pos){
        hidePosition=pos;
        notifyDataSetChanged();
    }
	
	public void showHideView(){
        hidePosition=-1;
        notifyDataSetChanged();
    }
	
	public void removeView(int pos){  
        datas.remove(pos);
        notifyDataSetChanged();
    }
	
	/** 
     * 交换draggedPos长按的item与destPos的item位置 
     * @param draggedPos 
     * @param destPos 
     */
    public void swapView(int draggedPos,int destPos){
    	datas.clear();
    	for (MenuBT mMenuBT : tempDatas) {
    		datas.add(mMenuBT);
		}
		// For example, with snapshot [A,B,C,D], dragging 1 to 3 goes [A,B,C,B,D], then
		// [A,D,B,C,B,D], then [A,D,B,C,B], then [A,D,C,B]. Dragging 3 to 1 also ends at [A,D,C,B].
		// Equal positions just restore the snapshot.
		if(draggedPos < destPos){
			datas.add(destPos,getItem(draggedPos));
			datas.add(draggedPos,getItem(destPos+1));
			datas.remove(destPos + 2);
			datas.remove(draggedPos + 1);
         }else if(draggedPos > destPos){
        	 datas.add(destPos,getItem(draggedPos));
        	 datas.add(draggedPos+1, getItem(destPos+1));
        	 datas.remove(destPos+1);
        	 datas.remove(draggedPos + 1);
        }
        // The dragged item now sits at destPos, so that cell is the one left blank.
        hidePosition = destPos;
        notifyDataSetChanged();
     }
	/** 
     * 用户拖拽完成  此时 重新赋值 tempDatas
     * @param draggedPos 
     * @param destPos 
     */
	public void endSwapView(int draggedPos,int destPos){
		// The next drag starts from this order.
		tempDatas.clear();
		for (MenuBT mMenuBT : datas) {
			tempDatas.add(mMenuBT);
		}
	}
	/**
	 * Serialises the current order with Gson, wrapped in a MenuListBean.
	 */
	public void saveNewMenu() {
		MenuListBean bean=new MenuListBean();
		bean.setMenuList(datas);
		Gson gson = new Gson();
		SharePreferenceUtils.getInstance(context)
				.putString("menuSetting",
						gson.toJson(bean, MenuListBean.class).toString());
	}
}
