/*
 * Serializable holder for the parameters of a history-data query: the user id, the vehicle number
 * and a flag for the query period, each set through plain setters.
 */
package com.lorrirex.carit.module.linechart;

import java.io.Serializable;

/**
 * 历史数据查询传去的数据参数
 *
 */
public class HistoryLine implements Serializable {
    private String userId; // 登录用户ID
    private String dcmNo; // 用户VIN码
    private String cycleFlag; // 查询数据周期标识

    public String getCycleFlag() {
        return cycleFlag;
    }

    public void setCycleFlag(String cycleFlag) {
        this.cycleFlag = cycleFlag;
    }

    public String getDcmNo() {
        return dcmNo;
    }

    public void setDcmNo(String dcmNo) {
        this.dcmNo = dcmNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
