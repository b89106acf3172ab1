/*
 * Takes an owner-login JSON string and spreads its fields across the app's user state.
 * saveAndLoadInfo hands the string to doLogin, which parses it into a map. sendInfoToServer then
 * copies the map and locally saved profile values into the UserInfoClass singleton and sends it
 * over a socket task. On a reply with errCode "0", the callback marks the user registered, saves
 * the JSON to a file and to preferences, and writes user and router keys into DfnappConfig.
 * LoadInfo fills UserInfo, DataManager and the application from the same JSON and keeps an
 * AES-encrypted copy. clearNissanData blanks the values LoadInfo and the sync set.
 */
package com.lorrirex.carit.module.user;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.carserver.db.CipherKeyGeneraterHelper;
import com.lorrirex.carit.carserver.type.UserInfo;
import com.lorrirex.carit.carserver.utils.DfnappConfig;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.module.NissanDataTask;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.UserInfoClass;
import com.lorrirex.carit.utils.InnerFileControler;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.UserManager;
import com.lorrirex.carit.view.LogoDialog;
import com.lorrirex.common.cipher.AESCipher;
import com.lorrirex.common.cipher.BaseCipher;
import com.lorrirex.common.data.DataManager;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.enums.CipherType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class NissanInfoCtrler {

	/**
	 * Volatile so that double-checked locking in getInstance never hands another thread a partly
	 * built instance.
	 */
	private static volatile NissanInfoCtrler mInstance;

	private Context mContext;

	public NissanInfoCtrler(Context applicationContext) {
		this.mContext = applicationContext;
	}

	/**
	 * Only the context from the first call is kept; later calls return the same instance and
	 * ignore their argument.
	 */
	public static NissanInfoCtrler getInstance(Context context) {
		if (mInstance == null) {
			synchronized (NissanInfoCtrler.class) {
				if (mInstance == null) {
					mInstance = new NissanInfoCtrler(context);
				}
			}
		}
		return mInstance;
	}

	public void saveAndLoadInfo(String jsonStr,
			NissanDataTask.OnSuccessLoginListener successLoginListener,LogoDialog logoDialog) {
		//保存数据并完成登录
		doLogin(jsonStr,successLoginListener,logoDialog);
	}

	/**
	 * Works apart from the server sync, taking the same JSON that doLogin sends, with values read
	 * as strings by key.
	 */
	public void LoadInfo(String jsonStr) {
		ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
		HashMap<String, String> result_jsondata = null;
		try {
			result_jsondata = mapper.readValue(jsonStr, HashMap.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String vin = result_jsondata.get("VIN");
		String cust_name = result_jsondata.get("CUST_NAME");
		String ic_card_no = result_jsondata.get("IC_CARD_NO");
		// 加密登录信息
		CipherKeyGeneraterHelper cipherKeyGeneraterHelper = new CipherKeyGeneraterHelper(mContext);
		// The key is read through the helper, which is closed at once, so it must be fetched
		// before the cipher is built.
		String key = cipherKeyGeneraterHelper.getKey(CipherType.AES.value(), CipherType.AES.getName());
		cipherKeyGeneraterHelper.close();
		BaseCipher cipher = null;
		try {
			cipher = new AESCipher(key, true);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String encryptStr = null;
		try {
			// The whole raw JSON is encrypted, not only the fields read above, and the result is
			// stored as the login auth info that clearNissanData later sets to null.
			encryptStr = cipher.encrypt(jsonStr);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		UserInfo userInfo = UserInfo.getInstance(mContext);
		userInfo.setVin(vin);
		userInfo.setCustName(cust_name);
		userInfo.setIcCardNo(ic_card_no);
		// ISMEMBER arrives as a string and is parsed here, so "1" becomes 1.
		userInfo.setIsMember(Integer.parseInt(result_jsondata.get("ISMEMBER")));
		userInfo.setUserLoginEncryInfo(encryptStr);
		String userId = result_jsondata.get("userid");
		String userText = result_jsondata.get("usernickname");
		String dynamicKey = result_jsondata.get("dynamickey");
		// userid and dynamickey are written both to DataManager and to the application object, and
		// clearNissanData empties both.
		DataManager.getInstance().setDynamicKey(dynamicKey);
		DataManager.getInstance().setUserId(userId);
		CarItApplication.getInstance().setUserId(userId);
		CarItApplication.getInstance().setUserText(userText);
	}
	
	/**
	 * Any IOException from parsing is logged and the listener is still told of success, so the
	 * login flow goes on even with bad JSON.
	 */
	private void doLogin(final String jsonStr,NissanDataTask.OnSuccessLoginListener successLoginListener,LogoDialog logoDialog){
		ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
		HashMap<String, String> result_jsondata = null;
		try {
			// Jackson builds a raw HashMap; the String value type is only assumed by the casts in
			// the getters below.
			result_jsondata = mapper.readValue(jsonStr, HashMap.class);
			sendInfoToServer(jsonStr,result_jsondata,successLoginListener,logoDialog);
		} catch (IOException e) {
			e.printStackTrace();
			if (successLoginListener != null) {
				successLoginListener.onLoginSuccess(logoDialog);
			}
		}
	}

	private void sendInfoToServer(final String jsonStr,final HashMap<String, String> result_jsondata,
			final NissanDataTask.OnSuccessLoginListener successLoginListener,final LogoDialog logoDialog) {
		// The shared UserInfoClass instance is filled in place, so fields set here stay visible to
		// other users of the singleton.
		UserInfoClass user = UserInfoClass.getInstance();
		user.setAddrProvince(result_jsondata.get("ADDR_PROVINCE"));
		user.setAddrCity(result_jsondata.get("ADDR_CITY"));
		user.setIsMember(result_jsondata.get("ISMEMBER"));
		user.setIcCardNo(result_jsondata.get("IC_CARD_NO"));
		user.setEngineNo(result_jsondata.get("ENGINE_NO"));
		user.setCarNo(result_jsondata.get("CAR_LICENSE_NO"));
		// 车系编码
		user.setCarBrandCode(result_jsondata.get("CAR_BRAND_CODE"));
		// 维修点代码
		user.setMemberDlrCode(result_jsondata.get("MEMBER_DLR_CODE"));
		// 维修点名称
		user.setMemberDlrName(result_jsondata.get("MEMBER_DLR_NAME"));
		// 用户会员级别
		user.setCardDegreeName(result_jsondata.get("CARD_DEGREE_NAME"));
		// 用户类型
		user.setUserType(result_jsondata.get("usertype"));
		// 经销商代码
		user.setSaleDlrCode(result_jsondata.get("SALE_DLR_CODE"));
		// 经销商名称
		user.setSaleDlrName(result_jsondata.get("SALE_DLR_NAME"));
		// vin码
		user.setVin(result_jsondata.get("VIN"));
		// 客户名称
		user.setCustName(result_jsondata.get("CUST_NAME"));
		// 客户性别
		user.setGender(result_jsondata.get("GENDER"));
		// 出生日期
		user.setBirthDate(result_jsondata.get("BIRTH_DATE"));
		// 证件类型
		user.setCertType(result_jsondata.get("CRED_TYPE"));
		// 证件号
		user.setCredNo(result_jsondata.get("CRED_NO"));
		// 通讯地址所属区县
		user.setAddrCounty(result_jsondata.get("ADDR_COUNTY"));
		// 动态密码
		user.setDynamicKey(result_jsondata.get("dynamickey"));
		// 组织
		user.setOrganization(result_jsondata.get("organization"));
		// CUST_NO
		user.setCustNo(result_jsondata.get("CUST_NO"));
		// The account's userid from the JSON goes into YNUserId, while the app's own userId below
		// comes from preferences.
		user.setYNUserId(result_jsondata.get("userid"));
		
		// Profile fields the JSON lacks are taken from values already saved in preferences under
		// these keys.
		user.setUserId(SharePreferenceUtils.getInstance(mContext).getString("userId"));
		user.setPhoneNo(SharePreferenceUtils.getInstance(mContext).getString("phoneNo"));
		user.setEmail(SharePreferenceUtils.getInstance(mContext).getString("email"));
		user.setPersonalitySign(SharePreferenceUtils.getInstance(mContext).getString("personalitySign"));
		user.setProfession(SharePreferenceUtils.getInstance(mContext).getString("profession"));
		user.setDrivingYears(SharePreferenceUtils.getInstance(mContext).getString("drivingYears"));
		user.setCommonPhone(SharePreferenceUtils.getInstance(mContext).getString("commonPhone"));
		user.setHeadImg(SharePreferenceUtils.getInstance(mContext).getString("headImg"));
		user.setNickName(SharePreferenceUtils.getInstance(mContext).getString("nickName"));
		user.setCarType(SharePreferenceUtils.getInstance(mContext).getString("carType"));
		AnsySocketTask ask = new AnsySocketTask();
		try {
			// The request type tells the socket task which message to send, and the reply arrives
			// asynchronously in bcallback.
			ask.loadData(mContext, SocketEntry.USER_MODIFY_OWNINFO, new AnsySocketTask.BCallback() {
				@Override
				public void bcallback(String recvmsg) {
					Log.d("同步Nissan", String.valueOf(recvmsg));
					if(recvmsg != null){
						try {
							JSONObject json = new JSONObject(recvmsg);
							// getString throws JSONException if either key is missing, which skips
							// the success branch but still reaches the finally.
							String errCode = json.getString("errCode");
							String errDesc = json.getString("errDesc");
							// 若errcode == 0 说明注册成功 errdesc为对应的错误描述
							if (errCode.equals("0")) {
								// The registered flag and the in-memory copy are set before the
								// saves, so a later save failure leaves them set.
								UserManager.getInstance(mContext).setIsRegister(true);
								CarItApplication.getInstance().setNissanData(jsonStr);
								String vin = result_jsondata.get("VIN");
								// The inner catch logs any error from saving or config writes, so
								// the listener call in the outer finally still runs.
								try {
									// 保存nissan 数据
									saveData(jsonStr);
									DfnappConfig dfnappConfig = DfnappConfig
											.getAppConfig(mContext);
									String userId = result_jsondata.get("userid");
									String dynamicKey = result_jsondata
											.get("dynamickey");
									// Only these five keys go to set; ROUTER_IP and ROUTER_PORT
									// are read from the current config and passed back unchanged.
									Properties dfnapp_net_properties = new Properties();
									dfnapp_net_properties.setProperty(
											"ROUTER_IP",
											dfnappConfig.get("ROUTER_IP"));
									dfnapp_net_properties.setProperty(
											"ROUTER_PORT",
											dfnappConfig.get("ROUTER_PORT"));
									dfnapp_net_properties.setProperty(
											"USER_ID", userId);
									dfnapp_net_properties.setProperty(
											"DYNAMIC_KEY", dynamicKey);
									dfnapp_net_properties.setProperty(
											"EAP_LOGINPARAM",
											StringUtils.toTrim(vin));
									dfnappConfig.set(dfnapp_net_properties);
									SharePreferenceUtils.getInstance(mContext).saveNissanUserInfo(jsonStr);
								} catch (Exception e) {
									e.printStackTrace();
								} 
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// Runs on success, on a nonzero errCode and on a JSON parse error
							// alike, so a non-null reply always calls the listener once.
							if (successLoginListener != null) {
								successLoginListener.onLoginSuccess(logoDialog);
							}
						}
					}else{
						// A null reply is treated like the other outcomes: the caller is still
						// told to continue.
						if (successLoginListener != null) {
							successLoginListener.onLoginSuccess(logoDialog);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Covers a failure thrown by loadData itself, before any reply can arrive.
			if (successLoginListener != null) {
				successLoginListener.onLoginSuccess(logoDialog);
			}
		}
	}

	private void saveData(String json) {
		// Saves the unparsed JSON string under the file name nissan_data.txt.
		new InnerFileControler(mContext).writeToFile(json, "nissan_data.txt");
	}

	/**
	 * Undoes the user values from LoadInfo and the three user keys from the sync; it does not
	 * touch the router keys, the saved file, preferences or the registered flag.
	 */
	public void clearNissanData() {
		UserInfo userInfo = UserInfo.getInstance(mContext);
		userInfo.setVin(null);
		userInfo.setCustName(null);
		userInfo.setIcCardNo(null);
		// Membership goes back to 0, the numeric value that LoadInfo parses from ISMEMBER.
		userInfo.setIsMember(0);
		userInfo.setUserLoginEncryInfo(null);//清除登录的auth

		// Empty strings rather than null are stored here, unlike the UserInfo fields above.
		DataManager.getInstance().setDynamicKey("");
		DataManager.getInstance().setUserId("");
		CarItApplication.getInstance().setUserId("");
		CarItApplication.getInstance().setUserText("");

		DfnappConfig dfnappConfig = DfnappConfig.getAppConfig(mContext);
		Properties dfnapp_net_properties = new Properties();
		dfnapp_net_properties.setProperty("USER_ID", "");// 用户id
		dfnapp_net_properties.setProperty("DYNAMIC_KEY", "");// 动态密码
		dfnapp_net_properties.setProperty("EAP_LOGINPARAM", "");// vin
		dfnappConfig.set(dfnapp_net_properties);
	}

}
