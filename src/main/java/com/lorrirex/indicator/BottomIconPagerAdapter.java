/*
 * Supplies a page count and an icon resource ID for each page index.
 */
package com.lorrirex.indicator;

public interface BottomIconPagerAdapter {
    
    int getIconResId(int index);

    int getCount();
}
