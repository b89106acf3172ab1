/*
 * Bottom tab indicator that, once setHasSkin(true) is called, replaces tab icons and text colours
 * with skin versions taken from a SkinIndicatorFragmentAdapter.
 */
package com.lorrirex.carit.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.lorrirex.indicator.BottomIconTabPageIndicator;

public class SkinBottomIconTabPageIndicator extends
		BottomIconTabPageIndicator {

	private boolean hasSkin = false;
	
	public SkinBottomIconTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SkinBottomIconTabPageIndicator(Context context) {
		super(context);
	}
	
	@Override
	protected void setTabIcon(int position, TabView tv, int rid) {
		// The default icon is set first, then overridden only when the pager's adapter supplies a
		// skin bitmap; the skin text colour selector applies even when no bitmap exists.
		super.setTabIcon(position, tv, rid);
		if(hasSkin){
			PagerAdapter adapter =getViewPager().getAdapter();
			if(adapter!=null&&adapter instanceof SkinIndicatorFragmentAdapter){
				SkinIndicatorFragmentAdapter skinIIAdapter = (SkinIndicatorFragmentAdapter) adapter;
				Bitmap bitmap = skinIIAdapter.getIcon(position);
				if(bitmap!=null){
					tv.setIcon(bitmap);
				}
				tv.setTextColorSelector(skinIIAdapter.getTextColorResourceId());
			}
		}
	}
	
	/**
	 * Returns this for chaining; it affects only setTabIcon calls made afterwards.
	 */
	public SkinBottomIconTabPageIndicator setHasSkin(boolean hasSkin){
		this.hasSkin=hasSkin;
		return this;
	}

}
