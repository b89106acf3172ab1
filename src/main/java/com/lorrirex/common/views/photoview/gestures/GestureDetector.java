/*
 * Contract for a detector that takes MotionEvents, reports gestures to an OnGestureListener and
 * says whether scaling is underway.
 */
package com.lorrirex.common.views.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    
    void setOnGestureListener(OnGestureListener onGestureListener);
    
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

}
