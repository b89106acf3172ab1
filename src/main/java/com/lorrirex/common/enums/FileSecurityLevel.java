/*
 * Lists three file security levels as byte tags 0 to 2, and valueOf(byte) is the reverse lookup
 * from tag to constant.
 */
package com.lorrirex.common.enums;

/**
 * 文件的安全级别，此类型表示文件的安全性等级(敏感、保密、私有等)<br>
 * (本枚举类定义示例，详见FileType)
 * 
 */
public enum FileSecurityLevel {
    /** 无安全需求 */
    Lowest((byte) 0),
    /** 普通安全需求 */
    Normal((byte) 1),
    /** 高安全需求 */
    Highest((byte) 2);

    private byte mVale;

    private FileSecurityLevel(byte vale) {
        this.mVale = vale;
    }

    public byte value() {
        return mVale;
    }

    /**
     * Out-of-range bytes such as 3 or -1 fall back to Lowest. The lookup therefore never yields
     * null, but its result cannot tell a bad tag from a real 0.
     */
    public static FileSecurityLevel valueOf(byte value) {
        FileSecurityLevel r = null;
        switch (value) {
            case 0:
                r = FileSecurityLevel.Lowest;
                break;
            case 1:
                r = FileSecurityLevel.Normal;
                break;
            case 2:
                r = FileSecurityLevel.Highest;
                break;
            default:
                r = FileSecurityLevel.Lowest;
                break;
        }
        return r;
    }
}
