/*
 * Fetches the customer's car record for the VIN held in UserInfo, in the background, through
 * DfnAppHttpClient.verifySend with fixed service codes. On the UI thread onPostExecute checks the
 * return type and both result codes, saves the raw JSON to an internal file, AES-encrypts the
 * first record with a key from CipherKeyGeneraterHelper and stores it in UserInfo. Failures are
 * only logged, and nothing is returned to the caller.
 */
package com.lorrirex.carit.carserver.fours;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.carserver.db.CipherKeyGeneraterHelper;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.type.UserInfo;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.utils.InnerFileControler;
import com.lorrirex.common.cipher.AESCipher;
import com.lorrirex.common.cipher.BaseCipher;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.enums.CipherType;
import com.lorrirex.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetCustomerCarInfoTask extends AsyncTask<Void, Void, HashMap> {
	private static final String TAG = "GetCustomerCarInfoTask";
	private Context mContext;
	private CarItApplication application;

	public GetCustomerCarInfoTask(Context mContext, CarItApplication application) {
		this.mContext = mContext;
		this.application = application;
	}

	@Override
	protected HashMap doInBackground(Void... params) {
		HashMap result = new HashMap();
		try {
			UserInfo userinfo = UserInfo.getInstance(mContext);
			String vinstr = userinfo.getVin();
			DfnAppHttpClient hc = new DfnAppHttpClient(mContext, application);
			HashMap<String, Object> send_params = new HashMap<String, Object>();
			send_params.put("VIN", vinstr);
			ServiceConfigBean serviceConfigBean = new ServiceConfigBean("2001", "20010012");
			// The returned map is read for return_type and return_data; any exception here leaves
			// return_type 3 instead.
			result = hc.verifySend(send_params, serviceConfigBean);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("return_type", 3);
		}
		return result;
	}

	@Override
	protected void onPostExecute(HashMap result) {
		super.onPostExecute(result);
		// A return type of 0 or 3 only logs a message; every other value is treated as a response
		// to parse.
		int return_type = StringUtils.toInt(result.get("return_type"));
		if (return_type == 0) {
			Logger.e(TAG, "请打开网络连接后重试！");
		} else if (3 == return_type) {
			Logger.e(TAG, "获取网络数据错误！");
		} else {
			String fullUserInfo = new String();
			DataResult dataResult = (DataResult) result.get("return_data");
			// Both the error code "0000" and the business code "20010000" must match before the
			// result is used.
			if (!"0000".equalsIgnoreCase(dataResult.getErrorCode())) {
				Logger.e(TAG, "获取个人信息失败：" + dataResult.toString());
				return;
			}
			if (!"20010000".equalsIgnoreCase(dataResult.getBusinessErrorCode())) {
				Logger.e(TAG, "获取个人信息失败：" + dataResult.toString());
				return;
			}
			try {
				HashMap<String, String> personalData = new HashMap<String, String>();
				String jsonStr = dataResult.getResult();
				ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
				// The result string is parsed as a JSON array and only its first element is kept;
				// an empty array makes get(0) throw, which the catch below logs.
				List<HashMap<String, String>> list = mapper.readValue(jsonStr, ArrayList.class);
				personalData = list.get(0);
				// The whole array string is written to the file, while only the first record is
				// encrypted below.
				new InnerFileControler(mContext).writeToFile(jsonStr, "nissan_data2.txt");
				String personal_car_json = mapper.writeValueAsString(personalData);
				CipherKeyGeneraterHelper cipherKeyGeneraterHelper = new CipherKeyGeneraterHelper(
						mContext);
				String key = cipherKeyGeneraterHelper.getKey(CipherType.AES.value(),
						CipherType.AES.getName());
				// The helper is closed as soon as the key is read, before any encryption takes
				// place.
				cipherKeyGeneraterHelper.close();
				BaseCipher cipher = new AESCipher(key, true);
				String encryptStr = cipher.encrypt(personal_car_json);
				UserInfo userInfo = UserInfo.getInstance(this.mContext);
				userInfo.setUserCarFullEncryInfo(encryptStr);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
	}
}
