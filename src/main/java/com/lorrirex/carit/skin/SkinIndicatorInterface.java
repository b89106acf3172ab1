/*
 * Lets a tab indicator fetch skinned icons by position and text colours.
 */
package com.lorrirex.carit.skin;

import android.graphics.Bitmap;

public interface SkinIndicatorInterface {
	public Bitmap getIcon(int position);
	public int getTextColorResourceId();
}
