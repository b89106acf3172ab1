/*
 * Holds the response's code and state strings and a list of WeatherParambuf entries. Each is read
 * through a getter, and no method here sets them.
 */
package com.lorrirex.common.weather;

import java.io.Serializable;
import java.util.List;

/**
 * 天气接口的返回：code "0" 且 state "S" 表示成功
 */
public class WeatherDateVO implements Serializable {

	private static final long serialVersionUID = 1L;

	String code;
	String state;
	List<WeatherParambuf> parambuf;

	public String getCode() {
		return code;
	}

	public String getState() {
		return state;
	}

	public List<WeatherParambuf> getParambuf() {
		return parambuf;
	}
}
