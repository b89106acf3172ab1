package com.lorrirex.common.views.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A zoomable image view (pinch, double tap, fling); the work is done by the PhotoView library.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
