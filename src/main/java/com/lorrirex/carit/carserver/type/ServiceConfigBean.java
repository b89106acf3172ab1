package com.lorrirex.carit.carserver.type;

/**
 * The router's server code and function code of one request.
 */
public class ServiceConfigBean {
	private String serverCode;
	private String functionCode;

	public ServiceConfigBean(String serverCode, String functionCode) {
		this.serverCode = serverCode;
		this.functionCode = functionCode;
	}

	public String getServerCode() {
		return serverCode;
	}

	public String getFunctionCode() {
		return functionCode;
	}
}
