package com.lorrirex.carit.carserver.bluecoin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lorrirex.carit.module.MFPagerAdapter;

import java.util.List;

/**
 * The pages of a tabbed screen, one fragment each, in list order.
 */
public class ViewPagerAdapter extends MFPagerAdapter {

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(null, fm, fragments);
	}
}
