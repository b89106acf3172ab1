package com.lorrirex.common.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 路由实体类参数
 */
public class RouterDataParam extends DataParam {
	/**
	 * A routing request whose body is always a RouterBody, which the function-code and params
	 * setters cast to. lan is taken from the default Locale once, at construction; later locale
	 * changes do not affect an existing instance.
	 */
	private static final long serialVersionUID = 7082317902112983260L;

	/**
	 * 构造对象
	 */
	public RouterDataParam() {
		// 初始化设置数据
		setBodyData(new RouterBody());
		// 初始化默认语言
		lan = Locale.getDefault().getLanguage();
	}

	// 语言：默认取系统语言
	private String lan;
	
	//服务代码
	private String serverCode;
	
	/**
	 * get 语言
	 * @return String
	 */
	public String getLan() {
		return lan;
	}
	/**
	 * set
	 * @param lan 语言
	 */
	public void setLan(String lan) {
		this.lan = lan;
	}
	/**
	 * get 服务代码
	 * @return String
	 */
	@JsonProperty("servercode")
	public String getServerCode() {
		return serverCode;
	}
	/**
	 * set
	 * @param serverCode
	 */
	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}

	/**
	 * set 功能代码
	 * @param founctionCode 功能代码
	 */
	public void setFounctionCode(String founctionCode) {
		((RouterBody) this.getBodyData()).setFunctionCode(founctionCode);
	}

	/**
	 * set 参数
	 * @param params parameters
	 */
	@Override
	public void setParams(Map<String, Object> params) {
		((RouterBody) this.getBodyData()).setParams(params);
	}

	/**
	 * 构造JSON序列化
	 * @return JSON值  Key="{"protocolvesion", "encrytype","data"}"
	 */
	@Override
	public String toString() {
		// Same hand-built envelope as FileDataParam, with "protocolvesion" spelled as written. A
		// null cipher type throws NullPointerException here.
		StringBuffer buffer = new StringBuffer("{");
		buffer.append("\"protocolvesion\":\"")
		.append(this.getProtocolVesion()) //版本
				.append("\",")
				.append("\"encrytype\":\"")
				.append(this.getCipherType().value()) //加密类型
				.append("\",")
				.append("\"data\":")
				.append(super.toString()) //参数
				.append("}");
		return buffer.toString();
	}

	/**
	 * 传输内容集合
	 */
	class RouterBody extends BodyData {
		/**
		 * Parameters start as an empty HashMap, so an unset map serializes as {} rather than null.
		 */
		private static final long serialVersionUID = -4158192650932860360L;

		RouterBody() {
			super();
		}

		/** 功能代码 */
		String functionCode;
		/** 参数 */
		Map<String, Object> parameters = new HashMap<String, Object>();

		/**
		 * get 功能代码
		 * @return String
		 */
		@JsonProperty("functioncode")
		public String getFunctionCode() {
			return functionCode;
		}

		/**
		 * set 功能代码
		 * @param functionCode 功能代码
		 */
		public void setFunctionCode(String functionCode) {
			this.functionCode = functionCode;
		}

		/**
		 * get
		 * @return Map
		 */
		public Map<String, Object> getParameters() {
			// Serialized under the key "parameters", taken from this getter's name.
			return parameters;
		}

		/**
		 * set
		 * @param parameters parameters
		 */
		public void setParams(Map<String, Object> parameters) {
			// Replaces the map reference instead of merging into it. Later changes to the caller's
			// map show up in the request.
			this.parameters = parameters;
		}

	}

}
