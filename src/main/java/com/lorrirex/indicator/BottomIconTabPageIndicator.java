/*
 * Builds one equal-width tab per adapter page and keeps the selected tab in step with the
 * ViewPager in both directions. setViewPager registers this view as the pager's page change
 * listener and rebuilds the tabs. A tab click sets the pager's item, and onPageSelected then marks
 * the matching tab. An outer listener set through setOnPageChangeListener receives each forwarded
 * page event. setViewPager must be called before notifyDataSetChanged or setCurrentItem, which
 * both use mViewPager.
 */
package com.lorrirex.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrirex.carit.R;

/**
 * A row of tabs along the bottom, one a page of the ViewPager: the adapter's page title under
 * the icon that a BottomIconPagerAdapter gives. A tap shows that page; the shown page's tab is
 * selected.
 */
public class BottomIconTabPageIndicator extends LinearLayout implements BottomPageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tab's own index picks the page; the selection highlight follows through
			// onPageSelected.
			mViewPager.setCurrentItem(((TabView) view).mIndex);
		}
	};

	public BottomIconTabPageIndicator(Context context) {
		this(context, null);
	}

	public BottomIconTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		// Passing the same pager again does nothing, so the tabs are not rebuilt.
		if (mViewPager == viewPager) {
			return;
		}
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = viewPager;
		// This replaces any listener previously set on the pager. Other code must use this view's
		// setOnPageChangeListener to keep receiving page events.
		viewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager viewPager, int initialPosition) {
		setViewPager(viewPager);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		// Icons come only from a BottomIconPagerAdapter; other adapters give text-only tabs
		// through icon id 0.
		BottomIconPagerAdapter iconAdapter = adapter instanceof BottomIconPagerAdapter
				? (BottomIconPagerAdapter) adapter : null;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			TabView tabView = new TabView(getContext());
			tabView.mIndex = i;
			tabView.setOnClickListener(mTabClickListener);
			tabView.setText(adapter.getPageTitle(i));
			setTabIcon(i, tabView, iconAdapter != null ? iconAdapter.getIconResId(i) : 0);
			// Width 0 with weight 1 splits the row equally among the tabs.
			addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// If pages were removed, the selection moves to the last tab; with no pages it becomes -1.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	/**
	 * A zero resource id leaves the tab without an icon; otherwise the drawable is placed above
	 * the text.
	 */
	protected void setTabIcon(int position, TabView tv, int rid) {
		if (rid != 0) {
			tv.setCompoundDrawablesWithIntrinsicBounds(0, rid, 0, 0);
		}
	}

	@Override
	public void setCurrentItem(int item) {
		// Moving the pager first can trigger onPageSelected, which runs this same method again
		// with the same item.
		mViewPager.setCurrentItem(item);
		mSelectedTabIndex = item;
		for (int i = 0; i < getChildCount(); i++) {
			// Exactly one tab ends up selected when the item is in range; an out-of-range item
			// selects none.
			getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	public class TabView extends TextView {
		/**
		 * The page position this tab stands for, read by the click listener.
		 */
		int mIndex;

		public TabView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			setTextColorSelector(R.color.tab_text_selector);
		}

		public void setIcon(Bitmap bitmap) {
			setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), bitmap), null, null);
		}

		public void setTextColorSelector(int colorResId) {
			setTextColor(getResources().getColorStateList(colorResId));
		}
	}
}
