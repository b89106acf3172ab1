/*
 * Turns a drag into refresh calls: onInterceptTouchEvent watches the drag and, once it passes the
 * touch slop at the content's top or bottom, takes the gesture; onTouchEvent then grows the header
 * or footer bar with the drag and, on release past mThreshold, starts refreshing. While
 * mRefreshing is set every touch goes to the content, until the owner calls setRefreshComplete.
 * The bars sit around the single content child picked in onFinishInflate.
 */
package com.lorrirex.carit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Wraps one list or scroll view: pulling down at its top shows a header and, past a threshold,
 * refreshes (OnHeaderRefreshListener); pulling up at its bottom loads more (OnFooterRefreshListener)
 * unless setEnablePullLoadMoreDataStatus(false). setRefreshComplete hides both again.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

	private TextView mHeaderView, mFooterView;
	private View mContentView;
	/**
	 * 60 dp in pixels, e.g. 120 px at density 2; both the release distance and the height of a
	 * refreshing bar.
	 */
	private int mThreshold;
	private int mTouchSlop;
	private float mDownY;
	private int mPull = PULL_NONE;
	private boolean mRefreshing;
	private boolean mEnableLoadMore = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = newBar();
		mFooterView = newBar();
		// The header goes in first, so the child inflated from XML sits at index 1; the footer is
		// appended after inflation.
		addView(mHeaderView, 0);
	}

	private TextView newBar() {
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		bar.setVisibility(GONE);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only one child is used as content; with none, atTop and atBottom both return true.
		mContentView = getChildAt(1);
		if (mContentView != null) {
			// The content takes the room the header and footer leave.
			mContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		addView(mFooterView);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		mEnableLoadMore = enable;
	}

	/**
	 * Shows the header as refreshing and calls the header listener.
	 */
	public void headerRefreshing() {
		mRefreshing = true;
		showBar(mHeaderView, mThreshold, "正在刷新…");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mRefreshing = true;
		showBar(mFooterView, mThreshold, "正在加载…");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	public void setRefreshComplete() {
		mRefreshing = false;
		mPull = PULL_NONE;
		mHeaderView.setVisibility(GONE);
		mFooterView.setVisibility(GONE);
	}

	private void showBar(TextView bar, int height, String text) {
		bar.setText(text);
		// The cast needs the bar to already be a child of this layout; the footer only becomes one
		// in onFinishInflate.
		LayoutParams lp = (LayoutParams) bar.getLayoutParams();
		// A zero-length drag still gives a 1 px bar.
		lp.height = Math.max(1, height);
		bar.setLayoutParams(lp);
		bar.setVisibility(VISIBLE);
	}

	private boolean atTop() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			// An empty list counts as at the top; otherwise the first row must be shown and not
			// pushed above the top padding.
			return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return mContentView == null || mContentView.getScrollY() == 0;
	}

	private boolean atBottom() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			int count = list.getChildCount();
			return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		if (mContentView instanceof ScrollView) {
			ScrollView sv = (ScrollView) mContentView;
			// E.g. scrollY 400 and height 600 against a 1000 px child is the bottom.
			return sv.getChildCount() == 0
					|| sv.getScrollY() + sv.getHeight() >= sv.getChildAt(0).getHeight();
		}
		// Any other content counts as at the bottom.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (mRefreshing) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - mDownY;
			// Down wins when both hold; with a slop of 16 px, a 20 px drag down at the top sets
			// PULL_DOWN, and a pull only counts when a listener for that end is set.
			if (dy > mTouchSlop && atTop() && mOnHeaderRefreshListener != null) {
				mPull = PULL_DOWN;
			} else if (dy < -mTouchSlop && mEnableLoadMore && atBottom()
					&& mOnFooterRefreshListener != null) {
				mPull = PULL_UP;
			}
			// Returning true takes the gesture from the content; later events come to
			// onTouchEvent.
			return mPull != PULL_NONE;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mRefreshing || mPull == PULL_NONE) {
			return super.onTouchEvent(e);
		}
		// The bar grows at half the finger's speed: a 240 px drag gives a 120 px bar, which at
		// threshold 120 reads release-to-refresh.
		int distance = (int) Math.abs(e.getY() - mDownY) / 2;
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mPull == PULL_DOWN) {
				showBar(mHeaderView, distance, distance >= mThreshold ? "松开后刷新" : "下拉刷新");
			} else {
				showBar(mFooterView, distance, distance >= mThreshold ? "松开后加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pull = mPull;
			// A cancelled or short gesture hides both bars instead.
			if (distance >= mThreshold && e.getAction() == MotionEvent.ACTION_UP) {
				if (pull == PULL_DOWN) {
					headerRefreshing();
				} else {
					footerRefreshing();
				}
			} else {
				setRefreshComplete();
			}
			mPull = PULL_NONE;
			return true;
		default:
			return true;
		}
	}
}
