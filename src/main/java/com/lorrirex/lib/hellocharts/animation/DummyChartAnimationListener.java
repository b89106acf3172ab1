package com.lorrirex.lib.hellocharts.animation;

/**
 * ChartAnimationListener whose callbacks do nothing, for use where a listener is required but no
 * reaction is wanted.
 */
public class DummyChartAnimationListener implements ChartAnimationListener {
    @Override
    public void onAnimationStarted() {

    }

    @Override
    public void onAnimationFinished() {

    }
}
