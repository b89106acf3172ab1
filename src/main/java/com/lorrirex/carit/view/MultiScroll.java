/*
 * A ScrollView that never intercepts touch events from its children.
 */
package com.lorrirex.carit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** 
 * 不拦截触摸事件的ScrollView，触摸事件交由子视图处理
 */
public class MultiScroll extends ScrollView {  
    
    public MultiScroll(Context context, AttributeSet attrs, int defStyle) {  
          super(context, attrs, defStyle);  
    }  
    
    public MultiScroll(Context context, AttributeSet attrs) {  
          super(context, attrs);  
    }  
    
    public MultiScroll(Context context) {  
          super(context);  
    }  

    /**
     * Returning false means the parent never takes a gesture away from a child. The scroll view
     * still handles events that reach its own onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    } 
    
}
