/*
 * Lays children out in one horizontal row, each measured exactly to the layout's own size, and
 * pages between them by scrolling the layout's content. While a finger drags, onTouchEvent moves
 * the content with scrollBy. On release, snapToScreen picks a page from the fling velocity or,
 * failing that, the nearest page, and starts a Scroller animation that computeScroll advances
 * frame by frame. mCurScreen holds the target page and is reapplied on every layout. Measuring
 * also publishes the height in the static HEIGHT field.
 */
package com.lorrirex.carit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as wide and tall as the layout; a horizontal swipe moves to the next
 * or previous page and snaps to it.
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * The height of the pages in pixels, known once the layout is measured; the shortcut cells
	 * take half of it each (two rows per page).
	 */
	public static int HEIGHT;

	/**
	 * This is the fling speed in pixels per second, since the tracker is computed per 1000 ms.
	 * Above it, a release turns the page whatever the current scroll position.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the page shown or being snapped to. onLayout and snapToScreen keep it within the
	 * children.
	 */
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The field is written on every measure pass, so with several instances the last one
		// measured wins.
		HEIGHT = height;
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int w = child.getMeasuredWidth();
				// Children are placed edge to edge from x 0, and GONE children take no slot. Page
				// n then starts at n times the child width, which onMeasure makes equal to the
				// layout width.
				child.layout(left, 0, left + w, child.getMeasuredHeight());
				left += w;
			}
		}
		// If children were removed, the current page falls back to the last one, or 0 when there
		// are none, before the scroll is reapplied.
		if (mCurScreen >= getChildCount()) {
			mCurScreen = Math.max(0, getChildCount() - 1);
		}
		scrollTo(mCurScreen * getWidth(), 0);
	}

	/**
	 * Scrolls to the page, kept between the first and the last.
	 */
	public void snapToScreen(int whichScreen) {
		// With no children the upper bound is -1, so the outer max with 0 wins and page 0 is used.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// This is the distance from the current scroll to the page's left edge. With width 480,
		// page 2 and scrollX 700, delta is 960 - 700 = 260.
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration equals the distance in pixels taken as milliseconds, so a 260 px snap lasts
		// 260 ms. mCurScreen is set at once, before the animation ends.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		mCurScreen = whichScreen;
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame scrolls to the Scroller's current position and requests another frame until
		// the animation is done.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands while a snap is still running is taken over at once, so the
			// moving page can be caught.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Horizontal movement beyond the touch slop starts a drag and takes the gesture from
			// the children; smaller moves leave it to them.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		default:
			mDragging = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: moving right by 10 px gives scrollBy(-10), revealing
			// the previous page.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, so a fast rightward fling goes to
			// the previous page. snapToScreen clamps the index at both ends.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(mCurScreen + 1);
			} else {
				int width = getWidth();
				// Otherwise the scroll rounds to the nearest page: width 480 and scrollX 700 give
				// (700 + 240) / 480 = 1.
				snapToScreen(width == 0 ? 0 : (getScrollX() + width / 2) / width);
			}
			// The tracker is released at the end of each gesture and obtained again on the next
			// event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		default:
			break;
		}
		// The event is always consumed so the whole gesture stays with this layout.
		return true;
	}
}
