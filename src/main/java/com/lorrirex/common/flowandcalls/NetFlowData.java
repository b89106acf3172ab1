/*
 * Holds the same three traffic totals as NetFlowBean, but without the error code and description,
 * as plain strings. The class is Serializable, so it can be put into a Bundle or Intent extra.
 */
package com.lorrirex.common.flowandcalls;

import java.io.Serializable;

public class NetFlowData implements Serializable {
	private static final long serialVersionUID = 1L;
	String totalInitValue;
	String totalUsedValue;
	String totalSpareValue;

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
