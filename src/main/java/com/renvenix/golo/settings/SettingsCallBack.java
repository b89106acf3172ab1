/*
 * Command results arrive as a goloWiFiBean; connection changes as a code and message.
 */
package com.renvenix.golo.settings;

/**
 * 设置结果回调：命令结果在onSuccess中返回，连接状态在onConnectStatus中返回（主线程）
 */
public interface SettingsCallBack {

    void onSuccess(goloWiFiBean result);

    void onConnectStatus(int code, String msg);
}
