/*
 * Draws a column of section labels over the list's right edge and turns touches in that column
 * into jumps. A touch height is mapped to a section, the adapter's indexer gives that section's
 * row, and the list selects it. setFastScrollEnabled only toggles this bar and does not switch on
 * the built-in fast scroller.
 */
package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView with an index bar down its right edge when its adapter is a SectionIndexer and fast
 * scrolling is on: one letter a section, and touching a letter scrolls to that section's first
 * row.
 */
public class IndexableListView extends ListView {

	/**
	 * Off until setFastScrollEnabled(true) is called, so a plain instance draws no bar.
	 */
	private boolean mIndexBarEnabled = false;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mIndexBarEnabled = enabled;
		invalidate();
	}

	private Object[] getSections() {
		// There is no bar while it is disabled or when the adapter is not an indexer.
		if (!mIndexBarEnabled || getIndexer() == null) {
			return null;
		}
		return getIndexer().getSections();
	}

	private SectionIndexer getIndexer() {
		ListAdapter adapter = getAdapter();
		// Header or footer views wrap the adapter, so the wrapped adapter is checked for the
		// indexer.
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	private float barWidth() {
		// The bar is 20 dp wide, which is 40 px at density 2.0.
		return 20 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The rows are drawn first so that the labels sit on top of them.
		super.dispatchDraw(canvas);
		Object[] sections = getSections();
		if (sections == null || sections.length == 0) {
			return;
		}
		// Each label gets an equal slice of the height; 27 sections on an 810 px view give 30 px
		// each.
		float step = (float) getHeight() / sections.length;
		mPaint.setColor(Color.DKGRAY);
		// Text is 80% of the smaller of the slice and the bar width, so it fits both ways; with a
		// 30 px slice and a 40 px bar it is 24 px.
		mPaint.setTextSize(Math.min(step, barWidth()) * 0.8f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		float x = getWidth() - barWidth() / 2;
		for (int i = 0; i < sections.length; i++) {
			// The baseline sits 20% of a slice above the slice's bottom, so the first label is
			// drawn at 30 - 6 = 24 px.
			canvas.drawText(sections[i].toString().toUpperCase(), x, step * (i + 1) - step * 0.2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Object[] sections = getSections();
		// Only touches within the bar's width from the right edge are taken; all others scroll the
		// list as usual.
		if (sections != null && sections.length > 0 && ev.getX() >= getWidth() - barWidth()) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
				// The touch height maps to a section: y 100 on an 810 px view with 27 sections
				// gives 100 * 27 / 810 = 3. The clamp keeps drags above or below the view on the
				// first or last section.
				int section = (int) (ev.getY() * sections.length / getHeight());
				section = Math.max(0, Math.min(sections.length - 1, section));
				setSelection(getIndexer().getPositionForSection(section));
			}
			// Every action inside the bar is consumed, including up, so the list does not scroll
			// under the finger.
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
