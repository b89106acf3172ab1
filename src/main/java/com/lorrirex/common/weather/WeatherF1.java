/*
 * Serializable wrapper around one list of WeatherFBean entries held in field f1. The setter stores
 * the given list reference as is.
 */
package com.lorrirex.common.weather;

import java.io.Serializable;
import java.util.List;

public class WeatherF1 implements Serializable {
	
	
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Serializing this object succeeds only if the list and every WeatherFBean in it are
	 * serializable; otherwise writing throws NotSerializableException.
	 */
	List<WeatherFBean> f1;

	public List<WeatherFBean> getF1() {
		return f1;
	}

	public void setF1(List<WeatherFBean> f1) {
		this.f1 = f1;
	}
	
}
