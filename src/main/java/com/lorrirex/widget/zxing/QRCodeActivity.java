/*
 * Ties the camera's life to the preview surface. surfaceCreated opens the camera and starts the
 * preview with this activity as frame callback. onPause and surfaceDestroyed release it through
 * closeCamera, and onResume reopens it only when the surface outlived the pause. Every frame goes
 * to one shared reader; the first successful decode sets mDecoded, which makes later frames return
 * at once, and finishes the activity.
 */
package com.lorrirex.widget.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorrirex.common.log.Logger;
import com.lorrirex.widget.zxing.result.ResultHandler;
import com.lorrirex.widget.zxing.result.ResultHandlerFactory;

/**
 * Barcode scanner: shows the camera preview, decodes each preview frame, and on the first code
 * found returns its text to the caller as the "result" extra with RESULT_OK. Without a camera it
 * returns RESULT_CANCELED.
 */
public class QRCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "QRCodeActivity";

    /**
     * Reused for every frame and reset after each, so one attempt's state never reaches the next.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private Camera mCamera;
    /**
     * Frames can still arrive after finish until the camera closes; this flag drops them.
     */
    private boolean mDecoded = false;
    /**
     * Kept so onResume can reopen the camera on a surface that survived the pause; null once the
     * surface is gone.
     */
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A surviving surface gets no new surfaceCreated, so it is called here; with a null
        // holder, a new surface will call it.
        if (mHolder != null && mCamera == null) {
            surfaceCreated(mHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        try {
            // Camera.open returns null without a back-facing camera; the next line then throws and
            // takes the cancel path.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            Logger.w(TAG, "Failed to open the camera.", e);
            // Releases a camera that opened but failed to start before cancelling.
            closeCamera();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so onResume does not reopen on a dead surface.
        mHolder = null;
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDecoded || data == null) {
            return;
        }
        // The whole frame is the scan area, unmirrored; the luminance source reads the frame's
        // leading luminance plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            handleDecode(mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Runs on success and failure, clearing the reader between frames.
            mReader.reset();
        }
    }

    /**
     * Hands the decoded text back to the caller and closes the scanner.
     */
    public void handleDecode(Result rawResult) {
        // Set before finishing so frames already queued are not decoded again.
        mDecoded = true;
        ResultHandler handler = ResultHandlerFactory.makeResultHandler(this, rawResult);
        Intent data = new Intent();
        // The caller reads the text under the key result.
        data.putExtra("result", handler.getDisplayContents().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared first so no frame reaches onPreviewFrame after release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Nulled so the second call, from onPause and surfaceDestroyed both, does nothing.
            mCamera = null;
        }
    }
}
