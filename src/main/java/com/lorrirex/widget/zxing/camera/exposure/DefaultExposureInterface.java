package com.lorrirex.widget.zxing.camera.exposure;

import android.hardware.Camera;

/**
 * A no-op implementation of {@link ExposureInterface}.
 */
public final class DefaultExposureInterface implements ExposureInterface {

    @Override
    public void setExposure(Camera.Parameters parameters, boolean lightOn) {
        // do nothing
    }


}
