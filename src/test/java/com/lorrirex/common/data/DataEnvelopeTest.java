/*
 * Checks the request envelope that DataManager's builder produces and how its parser reads
 * replies. With AES, the envelope's data is encrypted with the default cipher, and the body inside
 * it again with the dynamic-key cipher. With no cipher, body stays a nested object. Replies are
 * wrapped the same two layers deep and URL-encoded before parsing.
 */
package com.lorrirex.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrirex.common.cipher.BaseCipher;
import com.lorrirex.common.enums.CipherType;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataEnvelopeTest {

	private final DataManager dm = DataManager.getInstance();

	@After
	public void clearKey() {
		// DataManager is a process singleton, so a dynamic key set in one test would otherwise
		// carry into the next.
		dm.setDynamicKey(null);
	}

	@Test
	public void aesRequestHidesBodyUnderDynamicKeyAndReplyIsReadBackOnlyWithIt() throws Exception {
		dm.setDynamicKey("0123456789abcdef");
		dm.setUserId("u1");
		Map<String, Object> envelope = build(request(CipherType.AES));
		// The cipher type travels as a string code: "3" for AES here, and "0" for None in the next
		// test.
		assertEquals("3", envelope.get("encrytype"));
		JSONObject data = new JSONObject(dm.getDefaultCipher(CipherType.AES).decrypt((String) envelope.get("data")));
		assertEquals("u1", data.getString("user"));
		assertEquals("1005", data.getString("servercode"));
		BaseCipher dynamic = dm.getDynamicCipher(CipherType.AES);
		JSONObject body = new JSONObject(dynamic.decrypt(data.getString("body")));
		assertEquals("10050001", body.getString("functioncode"));
		assertEquals("CarIt", body.getJSONObject("parameters").getString("appname"));

		String reply = "{\"protocolversion\":\"1.0\",\"encrytype\":\"3\",\"data\":" + JSONObject.quote(dm.getDefaultCipher(CipherType.AES).encrypt(
				"{\"error\":\"0000\",\"errormassage\":\"\",\"isdefault\":\"0\",\"body\":" + JSONObject.quote(dynamic.encrypt(
						"{\"error\":\"0\",\"errormessage\":\"ok\",\"result\":{\"latestversion\":\"2.0\"}}")) + "}")) + "}";
		String wire = URLEncoder.encode(reply, "utf-8");
		DataResult result = dm.getDataParser().parseToDataResult(wire);
		assertEquals("0000", result.getErrorCode());
		assertEquals("0", result.getBusinessErrorCode());
		assertEquals("2.0", new JSONObject(result.getResult()).getString("latestversion"));

		// Once the key is changed, the body sealed with the old key can no longer be read. The
		// parser then returns error code -1 with the URL-decoded reply text as the result.
		dm.setDynamicKey("fedcba9876543210");
		result = dm.getDataParser().parseToDataResult(wire);
		assertEquals("-1", result.getErrorCode());
		assertEquals(reply, result.getResult());
	}

	@Test
	public void plainRequestCarriesBodyAsObjectAndReplyWithoutBodyIsAnError() throws Exception {
		Map<String, Object> envelope = build(request(CipherType.None));
		assertEquals("0", envelope.get("encrytype"));
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) envelope.get("data");
		assertFalse(data.containsKey("bodyString"));
		assertFalse(data.containsKey("bodyData"));
		@SuppressWarnings("unchecked")
		Map<String, Object> body = (Map<String, Object>) data.get("body");
		assertEquals("10050001", body.get("functioncode"));

		// The data here has no body field, so parsing fails with -1 and an error message that
		// mentions body.
		DataResult result = dm.getDataParser().parseToDataResult(URLEncoder.encode(
				"{\"protocolversion\":\"1.0\",\"encrytype\":\"0\",\"data\":{\"error\":\"0000\",\"errormassage\":\"\"}}", "utf-8"));
		assertEquals("-1", result.getErrorCode());
		assertTrue(result.getErrorMessage().contains("body"));
	}

	/**
	 * Builds the router request both tests share: server code 1005, function code 10050001 and one
	 * parameter. Only the cipher type differs between the tests.
	 */
	private static RouterDataParam request(CipherType type) {
		RouterDataParam p = new RouterDataParam();
		p.setCipherType(type);
		p.setServerCode("1005");
		p.setFounctionCode("10050001");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appname", "CarIt");
		p.setParams(params);
		return p;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> build(DataParam param) throws Exception {
		// Only the first pair is read, and its value is URL-encoded JSON, so it is decoded before
		// being mapped.
		List<NameValuePair> pairs = dm.getDataBuilder().build(param);
		assertEquals("json", pairs.get(0).getName());
		return JsonUtil.getJsonObjectMapper().readValue(URLDecoder.decode(pairs.get(0).getValue(), "utf-8"), Map.class);
	}
}
