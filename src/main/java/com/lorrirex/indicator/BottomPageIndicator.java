/*
 * Indicator that is itself a ViewPager page-change listener; it binds to a ViewPager, optionally
 * at an initial position, and takes an extra listener.
 */
package com.lorrirex.indicator;

import android.support.v4.view.ViewPager;

public interface BottomPageIndicator extends ViewPager.OnPageChangeListener{

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void setViewPager(ViewPager viewPager);

    void setViewPager(ViewPager viewPager, int initialPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);
}
