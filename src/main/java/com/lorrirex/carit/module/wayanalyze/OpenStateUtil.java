/*
 * Applies a row's expand state: true shows the description and sets ic_open, false hides it with
 * GONE and sets ic_close.
 */
package com.lorrirex.carit.module.wayanalyze;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrirex.carit.R;

public class OpenStateUtil {
	
	/**
	 * 设置扩展布局的显隐及对应图标
	 */
	public static void setVisible(boolean close,TextView tvdes,ImageView iv){
		tvdes.setVisibility(close?View.VISIBLE:View.GONE);
		iv.setImageResource(close?R.drawable.ic_open:R.drawable.ic_close);
	}
}
