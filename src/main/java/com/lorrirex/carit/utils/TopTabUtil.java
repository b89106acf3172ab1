/*
 * Holds the colour and index constants for title-bar tabs, and setResource applies a text colour
 * and a background drawable to one tab view.
 */
package com.lorrirex.carit.utils;

import android.widget.TextView;

/**
 * 顶部工具类, 用于标题栏上的Tab
 */
public final class TopTabUtil {

	/**
	 * Tab普通及选中状态下的文字颜色
	 */
	public final class text_color{
		/**
		 * ARGB values with alpha 0xFF, so both colours are fully opaque; either can be passed as
		 * textColor to setResource.
		 */
		public static final int tab_normal = 0xFF00aeef;
		public static final int tab_selected = 0xFFFFFFFF;
	}
	
	public final class tab_order{
		/**
		 * Tab positions count from zero: 0 is the first tab and 4 the fifth.
		 */
		public static final int TAB_FIRST = 0;
		public static final int TAB_SECOND = 1;
		public static final int TAB_THIRD = 2;
		public static final int TAB_FORTH = 3;
		public static final int TAB_FIFTH = 4;
	}
	
	public static void setResource(TextView tabview, int textColor, int resid){
		tabview.setTextColor(textColor);
		tabview.setBackgroundResource(resid);
	}
	
}
