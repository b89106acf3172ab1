/*
 * Builds one outgoing request from a request code. The constructor maps the code to a numeric
 * type/function pair (kType, kFunction) and a JSON body string, and it marks whether the body
 * should be encrypted. Bodies are read from shared singletons (UserCommonInfoClass, UserInfoClass,
 * AppVersionInfoClass, FeedBackInfoClass), so callers must fill the relevant singleton fields
 * first, because the values are copied into jsonStr when the constructor runs. Some cases
 * serialize a whole singleton with Gson, while others copy a few getters into a JSONObject.
 */
package com.lorrirex.carit.net;

import com.google.gson.Gson;
import com.lorrirex.carit.net.entry.AppVersionInfoClass;
import com.lorrirex.carit.net.entry.FeedBackInfoClass;
import com.lorrirex.carit.net.entry.UserCommonInfoClass;
import com.lorrirex.carit.net.entry.UserInfoClass;

import org.json.JSONObject;

/**
 * 类描述  : 发送请求的类
 */
public class SocketEntry{
	
	/**
	 * Feature ids 1 to 10 have no case in the request-code constructor, so passing one yields
	 * kType 0, kFunction 0 and a null jsonStr.
	 */
	public static final int UrgentSave = 1; //紧急救援
	public static final int Agencybooking = 2;	//代办预约
	public static final int CareFixBooking = 3; //保养预约
	public static final int DlrSearch = 4; //经销商查询
	public static final int PartingLead = 5;	//停车引导
	public static final int MyServices = 6;		//我的服务
	public static final int Navigation = 7;	//导航
	public static final int CareLess = 8;	//粗心提醒
	public static final int NetFlow = 9;	//流量
	public static final int Music = 10;		//我的音乐
	
	
	/**
	 * Request codes are five digits, and for most cases code / 100 gives kType and code % 100
	 * gives kFunction; for example, 10206 becomes type 102, function 6.
	 */
	public static final int USER_REGIST = 10201; //用户注册
	public static final int USER_MODIFY_PSW = 10202; //用户修改密码
	public static final int USER_BIND_DCM = 10203; //绑定DCM
	public static final int USER_FORGET_PSW = 10204; //用户忘记密码
	public static final int USER_QUERY_OWNINFO = 10205; //查询用户个人信息
	public static final int USER_MODIFY_OWNINFO = 10206; //修改用户个人信息
	
	public static final int USER_LOGIN = 10101; //用户登录
	public static final int USER_CANCEL = 10102; //用户注销登录
	public static final int USER_EXIT = 10103; //退出应用
	public static final int TBOX_MIMA_AUTH = 10104; //提交远程控制密码
	
	public static final int MSG_LIST = 10301;	//消息列表
	public static final int MSG_DETAIL = 10302;  //消息详情
	public static final int MSG_DEL = 10303;  //消息删除
	public static final int MSG_NAVIGATION = 10304;
	
	public static final int ACTIVIE_LIST = 10401;	//活动列表
	public static final int ACTIVIE_DETAIL = 10402;  //活动详情
	public static final int ACTIVIE_JOIN = 10403;  //活动参与
	public static final int CHECK_VERSION = 10404;  //检测版本更新
	public static final int SUGGESTION = 10405;  //意见反馈
	public static final int AD_QUERY = 10406;  //广告轮播
	public static final int OIL_QUERY = 10407;  //读取油价
	public static final int USER_PREFERENCE_LOG= 10408;  //行为数据采集
	public static final int USER_NETFLOW= 10410;  //剩余流量查询
	
	public static final int DCM_QUERY = 10501;  //dcm状态查询
	/**
	 * DCM_SCORE and HISTORY_QUERY have no case in the constructor, so an entry built from them
	 * keeps default fields.
	 */
	public static final int DCM_SCORE = 10502;  //驾驶评分
	public static final int DCM_SET_UPLOAD_TIME = 10503;  //修改上传间隔
	public static final int HISTORY_QUERY = 10504;  //车辆轨迹查询
	public static final int TBOX_RESPONSE_AUTH = 10505;  //获取安全认证码有效时间
	
	/**
	 * These four codes have no case in the constructor either, so an entry built from them carries
	 * only defaults.
	 */
	public static final int TBOX_SAVE_SECURITY = 10707;
	public static final int TBOX_GET_SECURITY = 10708;
	public static final int TBOX_SET_UNLOCKCAR = 10709;
	public static final int TBOX_GET_UNLOCKCAR = 10710;
	
	public static final int USER_CARELESS = 10801;  //粗心提醒


	/**
	 * Request category sent with the entry; it is 0 unless a matched case or the caller sets it.
	 */
	public int kType;
	public int kFunction;
	/**
	 * Request body. It stays null for unmatched codes and for USER_PREFERENCE_LOG, and it is the
	 * empty string for AD_QUERY.
	 */
	public String jsonStr;
	
	/**
	 * Only USER_LOGIN sets this to true; every other code leaves it false.
	 */
	public boolean encrypt = false; 
	
	/**
	 * Leaves kType, kFunction and jsonStr at 0, 0 and null for the caller to assign directly.
	 */
	public SocketEntry() {
	}
	
	/**
	 * 构造函数
	 * @param requestType 请求类型
	 * @throws Exception 
	 * 
	 */
	public SocketEntry(int requestType) throws Exception{
		// Gson toJson writes every non-static, non-transient field of the given object, inherited
		// ones included, and by default it drops fields that are null.
		Gson gson = new Gson();
		// All four singletons are fetched before the switch, even when the chosen case uses none
		// of them, so each getInstance call may create an empty instance.
		UserCommonInfoClass userCommonInfoClass = UserCommonInfoClass.getInstance();
		UserInfoClass userInfoClass = UserInfoClass.getInstance();
		AppVersionInfoClass appVersionInfoClass = AppVersionInfoClass.getInstance();
		FeedBackInfoClass feedBackInfoClass = FeedBackInfoClass.getInstance();
		JSONObject json;
		switch (requestType) {
		case USER_LOGIN:	//登录
			kType = 101;
			kFunction = 1;
			jsonStr = gson.toJson(userCommonInfoClass);
			encrypt = true;
			break;
		// USER_CANCEL and USER_EXIT share this branch, so both produce type 101, function 3 with
		// the same body.
		case USER_CANCEL:	//注销登录
		case USER_EXIT:	//退出登录
			kType = 101;
			kFunction = 3;
			jsonStr = gson.toJson(userCommonInfoClass);
			break;
		case TBOX_MIMA_AUTH:	//统一认证的远程控制密码输入
			kType = 101;
			kFunction = 4;
			// Hand-built body with just two keys. With org.json, putting a null value removes the
			// key, so an unset user id or password is left out of the body.
			json = new JSONObject();
			json.put("userId", userCommonInfoClass.getUserId());
			json.put("passWord", userCommonInfoClass.getPassWord());
			jsonStr = json.toString();
			break;
		case USER_REGIST:	//用户注册
			kType = 102;
			kFunction = 1;
			jsonStr = gson.toJson(userInfoClass);
			break;
			
		case USER_MODIFY_PSW:	//修改密码
			kType = 102;
			kFunction = 2;
			jsonStr = gson.toJson(userCommonInfoClass);
			break;
			
		case USER_BIND_DCM:	//绑定刷卡
			kType = 102;
			kFunction = 3;
			jsonStr = gson.toJson(userCommonInfoClass);
			break;
			
		case USER_FORGET_PSW:	//忘记密码
			kType = 102;
			kFunction = 4;
			jsonStr = gson.toJson(userCommonInfoClass);
			break;
			
		case USER_QUERY_OWNINFO:	//查询车主信息
			kType = 102;
			kFunction = 5;
			jsonStr = gson.toJson(userInfoClass);
			break;
			
		case USER_MODIFY_OWNINFO:	//修改车主信息
			kType = 102;
			kFunction = 6;
			jsonStr = gson.toJson(userInfoClass);
			break;
			
		case MSG_LIST:	//消息列表
			kType = 103;
			kFunction = 1;
			jsonStr = gson.toJson(userCommonInfoClass);
			break;
			
		case MSG_DETAIL:	//消息详情
			kType = 103;
			kFunction = 2;
			jsonStr = gson.toJson(userCommonInfoClass);
			break;
			
		case MSG_DEL:	//消息删除
			kType = 103;
			kFunction = 3;
			jsonStr = gson.toJson(userCommonInfoClass);
			break;
			
		case MSG_NAVIGATION:	//消息导航
			kType = 103;
			kFunction = 4;
			jsonStr = gson.toJson(userCommonInfoClass);
			break;
		case ACTIVIE_LIST:	//活动列表
			kType = 104;
			kFunction = 1;
			jsonStr = gson.toJson(userCommonInfoClass);
			break;
			
		case ACTIVIE_DETAIL:	//活动详情
			kType = 104;
			kFunction = 2;
			jsonStr = gson.toJson(userCommonInfoClass);
			break;
			
		case ACTIVIE_JOIN:	//活动参与
			kType = 104;
			kFunction = 3;
			jsonStr = gson.toJson(userCommonInfoClass);
			break;
			
		case CHECK_VERSION:	//检测版本更新
			kType = 104;
			kFunction = 4;
			jsonStr = gson.toJson(appVersionInfoClass);
			break;
			
		case SUGGESTION:	//意见反馈
			kType = 104;
			kFunction = 5;
			jsonStr = gson.toJson(feedBackInfoClass);
			break;
			
		case AD_QUERY:	//广告轮播
			kType = 104;
			kFunction = 6;
			// Empty string rather than null, so a body exists but has no content.
			jsonStr = "";
			break;
			
		case OIL_QUERY:	//油价查询
			kType = 104;
			kFunction = 7;
			jsonStr = gson.toJson(userCommonInfoClass);
			break;
			
		case USER_PREFERENCE_LOG:	//行为数据采集
			kType = 104;
			kFunction = 8;
			// jsonStr is not assigned here, so it stays null unless the caller sets it afterwards.
			break;
			
		case USER_NETFLOW:	//剩余流量查询
			kType = 104;
			kFunction = 10;
			json = new JSONObject();
			json.put("userId", userCommonInfoClass.getUserId());
			json.put("cardNo", userCommonInfoClass.getCardNo());
			// sysTime is sent under the key "time" exactly as stored, with no formatting.
			json.put("time", userCommonInfoClass.getSysTime());
			jsonStr = json.toString();
			break;
			
		case DCM_QUERY:	//DCM状态查询
			kType = 105;
			kFunction = 1;
			json = new JSONObject();
			json.put("dcmNo", userCommonInfoClass.getDcmNo());
			jsonStr = json.toString();
			break;
			
		case DCM_SET_UPLOAD_TIME:	//设置DCM上传间隔
			kType = 105;
			kFunction = 3;
			json = new JSONObject();
			json.put("uploadInterval", userCommonInfoClass.getUploadInterval());
			jsonStr = json.toString();
			break;
			
		case TBOX_RESPONSE_AUTH:	//TBOX密码验证相应码
			kType = 105;
			kFunction = 5;
			json = new JSONObject();
			json.put("userId", userCommonInfoClass.getUserId());
			json.put("dcmNo", userCommonInfoClass.getDcmNo());
			jsonStr = json.toString();
			break;
			
		case USER_CARELESS:	//粗心提醒
			kType = 108;
			kFunction = 1;
			// Vehicle identity comes from setCarNo, setVin and setEngine on the shared
			// UserCommonInfoClass, and these must be called before this constructor runs.
			json = new JSONObject();
			json.put("userId", userCommonInfoClass.getUserId());
			json.put("carNo", userCommonInfoClass.getCarNo());
			json.put("vin", userCommonInfoClass.getVin());
			json.put("engine", userCommonInfoClass.getEngine());
			jsonStr = json.toString();
			break;
			
		}
	}
	
}
