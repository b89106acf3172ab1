/*
 * Maps each file format to an int code and a dotted extension, with two reverse lookups:
 * valueOf(int) by code and extensionOf(String) by extension. Audio formats use codes 1 to 4 and
 * image formats use 101 to 104. Unknown, at code 0, is the fallback for both lookups, so neither
 * lookup ever returns null.
 */
package com.lorrirex.common.enums;

/**
 * 文件的格式，此类型表示文件的格式(Mp3、图片、AMR等 )<br>
 * 作用：方便传参。
 */
public enum FileType {

    // +++++++++++++++++++++++++++++++++++++++特定格式
    /** 未知格式,当前系统中不做区分处理 */
    Unknown(0x00, ""),

    /** AAC音频格式M4A */
    AAC_M4A(0x01, ".m4a"),
    /** amr音频 */
    AMR(0x02, ".amr"),
    /** mp3音频格式 */
    MP3(0x03, ".mp3"),

    /** iLBC音频格式 */
    iLBC(0x04, ".ilbc"),

    // +++++++++++++++++++++++++++++++++++++++图片 Images
    /** jpg格式 */
    JPG(101, ".jpg"),
    /** png格式 */
    PNG(102, ".png"),
    /** gif格式 */
    GIF(103, ".gif"),
    /** bmp格式 */
    BMP(104, ".bmp");

    /** 此类型枚举类，枚举的值,通常是标识值 */
    private int mVale;

    /** 扩展名，例如：.amr等 */
    private String mExtension;

    /**
     * 文件格式枚举类的构造函数
     * 
     * @param value
     *            此类型枚举类,枚举的值
     * @param extension
     *            扩展名，例如：.amr等
     */
    private FileType(int value, String extension) {
        this.mVale = value;
        this.mExtension = extension;
    }

    /**
     * 此类型枚举类,枚举的值
     * 
     * @return 枚举的值
     */
    public int value() {
        return mVale;
    }

    /**
     * 扩展名，例如：.amr等
     * 
     * @return 扩展名，例如：.amr等
     */
    public String extension() {
        return mExtension;
    }

    /**
     * 枚举赋值
     * 
     * @param value
     *            数值
     * @return 枚举的值
     */
    public static FileType valueOf(int value) {
        // Codes that fall between the two groups, such as 5 or 100, reach the default branch and
        // come back as Unknown, the same result as an explicit 0.
        FileType r = null;
        switch (value) {
            case 1:
                r = FileType.AAC_M4A;
                break;
            case 2:
                r = FileType.AMR;
                break;
            case 3:
                r = FileType.MP3;
                break;
            case 4:
                r = FileType.iLBC;
                break;
            case 101:
                r = FileType.JPG;
                break;
            case 102:
                r = FileType.PNG;
                break;
            case 103:
                r = FileType.GIF;
                break;
            case 104:
                r = FileType.BMP;
                break;
            case 0:
                r = FileType.Unknown;
                break;
            default:
                r = FileType.Unknown;
                break;
        }
        return r;
    }

    /**
     * 枚举赋值
     * 
     * @param extension
     *            扩展名
     * @return 枚举的值
     */
    public static FileType extensionOf(String extension) {
        // Tests the eight known constants in order, one branch each, and the first match wins.
        // Because every extension is different, the order of the tests does not change the result.
        FileType r = null;
        // The constant's extension is the receiver of equalsIgnoreCase, so a null argument fails
        // every test and yields Unknown. Matching ignores case, so ".JPG" gives JPG. The leading
        // dot is required, so "jpg" gives Unknown.
        if (FileType.AAC_M4A.extension().equalsIgnoreCase(extension)) {
            r = FileType.AAC_M4A;
        } else if (FileType.AMR.extension().equalsIgnoreCase(extension)) {
            r = FileType.AMR;
        } else if (FileType.MP3.extension().equalsIgnoreCase(extension)) {
            r = FileType.MP3;
        } else if (FileType.iLBC.extension().equalsIgnoreCase(extension)) {
            r = FileType.iLBC;
        } else if (FileType.JPG.extension().equalsIgnoreCase(extension)) {
            r = FileType.JPG;
        } else if (FileType.PNG.extension().equalsIgnoreCase(extension)) {
            r = FileType.PNG;
        } else if (FileType.GIF.extension().equalsIgnoreCase(extension)) {
            r = FileType.GIF;
        } else if (FileType.BMP.extension().equalsIgnoreCase(extension)) {
            r = FileType.BMP;
        } else {
            r = FileType.Unknown;
        }
        return r;
    }
}
