/*
 * Shows a full-screen popup inflated from float_menu_dialog, centred over the given view.
 * getInstance shares one instance and replaces it whenever a different context is passed. The
 * context must be an Activity because showDialog casts it.
 */
package com.lorrirex.carit.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.lorrirex.carit.R;

import java.util.ArrayList;

/**
 * 浮动菜单Bottom
 */
public class FloatButtonMenu {

	private Context mContext;
	private String title;
	private static FloatButtonMenu mFloatButtonMenu;

	public FloatButtonMenu(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * The most recent context passed is kept; a different context replaces the instance.
	 */
	public static synchronized FloatButtonMenu getInstance(Context mContext) {
		if (mFloatButtonMenu == null || mFloatButtonMenu.mContext != mContext)
			mFloatButtonMenu = new FloatButtonMenu(mContext);
		return mFloatButtonMenu;
	}

	public FloatButtonMenu setTitle(String title) {
		this.title = title;
		// Returns the static instance rather than this. For an object obtained through
		// getInstance, the two are the same.
		return mFloatButtonMenu;
	}

	public void showDialog(View v, ArrayList<String> listdata) {
		PopupWindow dialog;
		View dView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.float_menu_dialog, null);
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// The popup fills the window and is focusable, and setOutsideTouchable lets touches
		// outside its content dismiss it.
		dialog = new PopupWindow(dView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		dialog.setAnimationStyle(R.style.phone_call_style);
		dialog.setFocusable(true);
		dialog.setTouchable(true);
		dialog.setOutsideTouchable(true);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			dialog.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
		
	}

}
