/*
 * Turns a DataParam into a single form field "json". The outer map carries the cipher code, the
 * protocol version and the parameter under "data": embedded as plain JSON for CipherType.None,
 * otherwise encrypted twice. The map is then URL-encoded with DataManager's charset.
 */
package com.lorrirex.common.data;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.common.cipher.BaseCipher;
import com.lorrirex.common.enums.CipherType;
import com.lorrirex.common.log.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DataBuilder
{
	private static final String TAG = "DataBuilder";
	
	public byte[] build(byte[] data)
	{
		return data;
	}
	
	/**
	 * 创建请求数据<br>
	 * 参数以JSON格式传递
	 * @param data 请求参数
	 * @return List<{@link NameValuePair}>
	 */
	public List<NameValuePair> build(DataParam data)
	{
		String strData = "";
		ObjectMapper mapperData = JsonUtil.getJsonObjectMapper();

		try
		{
			// "1" makes the inner body layer use the default-key cipher; anything else uses the
			// dynamic-key cipher for the parameter's own type.
			boolean isDefault = "1".equals(data.isDefault());
			CipherType cipherType = data.getCipherType();
			Map<String, Object> builderMap = new HashMap<String, Object>();
			builderMap.put("encrytype", String.valueOf(data.getCipherType().value()));
			builderMap.put("protocolversion", data.getProtocolVesion());
			if (cipherType == CipherType.None)
			{
				mapperData.addMixInAnnotations(DataParam.class, BodyStringFilter.class);
				mapperData.setPropertyNamingStrategy(new BodyPropertyNamingStrategy());
				builderMap.put("data", data);
			}
			else
			{
				// The body is serialized and encrypted before DataParam itself, because the
				// serialization below reads the filled bodyString. The outer layer always uses
				// getDefaultCipher(), which follows DataManager.CIPHER_TYPE rather than the
				// parameter's type.
				String bodyString = mapperData.writeValueAsString(data.getBodyData());
				BaseCipher cipher = DataManager.getInstance().getDefaultCipher();
				bodyString = (isDefault ? cipher : DataManager.getInstance().getDynamicCipher(cipherType)).encrypt(bodyString);
				data.setBodyString(bodyString);

				mapperData.addMixInAnnotations(DataParam.class, BodyDataFilter.class);
				mapperData.setPropertyNamingStrategy(new BodyPropertyNamingStrategy());
				strData = mapperData.writeValueAsString(data);
				strData = cipher.encrypt(strData);
				builderMap.put("data", strData);
			}

			strData = mapperData.writeValueAsString(builderMap);
			strData = URLEncoder.encode(strData, DataManager.CHARSET_NAME);
		}
		catch (Exception e)
		{
			Logger.e(TAG, "", e);
			// Every failure is rethrown, so callers never receive an empty json value.
			throw new IllegalStateException("Failed to build request data", e);
		}

		NameValuePair bodyValue = new BasicNameValuePair("json", strData);
		List<NameValuePair> headerValue = new ArrayList<NameValuePair>();
		headerValue.add(bodyValue);

		return headerValue;
	}
}
