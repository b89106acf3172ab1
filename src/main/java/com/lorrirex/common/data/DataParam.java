/*
 * Base request parameter whose constructor snapshots DataManager's cipher type, user id and device
 * token, so later changes there miss existing instances. DataBuilder puts the JsonIgnore fields
 * into its outer map and serializes the rest; the body is held as a BodyData object or, once
 * encrypted, as bodyString.
 */
package com.lorrirex.common.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.lorrirex.common.enums.CipherType;
import com.lorrirex.common.log.Logger;

import java.io.Serializable;
import java.util.Map;

public class DataParam implements Serializable
{
	private static final long serialVersionUID = -506618299570996348L;
	private static final String TAG = "DataParam";

	@JsonIgnore
	private String protocolVesion;
	/**
	 * Kept as the string "0" or "1" because it is serialized as-is under "isdefault" and
	 * DataBuilder compares it with "1".
	 */
	private String isDefault;
	@JsonIgnore
	private CipherType cipherType;
	private BodyData bodyData;
	private String bodyString;
	private String userId;
	private String deviceToken;

	public DataParam()
	{
		DataManager dataManager = DataManager.getInstance();
		this.bodyString = "";
		this.protocolVesion = "1.0";
		this.cipherType = DataManager.CIPHER_TYPE;
		this.userId = dataManager.getUserId();
		this.deviceToken = dataManager.getDeviceToken();
		this.isDefault = "0";
	}

	public String getProtocolVesion()
	{
		return protocolVesion;
	}

	public void setProtocolVesion(String protocolVesion)
	{
		this.protocolVesion = protocolVesion;
	}

	public CipherType getCipherType()
	{
		return cipherType;
	}

	public void setCipherType(CipherType cipherType)
	{
		this.cipherType = cipherType;
	}

	@JsonProperty("user")
	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	@JsonProperty("devicetoken")
	public String getDeviceToken()
	{
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken)
	{
		this.deviceToken = deviceToken;
	}

	/**
	 * Protected, yet DataBuilder in the same package reads it to choose the inner cipher.
	 */
	@JsonProperty("isdefault")
	protected String isDefault()
	{
		return this.isDefault;
	}

	public void setDefault(boolean isDefault)
	{
		this.isDefault = (isDefault ? "1" : "0");
	}

	public String getBodyString()
	{
		return bodyString;
	}

	protected void setBodyString(String bodyString)
	{
		this.bodyString = bodyString;
	}

	public BodyData getBodyData()
	{
		return bodyData;
	}

	protected void setBodyData(BodyData bodyData)
	{
		this.bodyData = bodyData;
	}

	/**
	 * Non-static inner class with no fields of its own, so an instance can only be created with an
	 * enclosing DataParam.
	 */
	protected class BodyData implements Serializable
	{
		private static final long serialVersionUID = 7035470166922797899L;
	}
	
	public void setParams(Map<String, Object> params)
	{

	}

	@Override
	public String toString()
	{
		// Falls back to Object.toString when JSON serialization fails, so logging a parameter
		// never throws JsonProcessingException.
		String string;
		try
		{
			string = JsonUtil.getJsonObjectMapper().writeValueAsString(this);
		}
		catch (JsonProcessingException e)
		{
			Logger.e(TAG, e);
			string = super.toString();
		}

		return string;
	}
}
