package com.lorrirex.common.utils.zxing.activity;

import com.lorrirex.widget.zxing.QRCodeActivity;

/**
 * The app's scanner screen: returns the scanned text as the "result" extra.
 */
public class CaptureActivity extends QRCodeActivity {
}
