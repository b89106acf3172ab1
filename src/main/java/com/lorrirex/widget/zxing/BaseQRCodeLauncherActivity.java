/*
 * Handles a view intent that started the activity, once, on the first resume. The intent's URI is
 * parsed into QR code data, and the command code and params are handed to the application's scan
 * handler only when the decoded app name and device type match the running application. The
 * mLoaded flag keeps later resumes from handling the same intent again.
 */
package com.lorrirex.widget.zxing;

import android.content.Intent;
import android.net.Uri;

import com.lorrirex.common.app.BaseApplication;
import com.lorrirex.common.log.Logger;
import com.lorrirex.widget.app.BaseActivity;
import com.lorrirex.widget.zxing.custom.Parser;
import com.lorrirex.widget.zxing.custom.QRCodeData;

public abstract class BaseQRCodeLauncherActivity extends BaseActivity {

    private static final String TAG = "BaseQRCodeLauncherActivity";

    private boolean mLoaded = false;

    @Override
    protected void onResume() {
        super.onResume();

        if (!mLoaded) {
            mLoaded = true;
            if (Intent.ACTION_VIEW.equals(this.getIntent().getAction())) {
                Uri uri = this.getIntent().getData();
                Logger.d(TAG, "Launcher Uri: " + uri);
                QRCodeData qrCodeData = Parser.parse(uri);
                if (qrCodeData != null) {
                    BaseApplication app = this.getBaseApplication();
                    // Data meant for another app or device type is dropped without a callback or
                    // log.
                    if (app.getName().equals(qrCodeData.getAppName())
                            && app.getDeviceType().value() == qrCodeData.getDeviceType()) {
                        app.onQRCodeScanned(
                                true,
                                qrCodeData.getCommandCode(),
                                qrCodeData.getParams()
                        );
                    }

                }
            }
        }

    }

}
