/*
 * String pieces for building the weather service request URL: a base address, an action path
 * ending in a query marker, a type and a suffix.
 */
package com.lorrirex.carit.constant;

/**
 * url串中的粘性连接词:. html
 */
public final class NetRequest {
	public static final String url_weather 			= "http://203.0.113.20/CZT/";
	public static final String url_dot 				= ".html";
	public static final String url_weather_type 	= "forecast_" + "f";
	public static final String url_weather_action 	= "service/WeatherServiceAction_queryWeather.action?";		
	public static final String url_weather_company 	= "QICHEN";
}
