package com.lorrirex.carit.module.searchcar;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorrirex.carit.R;

/**
 * Bottom popup of the find-my-car screen: the parking note and the two parking photos; a tap on
 * a photo goes to the listener the screen hands in.
 */
public class SearchCarPopupWindow extends PopupWindow {

	public SearchCarPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popw_search_car, null);
		view.findViewById(R.id.img1).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.img2).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
