/*
 * Turns a scanned QR code string or launch URI into QRCodeData. Both entry points first pick the
 * payload. For an http or https link it is the "k" query parameter; otherwise it is the URI's host
 * for Uri input, or the whole string for String input. The payload is then URL-decoded, decrypted
 * with Cipher, and split into command code, app name, device type and optional params. Any
 * exception in that chain is logged and turned into a null result, so callers need only a null
 * check.
 */
package com.lorrirex.widget.zxing.custom;

import android.net.Uri;

import com.lorrirex.common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Parser {

    private static final String TAG = Parser.class.getSimpleName();

    private static final String CHARSET_NAME = "UTF-8";

    public static QRCodeData parse(Uri uri) {
        QRCodeData qrCodeData = null;
        String data = null;
        if (uri != null) {
            if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase
                    ("https")) {
                data = uri.getQueryParameter("k");
            } else {
                data = uri.getHost();
            }
        }
        // A missing "k" parameter or host leaves data null, so null is returned without logging.
        if (data != null) {
            try {
                qrCodeData = parseInner(data);
            } catch (Exception e) {
                Logger.e(TAG, "Failed to parse uri: " + uri, e);
            }
        }
        return qrCodeData;
    }

    public static QRCodeData parse(String data) {
        QRCodeData qrCodeData = null;
        // Strings that are not links are passed through as the raw payload.
        if (data != null && (data.toLowerCase().startsWith("http://") || data.toLowerCase().startsWith("https://"))) {
            Uri uri = Uri.parse(data);
            data = uri.getQueryParameter("k");
        }
        if (data != null) {
            try {
                qrCodeData = parseInner(data);
            } catch (Exception e) {
                Logger.e(TAG, "Failed to parse data: " + data, e);
            }
        }
        return qrCodeData;
    }

    /**
     * Parse the content of QR code.
     * @param data The content of QR code.
     * @return A QRCodeData object.
     */
    private static QRCodeData parseInner(String data) throws
            UnsupportedEncodingException,
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException {
        // Decode the string
        String decodedString = URLDecoder.decode(data, CHARSET_NAME);

        // Decrypt the string
        String decryptedString = Cipher.decrypt(decodedString);

        // Split the string
        // The part before ':' is the command code.
        // The part after ':' holds app name and device type, which are splitted by ';',
        // and any further items are the params associated with commandCode.
        int separatorPosition = decryptedString.indexOf(":");
        // For a decrypted "7:app;2;a;b", the separator is at 1, items are ["app","2","a","b"], and
        // the result has command code 7, device type 2 and params ["a","b"]. With no ':' the index
        // is -1, so the command-code substring throws and parse returns null.
        String[] items = decryptedString.substring(separatorPosition + 1).split(";");
        // Fewer than two items, or a non-numeric device type, throws here, which also ends as null
        // from parse.
        String appName = items[0];
        int deviceType = Integer.parseInt(items[1]);
        int commandCode = Integer.parseInt(decryptedString.substring(0, separatorPosition));

        String[] params = null;
        // With only app name and device type, params stays null rather than an empty array.
        if (items.length > 2) {
            params = new String[items.length - 2];
            System.arraycopy(items, 2, params, 0, params.length);
        }

        // assemble the result
        QRCodeData qrCodeData = new QRCodeData();
        qrCodeData.setAppName(appName);
        qrCodeData.setDeviceType(deviceType);
        qrCodeData.setCommandCode(commandCode);
        qrCodeData.setParams(params);

        return qrCodeData;
    }

}
