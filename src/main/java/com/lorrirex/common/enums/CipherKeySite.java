/*
 * Lists four key lengths in bits. Each constant carries its int, read through value().
 * valueOf(int) maps a bit count back to its constant.
 */
package com.lorrirex.common.enums;

/**
 * 密钥长度（加密解密密钥长度）用枚举，该枚举类定义示例，见【CipherType】或【CompressType】<br>
 * 作用：方便传参。
 */
public enum CipherKeySite {
    /** 56 */
    KEYSITE56(56),
    /** 128 */
    KEYSITE128(128),
    /** 192 */
    KEYSITE192(192),
    /** 256 */
    KEYSITE256(256);

    private int mVale;

    private CipherKeySite(int vale) {
        this.mVale = vale;
    }

    public int value() {
        return mVale;
    }

    /**
     * Only an exact bit count matches a constant. Any other input, such as 64 or -1, reaches the
     * default branch and yields KEYSITE128 instead of null or an exception.
     */
    public static CipherKeySite valueOf(int value) {
        CipherKeySite r = null;
        switch (value) {
            case 56:
                r = CipherKeySite.KEYSITE56;
                break;
            case 128:
                r = CipherKeySite.KEYSITE128;
                break;
            case 192:
                r = CipherKeySite.KEYSITE192;
                break;
            case 256:
                r = CipherKeySite.KEYSITE256;
                break;
            default:
                r = CipherKeySite.KEYSITE128;
                break;
        }
        return r;
    }
}
