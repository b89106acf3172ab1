/*
 * Contract for animating a chart from a start Viewport to a target Viewport, with or without an
 * explicit duration. It also cancels, reports status and takes a listener.
 */
package com.lorrirex.lib.hellocharts.animation;

import com.lorrirex.lib.hellocharts.model.Viewport;

public interface ChartViewportAnimator {
    
    /**
     * Implicitly public static final, as are all interface fields; 300 is shorter than the 500
     * default in ChartDataAnimator.
     */
    int FAST_ANIMATION_DURATION = 300;

    void startAnimation(Viewport start, Viewport target);

    void startAnimation(Viewport start, Viewport target, long duration);

    void cancelAnimation();

    boolean isAnimationStarted();

    void setChartAnimationListener(ChartAnimationListener animationListener);
}
