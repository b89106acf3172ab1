/*
 * Lists the cipher choices as pairs of a one-byte tag and a name string. Callers read the tag
 * through value() and the name through getName(). valueOf(byte) turns a tag read as a byte back
 * into its constant.
 */
package com.lorrirex.common.enums;

/**
 * 加密类型<br>
 * 作用：方便传参。
 */
public enum CipherType {
    /** 不加密 */
    None((byte) 0x00, ""),
    /** DES加密 */
    DES((byte) 0x01, "DES"),
    /** AES加密 */
    AES((byte) 0x03, "AES"),
    /** DESede加密 */
    DESede((byte) 0x05, "DESede");

    /** 此类型枚举类，枚举的值,通常是标识值 */
    private byte mVale;

    /**
     * 加密类型,有别于"加密算法"<br>
     * 枚举的名称,确定的加密算法名称,和Java的加密算法名称相同,便于二次利用
     */
    private String mName;

    /**
     * 加密类型构造函数
     * 
     * @param value
     *            此类型枚举类,枚举的值
     * @param name
     *            加密类型,有别于"加密算法"<br>
     *            枚举的名称,确定的加密算法名称,和Java的加密算法名称相同,便于二次利用
     */
    private CipherType(byte value, String name) {
        mVale = value;
        mName = name;
    }

    /**
     * 此类型枚举类,枚举的值
     * 
     * @return 枚举的值
     */
    public byte value() {
        return mVale;
    }

    /**
     * 加密类型,有别于"加密算法"<br>
     * 枚举的名称,确定的加密算法名称,和Java的加密算法名称相同,便于二次利用<br>
     * 
     * @return
     *         加密类型,有别于"加密算法"<br>
     *         枚举的名称,确定的加密算法名称,和Java的加密算法名称相同,便于二次利用
     */
    public String getName() {
        return mName;
    }

    /**
     * 枚举赋值
     * 
     * @param value
     *            数值
     * @return 枚举的值
     */
    public static CipherType valueOf(byte value) {
        // r starts at None, so an unmatched byte such as 0x02 or 0x04 leaves it as it is and the
        // method returns None rather than throwing. This overload takes a byte and is separate
        // from the built-in valueOf(String), which looks a constant up by its name.
        CipherType r = CipherType.None;
        switch (value) {
            case 0x00:
                r = CipherType.None;
                break;
            case 0x01:
                r = CipherType.DES;
                break;
            case 0x03:
                r = CipherType.AES;
                break;
            case 0x05:
                r = CipherType.DESede;
                break;
            default:
                break;
        }
        return r;
    }
}
