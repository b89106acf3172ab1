/*
 * Holds one parsed QR payload: the app name and device type that the launcher compares with the
 * running app, the command code to run, and its extra params. Params is null when the payload
 * carries none.
 */
package com.lorrirex.widget.zxing.custom;

public class QRCodeData {

    private String mAppName;

    private int mDeviceType;

    private int mCommandCode;

    private String[] mParams;

    public QRCodeData() {

    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public int getCommandCode() {
        return mCommandCode;
    }

    public void setCommandCode(int commandCode) {
        this.mCommandCode = commandCode;
    }

    public String[] getParams() {
        return mParams;
    }

    public void setParams(String[] params) {
        this.mParams = params;
    }

}
