package com.lorrirex.widget.zxing.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.lorrirex.widget.zxing.QRCodeActivity;

/**
 * A base class for the handlers of each kind of barcode result: holds the parsed result and the
 * text to hand back to the caller of the scanner.
 */
public abstract class ResultHandler {

    private final ParsedResult result;

    ResultHandler(QRCodeActivity activity, ParsedResult result) {
        this(activity, result, null);
    }

    ResultHandler(QRCodeActivity activity, ParsedResult result, Result rawResult) {
        this.result = result;
    }

    /**
     * The text shown for this result, with carriage returns removed.
     */
    public CharSequence getDisplayContents() {
        return result.getDisplayResult().replace("\r", "");
    }
}
