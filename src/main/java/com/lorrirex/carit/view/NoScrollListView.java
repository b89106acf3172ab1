package com.lorrirex.carit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list for use inside another list or a ScrollView: it does not scroll but lays out every row
 * one under the other, so it is as tall as all its rows.
 */
public class NoScrollListView extends LinearLayout {

	public interface Adapter {
		android.view.View getView(int position);

		int getCount();
	}

	public NoScrollListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Replaces the rows with the adapter's current ones.
	 */
	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i));
		}
	}
}
