/*
 * Reads a boolean sent as text: only the exact token text "1" gives true, so "0", "true" or 1.0
 * all give false.
 */
package com.lorrirex.common.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class CustomBooleanDeserialize extends JsonDeserializer<Boolean>
{

	@Override
	public Boolean deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException
	{
		return "1".equals(jp.getText());
	}

}
