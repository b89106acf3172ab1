package com.lorrirex.widget.zxing.custom;

import android.util.Base64;

import com.lorrirex.common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher is an encrypt and decrypt tool.
 * Any apps which use Custom should share the same {@code DEFAULT_SECRET_KEY}.
 */
public class Cipher {

    private static final String TAG = Cipher.class.getSimpleName();

    private static final String CHARSET_NAME = "UTF-8";

    private static final String DEFAULT_ALGORITHM = "AES";

    private static final String DEFAULT_SECRET_KEY = "YOUR_SECRET_KEY_";

    private static SecretKey mSecretKey = null;

    static {
        try {
            mSecretKey = new SecretKeySpec(DEFAULT_SECRET_KEY.getBytes(CHARSET_NAME), DEFAULT_ALGORITHM);
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "Failed to create SecretKeySpec.", e);
        }
    }

    /**
     * Encrypt a string content using AES.
     *
     * @param content the content to be encrypted
     * @return The encrypted string, Base64 encoded.
     */
    public static String encrypt(String content) throws
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            UnsupportedEncodingException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException {
        String encryptedContent = null;

        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(DEFAULT_ALGORITHM);
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, mSecretKey);
        byte[] byteContent = content.getBytes(CHARSET_NAME);
        byte[] byteEncrypted = cipher.doFinal(byteContent);
        encryptedContent = Base64.encodeToString(byteEncrypted, Base64.DEFAULT);

        return encryptedContent;
    }

    /**
     * Decrypt a string content using AES.
     *
     * @param encryptedContent the Base64 encoded content to be decrypted
     * @return The decrypted string.
     */
    public static String decrypt(String encryptedContent) throws
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException,
            UnsupportedEncodingException {
        String content = null;

        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(DEFAULT_ALGORITHM);
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, mSecretKey);
        byte[] byteEncrypted = Base64.decode(encryptedContent, Base64.DEFAULT);
        byte[] byteDecrypted = cipher.doFinal(byteEncrypted);
        content = new String(byteDecrypted, CHARSET_NAME);

        return content;
    }

}
