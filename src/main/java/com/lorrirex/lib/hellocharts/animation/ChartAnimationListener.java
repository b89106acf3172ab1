/*
 * Callbacks fired when a chart animation starts and when it finishes.
 */
package com.lorrirex.lib.hellocharts.animation;

public interface ChartAnimationListener {
    
    void onAnimationStarted();

    void onAnimationFinished();
}
