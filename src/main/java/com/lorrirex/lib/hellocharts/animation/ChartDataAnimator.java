/*
 * Contract for starting, cancelling and querying a chart data animation, with a listener and a
 * default duration of 500.
 */
package com.lorrirex.lib.hellocharts.animation;

public interface ChartDataAnimator {
    
    long DEFAULT_ANIMATION_DURATION = 500;

    void startAnimation(long duration);

    void cancelAnimation();

    boolean isAnimationStarted();

    void setChartAnimationListener(ChartAnimationListener animationListener);
}
