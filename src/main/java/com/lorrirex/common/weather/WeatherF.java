package com.lorrirex.common.weather;

/**
 * 天气接口返回的预报信息（f 节点）：发布时间 f0 与逐日预报 f1
 */
public class WeatherF extends WeatherF1 {

	private static final long serialVersionUID = 1L;

	/** 发布时间 yyyyMMddHHmm */
	String f0;

	public String getF0() {
		return f0;
	}
}
