/*
 * Passes only the parsed result; ResultHandler's two-argument constructor supplies null for the
 * raw one.
 */
package com.lorrirex.widget.zxing.result;

import com.google.zxing.client.result.ParsedResult;
import com.lorrirex.widget.zxing.QRCodeActivity;

/**
 * Handles URIs.
 */
public final class URIResultHandler extends ResultHandler {

    public URIResultHandler(QRCodeActivity activity, ParsedResult result) {
        super(activity, result);
    }

}
