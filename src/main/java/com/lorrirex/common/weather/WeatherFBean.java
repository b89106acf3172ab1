/*
 * Holds eight string fields, fa through fh, each with a getter and no setter. The codes stay raw
 * strings, and nothing here converts or checks them.
 */
package com.lorrirex.common.weather;

import java.io.Serializable;

/**
 * 一天的预报：fa/fb 白天/夜间天气代码，fc/fd 白天/夜间温度，fe/ff 白天/夜间风向代码，fg/fh 白天/夜间风力代码
 */
public class WeatherFBean implements Serializable {

	private static final long serialVersionUID = 1L;

	String fa;
	String fb;
	String fc;
	String fd;
	String fe;
	String ff;
	String fg;
	String fh;

	public String getFa() {
		return fa;
	}

	public String getFb() {
		return fb;
	}

	public String getFc() {
		return fc;
	}

	public String getFd() {
		return fd;
	}

	public String getFe() {
		return fe;
	}

	public String getFf() {
		return ff;
	}

	public String getFg() {
		return fg;
	}

	public String getFh() {
		return fh;
	}
}
