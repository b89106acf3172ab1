package com.lorrirex.common.data;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.lorrirex.common.enums.CipherType;
import com.lorrirex.common.log.Logger;

import java.io.Serializable;

/**
 * 返回交互结果
 * 
 */
public class DataResult implements Serializable {
	/**
	 * Holds the outcome of one exchange. errorCode and errorMessage describe the transport and
	 * envelope. The business fields describe the server's own answer.
	 */
	private static final long serialVersionUID = -3174078021348223150L;
	/** 调试用标签 */
	private static final String TAG = "DataResult";
	/** 协议版本 */
	private String protocolVesion;
	/** 加密类型 */
	private CipherType cipherType;
	/** 请求结果（JSON描述的字符串） */
	private String result = "";
	/** 系统错误码 */
	private String errorCode;
	/** 系统错误信息 */
	private String errorMessage;
	/** 业务错误码 */
	private String businessErrorCode;
	/** 业务错误信息 */
	private String businessErrorMessage;

	/**
	 * @return the protocolVesion
	 */
	public String getProtocolVesion() {
		return protocolVesion;
	}

	/**
	 * @return the cipherType
	 */
	public CipherType getCipherType() {
		return cipherType;
	}

	/**
	 * 获取请求结果
	 * 
	 * @return 结果
	 */
	public String getResult() {
		return result;
	}

	/**
	 * 获取系统错误码。
	 * 
	 * @return 错误码
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * 获取系统错误信息。
	 * 
	 * @return 错误信息
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 获取业务错误码。
	 * <p>
	 * 业务错误码由服务器返回。
	 * 
	 * @return 错误码
	 */
	public String getBusinessErrorCode() {
		return businessErrorCode;
	}

	/**
	 * 获取业务错误信息。
	 * <p>
	 * 业务错误信息由服务器返回。
	 * 
	 * @return 错误信息
	 */
	public String getBusinessErrorMessage() {
		return businessErrorMessage;
	}

	/**
	 * @param protocolVesion
	 *            the protocolVesion to set
	 */
	public void setProtocolVesion(String protocolVesion) {
		this.protocolVesion = protocolVesion;
	}

	/**
	 * @param cipherType
	 *            the cipherType to set
	 */
	public void setCipherType(CipherType cipherType) {
		this.cipherType = cipherType;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @param errorMessage
	 *            the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @param businessErrorCode
	 *            the businessErrorCode to set
	 */
	public void setBusinessErrorCode(String businessErrorCode) {
		this.businessErrorCode = businessErrorCode;
	}

	/**
	 * @param businessErrorMessage
	 *            the businessErrorMessage to set
	 */
	public void setBusinessErrorMessage(String businessErrorMessage) {
		this.businessErrorMessage = businessErrorMessage;
	}

	/**
	 * Serializes through the getters with Jackson. On failure it logs and returns an empty string
	 * rather than throwing.
	 */
	@Override
	public String toString() {
		String result = "";
		try {
			result = JsonUtil.getJsonObjectMapper().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			Logger.e(TAG, "", e);
		}
		return result;
	}
}
