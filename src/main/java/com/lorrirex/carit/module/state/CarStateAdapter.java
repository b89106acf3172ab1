/*
 * Serves pager pages straight from a caller-supplied list, casting each element to Fragment, and
 * marks every page as changed so a data-set refresh recreates all pages.
 */
package com.lorrirex.carit.module.state;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class CarStateAdapter extends FragmentStatePagerAdapter {

	private List<?> listFg;
	private Context mContext;

	public CarStateAdapter(Context mContext, FragmentManager fm, List<?> data) {
		super(fm);
		this.mContext = mContext;
		this.listFg = data;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return listFg == null ? 0 : listFg.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Each list element must be a Fragment, or this cast throws.
		return (Fragment) (listFg == null ? null : listFg.get(position));
	}

}
