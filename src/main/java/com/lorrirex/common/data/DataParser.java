/*
 * Turns a server response string into a DataResult: it URL-decodes the text as UTF-8, parses the
 * JSON envelope, then reads the protocol version, cipher type and "data" field. When the cipher
 * type is None, "data" is read as a plain JSON object. Otherwise "data" is decrypted with the
 * default cipher, and its "body" is decrypted with either the default or the dynamic cipher,
 * chosen by "isdefault". Failures in parseToDataResult are never thrown; each sets an error code
 * of "-1", a message, and the decoded input string as the result. Ciphers come from the
 * DataManager singleton, and all JSON work uses one shared mapper.
 */
package com.lorrirex.common.data;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.common.cipher.BaseCipher;
import com.lorrirex.common.enums.CipherType;
import com.lorrirex.common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DataParser {
	/** 调试用标签 */
	private static final String TAG = "DataParser";
	/** JSON转换工具 */
	private ObjectMapper mapper = null;

	public DataParser() {
		// Every parse and serialize call in this class uses this one mapper.
		mapper = JsonUtil.getJsonObjectMapper();
	}

	/**
	 * 原样返回传入的缓冲区数据
	 * 
	 * @param buffer
	 *            源缓冲区数据
	 * @return 原样返回传入的缓冲区数据
	 */
	public byte[] parseToBuffer(byte[] buffer) {
		// Hands back the same array reference, so the caller and this method share one buffer.
		return buffer;
	}

	/**
	 * <p>
	 * 解码传入的字符串，并将结果以字符串形式输出
	 * </p>
	 * 读取默认的加密方式
	 * 
	 * @param dataStr
	 *            服务器返回的数据
	 * @return 解密后的数据（JSON描述的字符串）
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public String parseToString(String dataStr)
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException {
		// URL解码
		String encryptedStr = URLDecoder.decode(dataStr, "utf-8");
		// 获取默认的加密方式
		BaseCipher cipher = DataManager.getInstance().getDefaultCipher();
		// Unlike parseToDataResult, every decoding or decryption exception reaches the caller.
		return cipher.decrypt(encryptedStr);
	}

	/**
	 * The envelope must hold "protocolversion", "encrytype" and "data". The cipher type byte picks
	 * the plain or the encrypted path.
	 */
	public DataResult parseToDataResult(String dataStr) {
		DataResult result = new DataResult();
		// 调用过程中的错误信息
		String errorMessage = null;
		Map<String, Object> wrapper = null;

		// If "protocolversion" or "encrytype" is missing, get returns null and toString throws;
		// that exception is caught below along with decode and parse errors.
		try {
			// URL解码
			dataStr = URLDecoder.decode(dataStr, "utf-8");
			// json反序列化
			wrapper = mapper.readValue(dataStr, Map.class);
			// 保存协议版本
			result.setProtocolVesion(wrapper.get("protocolversion").toString());
			// 保存加密类型
			result.setCipherType(CipherType.valueOf(Byte.parseByte(wrapper
					.get("encrytype").toString())));
		} catch (Exception e) {
			Logger.e(TAG, "Failed to check data.", e);
			errorMessage = "Failed to check data: " + e.toString();
		}
		// If decoding itself failed, dataStr still holds the original undecoded input.
		if (errorMessage != null) {
			result.setErrorCode("-1");
			result.setErrorMessage(errorMessage);
			result.setResult(dataStr);
		} else {
			// 检查data字段是否存在
			if (!wrapper.containsKey("data")) {
				result.setErrorCode("-1");
				result.setErrorMessage("'data' does not exist.");
				result.setResult(dataStr);
			} else {
				Object data = wrapper.get("data");
				// Only CipherType.None selects the plain path; every other type goes through
				// decryption.
				if (result.getCipherType() == CipherType.None) {
					noEncryptParse(dataStr, result, data);
				} else {
					encryptParse(dataStr, result, data);
				}
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private void noEncryptParse(String dataStr, DataResult result, Object data) {
		// Plain "data" must deserialize to a JSON object; a string or array is rejected here.
		if (!(data instanceof Map)) {
			result.setErrorCode("-1");
			result.setErrorMessage("'data' format is invalid.");
			result.setResult(dataStr);
		} else {
			String internalErrorMessage = null;
			Map<String, Object> dataMap = (Map<String, Object>) data;
			Object body = dataMap.get("body");
			// 获取系统错误码
			result.setErrorCode(dataMap.containsKey("error") ? dataMap.get(
					"error").toString() : "-1");
			// 获取系统错误信息
			result.setErrorMessage(dataMap.containsKey("errormassage") ? dataMap
					.get("errormassage").toString() : "'errormassage' does not exist");
			// Also true when "body" is present but JSON null. The system error fields set just
			// above are then overwritten.
			if (body == null) {
				result.setErrorCode("-1");
				result.setErrorMessage("'body' does not exist.");
				result.setResult(dataStr);
			} else if (body instanceof Map) {
				Map<String, Object> bodyMap = (Map<String, Object>) body;
				// 获取业务错误码
				result.setBusinessErrorCode(bodyMap.containsKey("error") ? bodyMap
						.get("error").toString() : "-1");
				// 获取业务错误信息
				result.setBusinessErrorMessage(bodyMap.containsKey("errormessage") ? bodyMap
						.get("errormessage").toString() : "'errormessage' does not exist");
				// Re-serializes "result" into a JSON string. For example, {"result":[1,2]} gives
				// "[1,2]", and a missing "result" gives "null".
				try {
					// 根据result字段获取业务结果
					result.setResult(mapper.writeValueAsString(bodyMap
							.get("result")));
				} catch (JsonProcessingException e) {
					internalErrorMessage = "Read 'result' failed: "
							+ e.toString();
					Logger.e(TAG, "Read 'result' failed.", e);
					result.setBusinessErrorCode("-1");
					result.setBusinessErrorMessage(internalErrorMessage);
					result.setResult(dataStr);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void encryptParse(String dataStr, DataResult result, Object data) {
		// Decryption happens in two layers: first the whole "data" value with the default cipher
		// for this type, then "body" inside it.
		CipherType cipherType = result.getCipherType();
		// 默认加密方式
		BaseCipher defaultCipher = DataManager.getInstance().getDefaultCipher(
				cipherType);
		// 动态密码加密方式
		BaseCipher bodyCipher = null;

		// 错误标识
		boolean error = false;
		// body部分（加密内容）
		Object body = null;
		// 获取data部分的原始内容
		String dataToBeParsed = data.toString();
		// "data" is expected to be ciphertext text, so toString is applied before decrypting.
		try {
			// 解密data部分
			dataToBeParsed = defaultCipher.decrypt(dataToBeParsed);
		} catch (Exception e) {
			Logger.e(TAG, "Decrypt 'data' failed: " + dataToBeParsed, e);
			result.setErrorCode("-1");
			result.setErrorMessage("Decrypt 'data' failed: " + e.toString());
			result.setResult(dataStr);
			error = true;
		}
		// Each stage runs only if every earlier stage left error false; the first failure decides
		// the reported message.
		if (!error) {
			Map<String, Object> dataMap = null;
			try {
				// 转化成map
				dataMap = mapper.readValue(dataToBeParsed, Map.class);
			} catch (Exception e) {
				Logger.e(TAG, "Read 'data' json failed: " + dataToBeParsed, e);
				result.setErrorCode("-1");
				result.setErrorMessage("Read 'data' json failed: "
						+ e.toString());
				result.setResult(dataStr);
				error = true;
			}
			if (!error) {
				// 获取body部分的原始内容
				body = dataMap.get("body");
				// 是否使用默认密码方式，"1"或缺省：使用默认密码加密方式；其他：使用动态密码加密方式
				boolean isDefault = true;
				// 检查isdefault字段是否存在
				if (dataMap.containsKey("isdefault")) {
					// The comparison is against the string "1". A JSON number 1 parses as an
					// Integer and is not equal, so it selects the dynamic cipher.
					if (!"1".equals(dataMap.get("isdefault"))) {
						isDefault = false;
					}
				}
				if (isDefault) {
					bodyCipher = defaultCipher;
				} else {
					// The dynamic cipher is looked up with the same cipher type as the default
					// one.
					bodyCipher = DataManager.getInstance().getDynamicCipher(
							cipherType);
				}
				// 获取系统错误码
				result.setErrorCode(dataMap.containsKey("error") ? dataMap
						.get("error").toString() : "-1");
				// 获取系统错误信息
				result.setErrorMessage(dataMap.containsKey("errormassage") ? dataMap
						.get("errormassage").toString() : "'errormassage' does not exist");
				// The system error code and message read above are replaced when "body" is absent.
				if (body == null) {
					result.setErrorCode("-1");
					result.setErrorMessage("'body' does not exist.");
					result.setResult(dataStr);
					error = true;
				} else {
					// 获得body部分的原始字符串
					dataToBeParsed = body.toString();
					try {
						// 解密body部分
						dataToBeParsed = bodyCipher.decrypt(dataToBeParsed);
					} catch (Exception e) {
						Logger.e(TAG,
								"Decrypt 'body' failed: " + dataToBeParsed, e);
						result.setErrorCode("-1");
						result.setErrorMessage("Decrypt 'body' failed: "
								+ e.toString());
						result.setResult(dataStr);
						error = true;
					}
					if (!error) {
						try {
							// dataMap now refers to the decrypted body, so the business fields
							// below come from the body and not from "data".
							dataMap = mapper.readValue(dataToBeParsed,
									Map.class);
						} catch (Exception e) {
							Logger.e(TAG, "Read 'body' json failed: "
									+ dataToBeParsed, e);
							result.setErrorCode("-1");
							result.setErrorMessage("Read 'body' json failed: "
									+ e.toString());
							result.setResult(dataStr);
							error = true;
						}
						if (!error) {
							// 获取业务错误码
							result.setBusinessErrorCode(dataMap
									.containsKey("error") ? dataMap
									.get("error").toString() : "-1");
							// 获取业务错误信息
							result.setBusinessErrorMessage(dataMap
									.containsKey("errormessage") ? dataMap.get(
									"errormessage").toString() : "'errormessage' does not exist");
							// Same serialization as the plain path, e.g. a "result" of {"a":1}
							// gives "{\"a\":1}".
							try {
								// 获取result部分的原始字符串
								result.setResult(mapper.writeValueAsString(dataMap
										.get("result")));
							} catch (JsonProcessingException e) {
								Logger.e(TAG, "Read 'result' failed.", e);
								result.setBusinessErrorCode("-1");
								result.setBusinessErrorMessage("Read 'result' failed: "
										+ e.toString());
								result.setResult(dataStr);
							}
						}
					}
				}
			}
		}
	}
}
