/*
 * App-wide constants, grouped into nested final classes: string keys, user-profile field names,
 * weather database table and column names, file names and path fragments, status flags, image type
 * codes and FTP upload settings. A few int codes sit at the top level. Every value is a
 * compile-time constant except the mutable static name and the userInfo1 array. Because the
 * compiler copies constants into the classes that use them, changing one means recompiling every
 * user.
 */
package com.lorrirex.carit.constant;

public final class C{	
	public final class cip {
		public static final String CIP_ONE 				= "4000000000";
	}
	
	public final class file {
		/**
		 * Bare file names with no directory part.
		 */
		public static final String CROP_IMAGE 			= "crop_image.jpg";
		public static final String CROP_IMAGE_NAME 		= "crop_new_photo.jpg";
	}
	
	/**
	 * Period codes are held as the strings "1" to "4", so compare them with equals and not ==.
	 */
	public final class history_type {
		public static final String DAY 					= "1";
		public static final String WEEK 				= "2";
		public static final String MONTH 				= "3";
		public static final String YEAR 				= "4";
	}

	/**
	 * 业务类型 0-全部 1-参加
	 */
	public static final int ALL_ACTIVITIES 				= 0x00;
	public static final int JOINED_ACTIVITIES 			= 0x01;
	/**
	 * 业务类型 消息类型 1-系统 2-与我的爱车相关
	 */
	public static final int MESSAGE_SYSTEM				= 0x01;
	/**
	 * MESSAGE_SYSTEM equals JOINED_ACTIVITIES (both are 1), so codes from different groups must
	 * not be mixed in one switch.
	 */
	public static final int MESSAGE_CAR_ME				= 0x02;
		
	/**
	 * Action strings. A sender and any matching filter must use exactly the same text, so renaming
	 * a value breaks the pairing.
	 */
	public final class action {
		public static final String REGISTER_SUCCESS_LOGIN	= "com.lorrirex.carit.module.user.FinishRegisterReceiver";	
		
		public static final String REGISTER_SUCCESS_FINISH	= "com.lorrirex.carit.module.user.FinishBroadcastReceiver";		
	}
	
	/**
	 * Image传递方式
	 */
	public final class type {
		/**
		 * sd_image (1) and url_image (0) are the values stored under the image_from key.
		 */
		public final static int sd_image				= 0x1;
		public final static int url_image				= 0x0;
		/**传递图片的方式*/
		public final static String image_from	= "image_from";
		/**获取图片的list*/
		public final static String images				= "images";		
	}
	
	/**
	 * Database file, table and column names. They must match the columns the table was created
	 * with, so renaming one without changing the table breaks queries.
	 */
	public final class db {
		public final static String WEATHER_DB				= "weather.db";
		public final static String WEATHER_TABLE			= "city_table";
		public final static String WEATHER_DB_WEATHER_ID	= "WEATHER_ID";
		public final static String WEATHER_DB_CITY_ID		= "CITY_ID";
		public final static String WEATHER_DB_CITY			= "CITY";
		public final static String WEATHER_DB_TOWN_ID		= "TOWN_ID";
		public final static String WEATHER_DB_TOWN			= "TOWN";
		public final static String WEATHER_DB_PROVINCE_ID	= "PROVINCE_ID";
		public final static String WEATHER_DB_PROVINCE		= "PROVINCE";
		public final static String WEATHER_DB_ID			= "_ID";
	}
	
	/**
	 * Result codes numbered 0 to 5 with no repeats, so a new code should take 6 to stay distinct.
	 */
	public final class  flag {
		public static final int GET_WEATHER_FAILED 			= 0x00;
		public static final int GET_WEATHER_SUCCESS 		= 0x01;
		public static final int GET_OIL_SUCCESS 			= 0x02;
		public static final int GET_LOACTION_SUCCESS 		= 0x03;
		public static final int GET_FAILED 					= 0x04;
		public static final int GET_OIL_FAILED 				= 0x05;
	}
	
	/**
	 * Each fragment begins and ends with a slash. Joining two directly, as "/data/" + "/cache/",
	 * yields a doubled slash, so put a folder name between them.
	 */
	public final class path {
		public final static String sdCardPath 	= "/Android/data/";		
		public final static String dataPath 	= "/data/";
		public final static String cache 		= "/cache/";
	}
	
	public final class sp {
		public final static String weather_info = "weather_info";
	}

	/**
	 * Each value is the same text as its constant name; for example, carNo is "carNo".
	 */
	public final class userInfo {
		public static final String userId = "userId";		
		public static final String YNUserId = "YNUserId";
		public static final String carOwner = "carOwner";
		public static final String addrCity = "addrCity";
		public static final String addrCounty = "addrCounty";
		public static final String addrProvince = "addrProvince";
		public static final String birthDate = "birthDate"; /// 出生日期
		public static final String carBrandCode = "carBrandCode"; /// 品牌型号代码
		public static final String cardNo = "cardNo";/// 卡号
		public static final String carNo = "carNo"; /// 车牌号
		public static final String cardDegreeName = "cardDegreeName";/// 卡等级
		public static final String certType = "certType"; /// 证件类型
		public static final String credNo = "credNo"; /// 证件号码
		public static final String custName = "custName"; /// 客户姓名
		public static final String custNo = "custNo";/// 会员编号
		public static final String downloadUrl = "downloadUrl";/// 下载地址
		public static final String dynamicKey = "dynamicKey";
		public static final String dcmMac = "dcmMac";	///终端mac
		public static final String dcmNo = "dcmNo";	///终端编号
		public static final String email = "email"; /// 邮箱
		public static final String engineNo = "engineNo"; /// 发动机号
		public static final String gender = "gender"; /// 性别
		public static final String icCardNo = "icCardNo"; /// ic卡号
		public static final String isMember = "isMember"; /// 是否会员
		public static final String memberDlrCode = "memberDlrCode";/// 会员DLR_CODE
		public static final String memberDlrName = "memberDlrName";/// 会员经销商
		public static final String organization = "organization"; /// 机构商
		public static final String passWord = "passWord"; /// 密码
		public static final String phoneNo = "phoneNo"; /// 手机号码
		public static final String saleDlrCode = "saleDlrCode";/// 销售DLR_CODE
		public static final String saleDlrName = "saleDlrName";/// 销售经销商
		public static final String userType = "userType"; /// 用户类型
		public static final String vin = "vin"; /// VIN码
		public static final String spentNetFlow = "spentNetFlow";/// 已用流量
		public static final String lastNetFlow = "lastNetFlow";/// 剩余流量
		public static final String headImg = "headImg";/// 头像
		public static final String trialCar = "trialCar";	///试驾车辆
		public static final String nickName = "nickName";	///昵称
		public static final String profession = "profession";	///职业
		public static final String drivingYears = "drivingYears";	///驾龄
		public static final String carType = "carType";	///车型
		public static final String personalitySign = "personalitySign";	///个性签名
		public static final String commonPhone = "commonPhone";	///常用电话
	}
	/**
	 * Connection settings are all strings, the port included, so code that needs a number must
	 * parse FTPPort.
	 */
	public final class ftp {
		public final static String FTPServer = "203.0.113.10";
		public final static String FTPPort = "21";
		public final static String FTPUser = "ftp_user";
		public final static String FTPPass = "FTP_PASSWORD_PLACEHOLDER";
		public final static String UploadPath = "/uploadFiles/ViewLog/";
	}
	
	/**
	 * The only non-final field in C. It starts null and any class can reassign it, so its value
	 * depends on which code wrote it last.
	 */
	public static String name = null;
	/**
	 * Holds 41 userInfo keys: dcmNo and passWord first, then the rest in declaration order.
	 * carOwner and dcmMac are left out. The array reference is final, but its slots can still be
	 * overwritten.
	 */
	public final static String[] userInfo1 = {
		userInfo.dcmNo,
		userInfo.passWord, 
		userInfo.userId,
		userInfo.YNUserId,
		userInfo.addrCity,
		userInfo.addrCounty,
		userInfo.addrProvince,
		userInfo.birthDate,
		userInfo.carBrandCode,
		userInfo.cardNo,
		userInfo.carNo,
		userInfo.cardDegreeName,
		userInfo.certType,
		userInfo.credNo,
		userInfo.custName,
		userInfo.custNo,
		userInfo.downloadUrl,
		userInfo.dynamicKey,
		userInfo.email,
		userInfo.engineNo,
		userInfo.gender,
		userInfo.icCardNo,
		userInfo.isMember,
		userInfo.memberDlrCode,
		userInfo.memberDlrName,
		userInfo.organization, 
		userInfo.phoneNo,
		userInfo.saleDlrCode,
		userInfo.saleDlrName,
		userInfo.userType,
		userInfo.vin,
		userInfo.spentNetFlow,
		userInfo.lastNetFlow,
		userInfo.headImg,
		userInfo.trialCar,
		userInfo.nickName,
		userInfo.profession,
		userInfo.drivingYears,
		userInfo.carType,
		userInfo.personalitySign,
		userInfo.commonPhone
	};


	/**
	 * 分享方式,1-分析 2-动网
	 */
	public static final int SHARE_WAY_ANALY	= 0x01;
	public static final int SHARE_DWM		= 0x02;
}
