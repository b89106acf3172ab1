package com.lorrirex.widget.zxing.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.lorrirex.widget.zxing.QRCodeActivity;

/**
 * Handles plain text, and any type without a handler of its own.
 */
public final class TextResultHandler extends ResultHandler {

    public TextResultHandler(QRCodeActivity activity, ParsedResult result, Result rawResult) {
        super(activity, result, rawResult);
    }

}
