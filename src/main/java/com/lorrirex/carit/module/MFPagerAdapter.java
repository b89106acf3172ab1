/*
 * Supplies a ViewPager with fragments taken from the list it is given, holding that list itself
 * rather than a copy.
 */
package com.lorrirex.carit.module;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MFPagerAdapter extends FragmentStatePagerAdapter {

	private Context mContext;
	private List<?> listFg;
	
	public MFPagerAdapter(Context context, FragmentManager fm, List<?> lsFg) {
		super(fm);
		mContext = context;
		listFg = lsFg;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE; // pages are rebuilt on every notifyDataSetChanged
	}

	@Override
	public int getCount() {
		return listFg == null?0:listFg.size();
	}

	@Override
	public Fragment getItem(int position) {
		// A null list reports zero pages; each element must be a Fragment, or the cast throws.
		return (Fragment)(listFg == null?null:listFg.get(position));
	}

	
}
