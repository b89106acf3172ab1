package com.lorrirex.widget.zxing.camera.open;

import android.hardware.Camera;

/**
 * The default implementation of {@link OpenCameraInterface}.
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

    @Override
    public Camera open() {
        return Camera.open();
    }

}
