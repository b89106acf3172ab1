/*
 * Shared request-parameter holder. One lazily created instance stores string parameters that
 * SocketEntry later reads, either by serializing the whole object with Gson or by copying single
 * getters into a JSONObject. Values persist between requests until they are overwritten, so a
 * field set for one request is also sent with every later Gson-serialized request, because Gson
 * includes every non-null field.
 */
package com.lorrirex.carit.net.entry;

import java.io.Serializable;

/**
 * 类描述  : 用户请求信息对象
 */
public class UserCommonInfoClass extends BaseInfoClass implements Serializable {
	private static final long serialVersionUID = 1L;
	private  String actionJoinType;		//!<活动参与类型：0代表参与活动；1代表取消参与
	private  String channelId;			//!<推送标识
	private  String passWordNew;		//!<修改的新密码
	/**
	 * Public unlike its neighbours, but Gson serializes private and public fields alike, so it
	 * appears in request bodies either way.
	 */
	public  String orderNo;				//!<订单号
	private String actionNo;			//!<活动号
	private String sysInfoId;			//!<系统消息索引
	private String msgType;				//!<系统消息类型
	private String bindType;			//!<解除绑定方式 0：正常解绑 1：舍弃DCM绑定关系数据
	private String addrProvincePy;		//!<截图省份的拼音
	private String addrCityPy;			//!<截图市的拼音
	/**
	 * Paging values are strings, so Gson sends them as JSON strings (for example "1" and "20"),
	 * not as numbers.
	 */
	private String pageNum;				//!<页数
	private String pageSize;			//!<一页显示的条数
	/**
	 * SocketEntry reads this as the only body key for DCM_SET_UPLOAD_TIME.
	 */
	private String uploadInterval;		//!<上传间隔
	private String mac;					//!<MAC地址
	/**
	 * Sent under the key "time" in the USER_NETFLOW body.
	 */
	private String sysTime;				//!<时间
	/**
	 * carNo, vin and engine form the USER_CARELESS body together with the user id.
	 */
	private String carNo;				//!<车牌号
	private String vin;					//!<VIN
	private String engine;				//!<引擎号码
	
	/**
	 * Static, so Gson leaves it out when the object is serialized; it is created on the first
	 * getInstance call.
	 */
	private static UserCommonInfoClass instance;
	public static UserCommonInfoClass getInstance() { 
        if (instance == null) { 
            instance = new UserCommonInfoClass(); 
        } 
        return instance; 
    }
	
	public String getActionJoinType() {
		return this.actionJoinType;
	}
	
	public void setActionJoinType(String actionJoinType) {
		this.actionJoinType = actionJoinType;
	}
	
	public String getChannelId() {
		return this.channelId;
	}
	
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
	public String getPassWordNew() {
		return this.passWordNew;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public void setPassWordNew(String passWordNew) {
		this.passWordNew = passWordNew;
	}
	
	public String getActionNo() {
		return this.actionNo;
	}
	
	public void setActionNo(String actionNo) {
		this.actionNo = actionNo;
	}
	
	public String getSysInfoId() {
		return this.sysInfoId;
	}
	
	public void setSysInfoId(String sysInfoId) {
		this.sysInfoId = sysInfoId;
	}
	
	public String getMsgType() {
		return this.msgType;
	}
	
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	
	public String getBindType() {
		return this.bindType;
	}
	
	public void setBindType(String bindType) {
		this.bindType = bindType;
	}
	
	public String getAddrProvincePy() {
		return this.addrProvincePy;
	}
	
	public void setAddrProvincePy(String addrProvincePy) {
		this.addrProvincePy = addrProvincePy;
	}
	
	public String getAddrCityPy() {
		return this.addrCityPy;
	}
	
	public void setAddrCityPy(String addrCityPy) {
		this.addrCityPy = addrCityPy;
	}
	
	public String getPageNum() {
		return this.pageNum;
	}
	
	public void  setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
	
	public String getPageSize() {
		return this.pageSize;
	}
	
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getUploadInterval() {
		return this.uploadInterval;
	}
	
	public void setUploadInterval(String uploadInterval) {
		this.uploadInterval = uploadInterval;
	}
	
	public String getMac() {
		return this.mac;
	}
	
	public void setMac(String mac) {
		this.mac = mac;
	}
	
	public String getSysTime() {
		return this.sysTime;
	}
	
	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}
	
	public String getCarNo() {
		return this.carNo;
	}
	
	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getVin() {
		return this.vin;
	}
	
	public void setVin(String vin) {
		this.vin = vin;
	}
	
	public String getEngine() {
		return this.engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}
}
