package com.lorrirex.common.enums;

/**
 * 压缩类型<br>
 * （由于JAVA数据交换必须UTF-8，限制数据类型最好不使用byte[]，暂用字符串接口）<br>
 * 作用：方便传参。
 */
public enum CompressType {
    /** 不压缩 */
    None((byte) 0x00, ""),
    /** Zip压缩 */
    Zip((byte) 0x01, "Zip");

    /** 此类型枚举类，枚举的值,通常是标识值 */
    private byte mVale;

    /** 压缩类型,名称 */
    private String mName;

    /**
     * 用于传递参数，所以结构要简单<br>
     * 压缩类型构造函数
     * 
     * @param value
     *            此类型枚举类,枚举的值
     * @param name
     *            压缩类型,名称
     */
    private CompressType(byte value, String name) {
        this.mVale = value;
        mName = name;
    }

    /**
     * 此类型枚举类,枚举的值
     * 
     * @return 枚举的值
     */
    public byte value() {
        return this.mVale;
    }

    /**
     * 压缩类型,名称
     * 
     * @return 压缩类型,名称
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
    public static CompressType valueOf(byte value) {
        // Any byte other than 0x01 decodes as None, so an unknown compression flag is read as
        // uncompressed rather than rejected.
        CompressType r = CompressType.None;
        // Each constant is listed by hand; a new one without its own case decodes as None.
        switch (value) {
            case 0x00:
                r = CompressType.None;
                break;
            case 0x01:
                r = CompressType.Zip;
                break;
            default:
                break;
        }
        return r;
    }
}
