/*
 * Carries the fields of a card number query as package-private fields, each set through its own
 * setter. The class has no getters, so any serializer must read the fields directly, and the JSON
 * keys match the field names exactly.
 */
package com.lorrirex.common.flowandcalls;

import java.io.Serializable;
import java.util.List;

/**
 * 流量卡号查询请求（Gson 序列化为请求体，字段名即 JSON 键）
 */
public class QueryFlowNum implements Serializable {
	private static final long serialVersionUID = 1L;
	String code;
	String sign;
	/**
	 * pageSize and curPage are ints, so a value never set is 0 rather than absent.
	 */
	int pageSize;
	String orderAttrType;
	String cardNo;
	String iccid;
	/**
	 * nodeCodes and statuses stay null until set, and the setters store the given list reference
	 * as it is.
	 */
	List<String> nodeCodes;
	int curPage;
	String name;
	List<String> statuses;
	String orderAttrName;
	String account;
	String timestamp;

	public void setCode(String code) {
		this.code = code;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setOrderAttrType(String orderAttrType) {
		this.orderAttrType = orderAttrType;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public void setNodeCodes(List<String> nodeCodes) {
		this.nodeCodes = nodeCodes;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatuses(List<String> statuses) {
		this.statuses = statuses;
	}

	public void setOrderAttrName(String orderAttrName) {
		this.orderAttrName = orderAttrName;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
