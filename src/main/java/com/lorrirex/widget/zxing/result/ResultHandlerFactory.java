/*
 * Chooses a result handler for a decoded barcode. The raw result is first classified by the ZXing
 * client ResultParser. Product results get a product handler, URI results a URI handler, and every
 * other type falls back to a text handler. With only static members and a private constructor, the
 * class is never instantiated.
 */
package com.lorrirex.widget.zxing.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.lorrirex.widget.zxing.QRCodeActivity;

/**
 * Factory class used to produce result handlers.
 */
public final class ResultHandlerFactory {

    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(QRCodeActivity activity, Result rawResult) {
        ParsedResult result = parseResult(rawResult);
        ResultHandler resultHandler;
        switch (result.getType()) {
            case PRODUCT:
                // Just treat UPC and EAN as potential products. It's convenient.
                resultHandler = new ProductResultHandler(activity, result, rawResult);
                break;
            case URI:
                resultHandler = new URIResultHandler(activity, result);
                break;

            default:
                resultHandler = new TextResultHandler(activity, result, rawResult);
        }
        return resultHandler;
    }

    private static ParsedResult parseResult(Result rawResult) {
        return ResultParser.parseResult(rawResult);
    }

}
