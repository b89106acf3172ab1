/*
 * Builds a fresh Jackson ObjectMapper. It skips unknown fields when reading and writes objects
 * that have no properties as empty JSON objects instead of failing.
 */
package com.lorrirex.common.data;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * JSON 工具
 */
public class JsonUtil
{
	/**
	 * 每次返回新的 ObjectMapper，调用者可以自行修改其配置（如混入注解、命名策略）而不影响他人。
	 * 读取时忽略未知字段。
	 */
	public static ObjectMapper getJsonObjectMapper()
	{
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		return mapper;
	}
}
