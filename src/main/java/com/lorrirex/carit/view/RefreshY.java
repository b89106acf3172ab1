/*
 * Pull-to-refresh layout that lets horizontal swipes pass through to its children instead of being
 * claimed by the refresh gesture.
 */
package com.lorrirex.carit.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RefreshY extends SwipeRefreshLayout{
	private float mLastMotionX;
	private float mLastMotionY;
	
	public RefreshY(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshY(Context context) {
		super(context);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The parent is consulted on every event so its own touch tracking stays current; its
		// answer is overridden only on sideways moves.
		boolean isIntercept = super.onInterceptTouchEvent(ev);
		float x = ev.getX();
		float y = ev.getY();
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(mLastMotionX - x);
			int yDiff = (int) Math.abs(mLastMotionY - y);
			// Distances are measured from the down point, not from the previous move. A drag of 30
			// pixels across and 10 down is not intercepted.
			if (xDiff > yDiff) {
				isIntercept = false;
			}
			break;
		default:
			break;
		}
		
		return isIntercept;
	}
		
}
