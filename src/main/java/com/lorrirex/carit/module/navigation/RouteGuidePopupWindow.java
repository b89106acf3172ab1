/*
 * Shows a popup list of five fixed route-preference labels at five sixths of the screen width,
 * over a semi-transparent dark background. Item clicks go to the listener the caller supplies, and
 * the cancel text dismisses the popup.
 */
package com.lorrirex.carit.module.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorrirex.carit.R;
import com.lorrirex.carit.utils.ScreenMeasure;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索驾车线路规划弹出列表
 *
 */
public class RouteGuidePopupWindow extends PopupWindow{
	private ListView listview;
	/**
	 * Filled once in the constructor; the order here is the position the click listener receives,
	 * from 0 for 推荐 to 4 for 躲避拥堵.
	 */
	private List<String> list=new ArrayList<String>();
	private ArrayAdapter<String> adapter;	
	private View mMenuView;

	public RouteGuidePopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popw_route_guide, null);
		this.setContentView(mMenuView);
		int width = ScreenMeasure.screenWidth(context);
		// Integer arithmetic: a 1080 px screen gives 1080*5/6 = 900.
		this.setWidth(width*5/6);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// ARGB colour: black with alpha 0xb0, so partly transparent.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
//		实例化界面控件
		listview = (ListView) mMenuView.findViewById(R.id.route_guide_list);

		list.add("推荐");
		list.add("最短时间");
		list.add("最少收费");
		list.add("最短距离");
		list.add("躲避拥堵");

		adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item , list);  //新建适配器
		// Used only by views that request drop-down views; the ListView draws its items with the
		// layout passed to the constructor.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  //设置下拉栏式
		listview.setAdapter(adapter);
		// Clicks go straight to the caller's listener; the popup does not dismiss itself when an
		// item is chosen.
		listview.setOnItemClickListener(itemsOnClick);

		mMenuView.findViewById(R.id.tv_route_guide_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * Only delegates to PopupWindow.dismiss; the cancel button's listener calls this same method.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
}
