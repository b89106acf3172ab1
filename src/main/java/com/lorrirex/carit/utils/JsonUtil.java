/*
 * Sends a JSON POST over HttpURLConnection and parses the peccancyInfos reply into string maps.
 * httpPostData returns the body, "error" for a non-200 status, or its initial timeout text when
 * anything throws. getJsonData stores the reply's code and total on CarItApplication and fills the
 * static info_query list, which each call clears and returns directly, so every caller holds the
 * same list instance.
 */
package com.lorrirex.carit.utils;

import android.util.Log;

import com.lorrirex.carit.CarItApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Reused by every getJsonData call, so a list a caller kept changes when the method runs
	 * again.
	 */
	private static List<HashMap<String, String>> info_query = new ArrayList<HashMap<String, String>>();

	/**
	 * 解析json数据
	 * 
	 * @param string
	 * @throws JSONException
	 */
	public static void getData(String string) throws JSONException {

		// Nothing is returned or stored; its only effect is throwing JSONException on malformed
		// input or a missing params key.
		JSONObject jsonObject = new JSONObject(string);

		JSONArray jsonObject1 = jsonObject.getJSONArray("params");
	}

	/**
	 * json
	 * 
	 * @param strURL 服务器路径
	 * @param params 参数
	 * @return
	 */
	public static String httpPostData(String strURL, String params) {
		Log.e("zhu", strURL);
		Log.e("zhu", params);

		// Returned unchanged when connecting, writing or reading throws, since the catch block is
		// empty.
		String result = "连接超时";
		HttpURLConnection conn = null;
		try {

			URL url = new URL(strURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true); // true from POST,false from GET
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept", "application/json"); // 设置接收数据的格式
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setConnectTimeout(5000); // 设置连接超时5秒钟

			conn.connect();

			// 写入POST数据
			OutputStream os = conn.getOutputStream();
			// The body is encoded as UTF-8 to match the JSON content type.
			os.write(params.getBytes("UTF-8"));
			os.flush();

			os.close();

			int code = conn.getResponseCode();

			Log.e("zhu", String.valueOf(code));
			// Any status other than 200, including other 2xx codes, yields "error".
			if (code == 200) { // 连接成功
				InputStream is = conn.getInputStream();
				byte[] buf = new byte[2048];
				int len = 0;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Collects 2048-byte chunks into a growable buffer and decodes once at the end, so
				// multi-byte UTF-8 characters are not split.
				while ((len = is.read(buf)) != -1) {
					bytes.write(buf, 0, len);
				}
				is.close();
				Log.e("zhu", bytes.toString("UTF-8"));
				return bytes.toString("UTF-8");
			} else {
				result = "error";
			}

		} catch (Exception e) {

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return result;
	}

	public static List<HashMap<String, String>> getJsonData(String json) {

		JSONObject jsonObj;
		try {
			info_query.clear();
			jsonObj = new JSONObject(json);
			int code = jsonObj.getInt("code");
			// The code is published before branching, so it is updated even on failure replies.
			CarItApplication.setCode(String.valueOf(code));
			// A nonzero code returns one map whose "code" key holds the literal "code", a marker
			// callers can test for instead of records.
			if (code != 0) {
				info_query.clear();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("code", "code");
				info_query.add(map);
				return info_query;
			}
			if (code == 0) {
				Log.d("zhu", "map进入解析了");
				String total = jsonObj.getString("peccancyInfosTotal");
				CarItApplication.setPeccancyInfosTotal(total);
				// Integer.valueOf throws on a non-numeric total, which the outer catch swallows,
				// leaving the list empty.
				if (Integer.valueOf(total) != 0) {
					JSONArray jsonArrays = jsonObj.getJSONArray("peccancyInfos");
					// Each entry copies twenty fixed string fields; a missing key throws and ends
					// the loop, keeping only entries already added.
					for (int i = 0; i < jsonArrays.length(); i++) {

						HashMap<String, String> maplist = new HashMap<String, String>();
						maplist.put("id", jsonArrays.getJSONObject(i).getString("id"));
						maplist.put("pecNum", jsonArrays.getJSONObject(i).getString("pecNum"));
						maplist.put("plateNumber", jsonArrays.getJSONObject(i).getString("plateNumber"));
						maplist.put("pecCode", jsonArrays.getJSONObject(i).getString("pecCode"));
						maplist.put("pecDesc", jsonArrays.getJSONObject(i).getString("pecDesc"));
						maplist.put("pecAddr", jsonArrays.getJSONObject(i).getString("pecAddr"));
						maplist.put("pecDate", jsonArrays.getJSONObject(i).getString("pecDate"));
						maplist.put("pecScore", jsonArrays.getJSONObject(i).getString("pecScore"));
						maplist.put("corpus", jsonArrays.getJSONObject(i).getString("corpus"));
						maplist.put("lateFee", jsonArrays.getJSONObject(i).getString("lateFee"));
						maplist.put("replaceMoney", jsonArrays.getJSONObject(i).getString("replaceMoney"));
						maplist.put("agent", jsonArrays.getJSONObject(i).getString("agent"));
						maplist.put("pecState", jsonArrays.getJSONObject(i).getString("pecState"));
						maplist.put("pecChanl", jsonArrays.getJSONObject(i).getString("pecChanl"));
						maplist.put("createDate", jsonArrays.getJSONObject(i).getString("createDate"));
						maplist.put("updateDate", jsonArrays.getJSONObject(i).getString("updateDate"));
						maplist.put("updateWorkerNo", jsonArrays.getJSONObject(i).getString("updateWorkerNo"));
						maplist.put("woState", jsonArrays.getJSONObject(i).getString("woState"));
						maplist.put("areaCode", jsonArrays.getJSONObject(i).getString("areaCode"));
						maplist.put("illegalType", jsonArrays.getJSONObject(i).getString("illegalType"));
						Log.d("zhu", "解析到数据了" + jsonArrays.getJSONObject(i).getString("pecAddr"));
						info_query.add(maplist);
					}
				}
			}

		} catch (Exception e) {
		}

		// An empty list means zero records or a parse failure; the two are not told apart.
		return info_query;
	}

	/**
	 * Judge is a json 判断是否为JSON
	 * 
	 * @param content
	 * @return boolean
	 */
	public static boolean isJson(String content) {
		boolean jsonCorrect = true;

		// Only a JSON object passes; null or a top-level array such as "[1]" returns false.
		if (content != null) {
			try {
				new JSONObject(content);
			} catch (JSONException e) {
				jsonCorrect = false;
			}
		} else {
			jsonCorrect = false;
		}
		return jsonCorrect;
	}

}
