/*
 * Serializable container pairing a WeatherC in field c with a WeatherF in field f. Both start as
 * null, and both types must be serializable for writing this object to succeed.
 */
package com.lorrirex.common.weather;

import java.io.Serializable;

public class WeatherParambuf implements Serializable{

	private static final long serialVersionUID = 1L;
	
	
	WeatherC c;

	WeatherF f;
	
	public WeatherF getF() {
		return f;
	}

	public void setF(WeatherF f) {
		this.f = f;
	}

	public WeatherC getC() {
		return c;
	}

	public void setC(WeatherC c) {
		this.c = c;
	}


	
	
	
	
}
