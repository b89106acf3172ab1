/*
 * Adds no behaviour: it passes both parsed and raw results to ResultHandler, whose display text
 * the scanner returns.
 */
package com.lorrirex.widget.zxing.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.lorrirex.widget.zxing.QRCodeActivity;

/**
 * Handles UPC and EAN codes as products.
 */
public final class ProductResultHandler extends ResultHandler {

    public ProductResultHandler(QRCodeActivity activity, ParsedResult result, Result rawResult) {
        super(activity, result, rawResult);
    }

}
