/*
 * Serves a list of BaseIndicatorFragment pages to the pager and the bottom icon bar. Position n
 * gives the nth fragment together with its title and icon id.
 */
package com.lorrirex.carit.module;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrirex.carit.base.BaseIndicatorFragment;
import com.lorrirex.indicator.BottomIconPagerAdapter;

import java.util.List;

/**
 * Pages of the main tabs: each fragment gives its tab's title and icon.
 */
public class IndicatorFragmentAdapter extends FragmentPagerAdapter implements BottomIconPagerAdapter {

	protected List<BaseIndicatorFragment> mFragments;

	public IndicatorFragmentAdapter(List<BaseIndicatorFragment> fragments, FragmentManager fm) {
		super(fm);
		// The list is kept, not copied, so later changes to it change the pages.
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mFragments.get(position).getTitle();
	}

	@Override
	public int getIconResId(int index) {
		// index is the same page position that getItem uses, so a tab's icon always matches its
		// page.
		return mFragments.get(index).getIconId();
	}
}
