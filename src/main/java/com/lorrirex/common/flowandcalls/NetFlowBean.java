/*
 * Gson target for the flow-query socket reply read in NetFlowActivity.getNetFlow. errCode is
 * compared with SocketConstant.SUCCESS_CODE, errDesc is shown when that check fails, and the three
 * totals are kept as strings holding numbers of megabytes. The fields are package-private and Gson
 * fills them by name.
 */
package com.lorrirex.common.flowandcalls;

import java.io.Serializable;

public class NetFlowBean implements Serializable {
	private static final long serialVersionUID = 1L;
	String errCode;
	String errDesc;
	String totalInitValue;
	String totalUsedValue;
	String totalSpareValue;

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}

	public String getTotalInitValue() {
		return totalInitValue;
	}

	public void setTotalInitValue(String totalInitValue) {
		this.totalInitValue = totalInitValue;
	}

	public String getTotalUsedValue() {
		return totalUsedValue;
	}

	public void setTotalUsedValue(String totalUsedValue) {
		this.totalUsedValue = totalUsedValue;
	}

	public String getTotalSpareValue() {
		return totalSpareValue;
	}

	public void setTotalSpareValue(String totalSpareValue) {
		this.totalSpareValue = totalSpareValue;
	}

}
