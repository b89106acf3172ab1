/*
 * Keeps one process-wide store named by PREFERENCE_NAME on top of PreferenceUtils and writes app
 * data into it as flat string entries: weather text under a key the caller chooses, user profile
 * fields parsed from either of two JSON layouts, and fuel-price details. saveUserInfo and
 * saveNissanUserInfo write many of the same keys, such as "carNo", "custName" and "isMember". For
 * a shared key the later call wins. A key that only one of them writes keeps whatever was last
 * written to it. Every put and get has to go through the instance that getInstance returns.
 */
package com.lorrirex.carit.utils;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.common.data.JsonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePreferenceUtils extends PreferenceUtils{

	
	/**
	 * Store name passed to the PreferenceUtils constructor; every key written by this class lives
	 * in this one store.
	 */
	public static final String PREFERENCE_NAME = "cart_it";
	/**
	 * Created lazily by getInstance and never reset, so the store keeps the Context from the first
	 * call.
	 */
	private static	SharePreferenceUtils sharePreferenceUtils = null;
	
	private SharePreferenceUtils(Context context) {
		super(context, PREFERENCE_NAME);
	}
	
	/**
	 * 返回SharePreferenceUtils 唯一的对象实例
	 */
	 public synchronized static SharePreferenceUtils getInstance(Context context) {
		// The method is static synchronized, so two threads cannot both see null and build two
		// instances; later calls ignore their context argument.
		if(sharePreferenceUtils == null){
			sharePreferenceUtils = new SharePreferenceUtils(context);
		}
		return sharePreferenceUtils;
	}

	/**
	 * The caller picks the key, and it shares the store with the fixed user and oil keys, so a key
	 * such as "vin" would overwrite that user field.
	 */
	public void putWeatherInfo(String key,String weatherinfo){
		putString(key, weatherinfo);
	}
	
	public String getWeatherInfo(String key){
		return getString(key);
	}

	//存储用户信息
	public void saveUserInfo(String userInfoJson){
		try {
			// optString gives "" for an absent field, so every field of this user is written and
			// none keeps the previous user's value.
			JSONObject jsonObject = new JSONObject(userInfoJson);

			// The raw JSON is stored only after the constructor has parsed it, so malformed input
			// leaves the raw copy and every field unchanged; optString never throws, so nothing
			// after this point reaches the catch.
			putString("userInfoJson",userInfoJson);
			putString("dcmNo",jsonObject.optString("dcmNo"));
			putString("userType",jsonObject.optString("userType"));
			putString("vin",jsonObject.optString("vin"));
			putString("headImg",jsonObject.optString("headImg"));
			putString("nickName",jsonObject.optString("nickName"));
			putString("profession",jsonObject.optString("profession"));
			putString("drivingYears",jsonObject.optString("drivingYears"));
			putString("carType",jsonObject.optString("carType"));
			putString("personalitySign",jsonObject.optString("personalitySign"));
			putString("commonPhone",jsonObject.optString("commonPhone"));
			putString("userId",jsonObject.optString("userId"));

			putString("YNUserId",jsonObject.optString("YNUserId"));
			putString("addrCity",jsonObject.optString("addrCity"));
			putString("addrCounty",jsonObject.optString("addrCounty"));
			putString("addrProvince",jsonObject.optString("addrProvince"));

			putString("birthDate",jsonObject.optString("birthDate"));

			putString("carBrandCode",jsonObject.optString("carBrandCode"));

			putString("carNo",jsonObject.optString("carNo"));
			putString("cardDegreeName",jsonObject.optString("cardDegreeName"));
			putString("certType",jsonObject.optString("certType"));
			putString("credNo",jsonObject.optString("credNo"));

			putString("custName",jsonObject.optString("custName"));
			putString("custNo",jsonObject.optString("custNo"));
			putString("downloadUrl",jsonObject.optString("downloadUrl"));

			putString("dynamicKey",jsonObject.optString("dynamicKey"));
			putString("email",jsonObject.optString("email"));
			putString("engineNo",jsonObject.optString("engineNo"));

			putString("gender",jsonObject.optString("gender"));
			putString("icCardNo",jsonObject.optString("icCardNo"));
			putString("isMember",jsonObject.optString("isMember"));
			putString("memberDlrCode",jsonObject.optString("memberDlrCode"));

			putString("memberDlrName",jsonObject.optString("memberDlrName"));
			putString("organization",jsonObject.optString("organization"));
			putString("saleDlrCode",jsonObject.optString("saleDlrCode"));
			putString("saleDlrName",jsonObject.optString("saleDlrName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}



	}

	//存储用户信息
	public void saveNissanUserInfo(String jsonStr){
	try{
		// Keys keep the exact spelling sent, so lookups are case-sensitive: "userid", "usertype"
		// and "dynamickey" are lower case, while most others are upper case.
		ObjectMapper objectMapper = JsonUtil.getJsonObjectMapper();
		//读取json 信息
		HashMap<String, String> result_jsondata = objectMapper.readValue(jsonStr, HashMap.class);
				   /*
                    * 存储登录返回值
					* */
		putString("YNUserId",result_jsondata.get("userid"));

		//车牌号
		putString("carNo",result_jsondata.get("CAR_LICENSE_NO"));

		//用户姓名
		putString("custName",result_jsondata.get("CUST_NAME"));

		//性别
		putString("gender",result_jsondata.get("GENDER"));

		//生日
		putString("birthDate",result_jsondata.get("BIRTH_DATE"));

		//证件类型
		putString("certType",result_jsondata.get("CRED_TYPE"));

		//证件号
		putString("credNo",result_jsondata.get("CRED_NO"));

		//是否注册会员
		putString("isMember",result_jsondata.get("ISMEMBER"));

		//会员卡号
		putString("icCardNo",result_jsondata.get("IC_CARD_NO"));

		//车辆品牌
		putString("carBrandCode",result_jsondata.get("CAR_BRAND_CODE"));

		//省
		putString("addrProvince",result_jsondata.get("ADDR_PROVINCE"));
		//市
		putString("addrCity",result_jsondata.get("ADDR_CITY"));
		//县
		putString("addrCounty",result_jsondata.get("ADDR_COUNTY"));

		//会员登记经销商CODE
		putString("memberDlrCode",result_jsondata.get("MEMBER_DLR_CODE"));
		//会员登记经销商NAME
		putString("memberDlrName",result_jsondata.get("MEMBER_DLR_NAME"));

		//销售经销商CODE
		putString("saleDlrCode",result_jsondata.get("SALE_DLR_CODE"));
		//销售经销商NAME
		putString("saleDlrName",result_jsondata.get("SALE_DLR_NAME"));

		// A key missing from the JSON makes get return null, and that null goes to putString
		// unchanged, not as the empty string that saveUserInfo writes.
		putString("dynamicKey",result_jsondata.get("dynamickey"));
		//会员卡等级名称
		putString("cardDegreeName",result_jsondata.get("CARD_DEGREE_NAME"));

		//用户类型
		putString("userType",result_jsondata.get("usertype"));

		putString("organization",result_jsondata.get("organization"));

		//客户编号
		putString("custNo",result_jsondata.get("CUST_NO"));

		//发动机号
		putString("engineNo",result_jsondata.get("ENGINE_NO"));

	} catch (Exception e) {
		// Any exception, including a parse failure, arrives after the puts already done, so a
		// failure partway leaves earlier keys updated and later ones holding their older values.
		e.printStackTrace();
	}
	}

	//存储油价信息
	public void savaOilInfo(String oil93Info, String province,String city,String price){
		// Writes four keys that no other method here touches; the parameters come in a different
		// order from the keys.
		putString("oil_province", province);
		putString("oil_city", city);
		putString("oil93Info", oil93Info);
		putString("oil93_price", price);
	}

}
