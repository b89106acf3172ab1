/*
 * Receives a card number query response: a numeric code and a list of found entries, each holding
 * one card number. All values are exposed read-only through getters.
 */
package com.lorrirex.common.flowandcalls;

import java.io.Serializable;
import java.util.List;

/**
 * 流量卡号查询结果：code 为 0 表示成功，result 为查到的卡
 */
public class QueryFlowResult implements Serializable {
	private static final long serialVersionUID = 1L;
	int code;
	List<ResultBean> result;

	public int getCode() {
		return code;
	}

	public List<ResultBean> getResult() {
		return result;
	}

	public static class ResultBean implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 流量卡号 */
		String num;

		public String getNum() {
			return num;
		}
	}
}
