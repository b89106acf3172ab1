/*
 * Plain mutable holder filled through setters; every field starts at its Java default (0, 0 and
 * null), so a value never set reads as null.
 */
package com.renvenix.golo.settings;

/**
 * 设置/查询命令的结果：命令码、结果码（StateCode.GOLOWIFI_*）及查询到的值
 */
public class goloWiFiBean {

    private byte cmdCode;
    private int errorCode;
    private String value;

    public byte getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(byte cmdCode) {
        this.cmdCode = cmdCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
