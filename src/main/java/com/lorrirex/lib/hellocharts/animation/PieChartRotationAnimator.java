/*
 * Contract for rotating a pie chart from a start angle to a target angle, with cancel, status
 * query and a listener; its fast duration is 200.
 */
package com.lorrirex.lib.hellocharts.animation;

public interface PieChartRotationAnimator {
    
    int FAST_ANIMATION_DURATION = 200;

    void startAnimation(float startAngle, float targetAngle);

    void cancelAnimation();

    boolean isAnimationStarted();

    void setChartAnimationListener(ChartAnimationListener animationListener);
}
