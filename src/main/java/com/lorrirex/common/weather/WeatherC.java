/*
 * Holds one string field, c5, with a getter and no setter.
 */
package com.lorrirex.common.weather;

import java.io.Serializable;

/**
 * 天气接口返回的城市信息（c 节点）
 */
public class WeatherC implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 城市名称 */
	String c5;

	public String getC5() {
		return c5;
	}
}
