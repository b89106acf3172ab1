/*
 * Lists transfer task states with int codes that valueOf(int) maps back to constants. The file
 * manager queries and updates database records by these states.
 */
package com.lorrirex.common.file;

/**
 * 文件传输任务的状态类型<br>
 * 作用：方便传参。<br>
 * 本枚举类定义示例，详见FileType。
 */
public enum FileTaskStatus {
    /** 默认状态 */
    Default(0x00),
    /** 等待状态：在任务队列中等待 */
    Waiting(0x3C),
    /** 运行状态：正在执行文件传输任务 */
    Running(0x46),
    /** 暂停状态 */
    Paused(0x50),
    /** 完成 */
    Completed(0x5A);

    private int mVale;

    private FileTaskStatus(int vale) {
        this.mVale = vale;
    }

    public int value() {
        return mVale;
    }

    /**
     * The codes are 0x00 and then 0x3C to 0x5A in steps of 0x0A. Any other value, for example
     * 0x40, falls back to Default rather than null.
     */
    public static FileTaskStatus valueOf(int value) {
        FileTaskStatus r = null;
        switch (value) {
            case 0x00:
                r = FileTaskStatus.Default;
                break;
            case 0x3C:
                r = FileTaskStatus.Waiting;
                break;
            case 0x46:
                r = FileTaskStatus.Running;
                break;
            case 0x50:
                r = FileTaskStatus.Paused;
                break;
            case 0x5A:
                r = FileTaskStatus.Completed;
                break;
            default:
                r = FileTaskStatus.Default;
                break;
        }
        return r;
    }
}
