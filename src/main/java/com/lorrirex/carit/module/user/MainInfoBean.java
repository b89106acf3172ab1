/*
 * Holds one snapshot of vehicle status, trip and fuel statistics, scores and account details as
 * plain strings, with a getter and setter for every field and no validation, parsing or derived
 * values. Most fields start as null; five fuel and score fields start as "0" instead, so they can
 * be read as numbers even if they are never set. Status-like fields carry codes as text, so
 * callers compare strings rather than numbers. No method reads another field or depends on call
 * order; an instance is filled through its setters and then read back.
 */
package com.lorrirex.carit.module.user;

import java.io.Serializable;

/**
 * Implements Serializable with only String fields, so default Java serialization can write and
 * restore every value without custom code.
 */
public class MainInfoBean implements Serializable{
	/**
	 * A fixed version number lets serialized instances still load after fields are added, as long
	 * as the change stays compatible under Java serialization rules.
	 */
	private static final long serialVersionUID = 1L;
	private String oilPrice;//获取当地油价
	private String averageSpeed;//平均车速
	private String description;//推送时候的描述字段，主要说明车在什么地方
	private String unreadNum;//未读推送消息的个数
	/**
	 * avgOilWearRankPercent, lastAvgOilWear, safetyAwarenessScore, avgOilWear and curOilWearScore
	 * default to "0". Integer.parseInt(getAvgOilWear()) on a fresh bean therefore returns 0, while
	 * the same call on a null-default field such as oilPrice throws NumberFormatException.
	 */
	private String avgOilWearRankPercent = "0";//本车百公里油耗全国百分比排名
	private String lastAvgOilWear = "0";//上次百公里平均油耗
	/**
	 * This and the other fields with no initializer stay null until a setter runs, so readers must
	 * check for null before comparing or parsing them.
	 */
	private String nationWideAvgOilWear;//本车辆全国平均油耗
	private String nationWideMinAvgOilWear;//本车辆全国最低油耗
	private String stdAvgOilWear;//本车辆标准油耗
	private String todayAvgOilWear;//今日显示百公里平均油耗值
	private String safetyAwarenessScore = "0";//车友汇安全意识排名
	private String driveScoreNew;//驾驶评分，百公里能耗
	/**
	 * The status arrives as text, so a signed check is dealStatus.equals("1"); a value of "01" or
	 * " 1" would not match.
	 */
	private String dealStatus;//订车状态  0:表示未签约  1:表示已签约
	private String dcmNo;//dcm号码
	/**
	 * errCode is a string, so success is tested with equals("0") rather than a numeric compare; it
	 * is null until set, and a null-safe check is "0".equals(getErrCode()).
	 */
	private String errCode;//错误代码(10个字符长度) 0 代表没有发生错误 500004 代表登录失败
	private String errDesc;//错误描述(200字节长度)
	/**
	 * Not marked transient, so this value is serialized with every other field whenever the bean
	 * is.
	 */
	private String passWord;//密码
	private String userId;//用户id
	/**
	 * The only field whose name starts with a capital letter; its accessors getSensor3G and
	 * setSensor3G still follow the bean naming pattern.
	 */
	private String Sensor3G;
	private String avgOilWear = "0";//百公里平均油耗
	private String backDoorStatus;//后备箱状态
	private String batteryVoltage;//电瓶电压
	private String burglarAlarmStatus;//防盗报警状态
	private String carSpeed;//汽车速度
	private String compressorStatus;//压缩机状态
	private String curBrakeTimes;//当前刹车次数
	/**
	 * The value is a running total, so a caller updating it must add to the previous value rather
	 * than store a per-kilometre figure.
	 */
	private String curOilWearScore = "0";//当前油耗得分,注意，这里是累加值，不是经过一公里后的积分百公里数值
	private String curRunningFre;//当前行程度数
	private String curRunningMile;//当前行程里程
	private String curSafeScore;//当前安全得分
	private String curStepTimes;//当前急加速次数
	private String curTurnTimes;//当前急转弯次数
	/**
	 * engineStatus below uses the same "0"/"1" text convention as this field, so both need string
	 * comparison.
	 */
	private String doorLockStatus;//车门锁状态  0:表示未锁定  1:表示已锁定
	private String driveScore;//驾驶评分，百公里能耗
	private String enduranceMile;//续航里程
	private String engineSpeed;//发动机转速
	private String engineStatus;//发动机状态 0:表示未启动  1:表示已启动
	
	private String fanStatus;//风扇状态
	private String farLightStatus;//远光灯
	private String forwardFogLightStatus;//前雾灯
	private String gpsDirInfo;//车行驶的方向
	/**
	 * The hemisphere flags are stored apart from lat and lng, and nothing in this class combines
	 * them into a signed coordinate.
	 */
	private String gpsEwHemFlag;//GPS东西半球标志0：东经 1：西经
	private String gpsSnHemFlag;//GPS南北半球标志0：北纬 1：南纬
	private String gpsSpeedInfo;
	private String hangBrakeStatus;//驻车制动状态
	private String ignitionSignalStatus;//车钥匙状态
	
	private String lat;//纬度
	private String leftBackDoorStatus;//左后门状态
	private String leftForwardDoorStatus;//左前门状态
	private String lng;//经度	
	private String locationLightStatus;//位置灯状态
	private String nearLightStatus;//近光灯
	private String oilWear;//实时油耗
	private String rearDefrostStatus;//后除霜
	
	private String rightBackDoorStatus;//右后门状态
	private String rightForwardDoorStatus;//右前门状态
	private String scoreRanking;//油耗排名，表示油耗排名是与全国相比还是和好友相比
	private String totalMile;//总里程
	/**
	 * Kept as an opaque string; this class defines no date format, so any parsing depends on how
	 * the setter's caller produced it.
	 */
	private String uploadTime;//最后一次采集车相关信息的时间
	private String watherTemperature;//外界温度
	private String color;//颜色
	private String colorDesc;//颜色描述
	/**
	 * Each getter returns the stored String reference as is; since Java strings are immutable, a
	 * caller cannot change the bean's value through it.
	 */
	public String getOilPrice() {
		return oilPrice;
	}
	public void setOilPrice(String oilPrice) {
		this.oilPrice = oilPrice;
	}
	public String getAverageSpeed() {
		return averageSpeed;
	}
	public void setAverageSpeed(String averageSpeed) {
		this.averageSpeed = averageSpeed;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUnreadNum() {
		return unreadNum;
	}
	public void setUnreadNum(String unreadNum) {
		this.unreadNum = unreadNum;
	}
	public String getAvgOilWearRankPercent() {
		return avgOilWearRankPercent;
	}
	/**
	 * Passing null here replaces the "0" default, so later readers lose the guarantee that the
	 * field parses as a number.
	 */
	public void setAvgOilWearRankPercent(String avgOilWearRankPercent) {
		this.avgOilWearRankPercent = avgOilWearRankPercent;
	}
	
	public String getLastAvgOilWear() {
		return lastAvgOilWear;
	}
	public void setLastAvgOilWear(String lastAvgOilWear) {
		this.lastAvgOilWear = lastAvgOilWear;
	}
	
	public String getNationWideAvgOilWear() {
		return nationWideAvgOilWear;
	}
	public void setNationWideAvgOilWear(String nationWideAvgOilWear) {
		this.nationWideAvgOilWear = nationWideAvgOilWear;
	}
	public String getNationWideMinAvgOilWear() {
		return nationWideMinAvgOilWear;
	}
	public void setNationWideMinAvgOilWear(String nationWideMinAvgOilWear) {
		this.nationWideMinAvgOilWear = nationWideMinAvgOilWear;
	}
	public String getStdAvgOilWear() {
		return stdAvgOilWear;
	}
	public void setStdAvgOilWear(String stdAvgOilWear) {
		this.stdAvgOilWear = stdAvgOilWear;
	}
	public String getTodayAvgOilWear() {
		return todayAvgOilWear;
	}
	public void setTodayAvgOilWear(String todayAvgOilWear) {
		this.todayAvgOilWear = todayAvgOilWear;
	}
	public String getSafetyAwarenessScore() {
		return safetyAwarenessScore;
	}
	public void setSafetyAwarenessScore(String safetyAwarenessScore) {
		this.safetyAwarenessScore = safetyAwarenessScore;
	}
	public String getDriveScoreNew() {
		return driveScoreNew;
	}
	public void setDriveScoreNew(String driveScoreNew) {
		this.driveScoreNew = driveScoreNew;
	}
	
	
	public String getDealStatus() {
		return dealStatus;
	}
	public void setDealStatus(String dealStatus) {
		this.dealStatus = dealStatus;
	}
	public String getDcmNo() {
		return dcmNo;
	}
	public void setDcmNo(String dcmNo) {
		this.dcmNo = dcmNo;
	}
	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	public String getErrDesc() {
		return errDesc;
	}
	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}
	
	
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * Leaves every field at its declared default, null or "0", so the bean can be built empty and
	 * filled later through setters.
	 */
	public MainInfoBean(){}
	public String getSensor3G() {
		return Sensor3G;
	}
	/**
	 * The parameter is spelled sensor3g while the field is Sensor3G, so the names differ and the
	 * assignment does not need this.
	 */
	public void setSensor3G(String sensor3g) {
		Sensor3G = sensor3g;
	}
	public String getAvgOilWear() {
		return avgOilWear;
	}
	public void setAvgOilWear(String avgOilWear) {
		this.avgOilWear = avgOilWear;
	}
	public String getBackDoorStatus() {
		return backDoorStatus;
	}
	public void setBackDoorStatus(String backDoorStatus) {
		this.backDoorStatus = backDoorStatus;
	}
	public String getBatteryVoltage() {
		return batteryVoltage;
	}
	public void setBatteryVoltage(String batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}
	public String getBurglarAlarmStatus() {
		return burglarAlarmStatus;
	}
	public void setBurglarAlarmStatus(String burglarAlarmStatus) {
		this.burglarAlarmStatus = burglarAlarmStatus;
	}
	public String getCarSpeed() {
		return carSpeed;
	}
	public void setCarSpeed(String carSpeed) {
		this.carSpeed = carSpeed;
	}
	public String getCompressorStatus() {
		return compressorStatus;
	}
	public void setCompressorStatus(String compressorStatus) {
		this.compressorStatus = compressorStatus;
	}
	public String getCurBrakeTimes() {
		return curBrakeTimes;
	}
	public void setCurBrakeTimes(String curBrakeTimes) {
		this.curBrakeTimes = curBrakeTimes;
	}
	public String getCurOilWearScore() {
		return curOilWearScore;
	}
	/**
	 * Stores whatever total the caller passes; no accumulation happens here, so the caller is the
	 * one that adds to the previous value.
	 */
	public void setCurOilWearScore(String curOilWearScore) {
		this.curOilWearScore = curOilWearScore;
	}
	public String getCurRunningFre() {
		return curRunningFre;
	}
	public void setCurRunningFre(String curRunningFre) {
		this.curRunningFre = curRunningFre;
	}
	public String getCurRunningMile() {
		return curRunningMile;
	}
	public void setCurRunningMile(String curRunningMile) {
		this.curRunningMile = curRunningMile;
	}
	public String getCurSafeScore() {
		return curSafeScore;
	}
	public void setCurSafeScore(String curSafeScore) {
		this.curSafeScore = curSafeScore;
	}
	public String getCurStepTimes() {
		return curStepTimes;
	}
	public void setCurStepTimes(String curStepTimes) {
		this.curStepTimes = curStepTimes;
	}
	public String getCurTurnTimes() {
		return curTurnTimes;
	}
	public void setCurTurnTimes(String curTurnTimes) {
		this.curTurnTimes = curTurnTimes;
	}
	public String getDoorLockStatus() {
		return doorLockStatus;
	}
	public void setDoorLockStatus(String doorLockStatus) {
		this.doorLockStatus = doorLockStatus;
	}
	public String getDriveScore() {
		return driveScore;
	}
	public void setDriveScore(String driveScore) {
		this.driveScore = driveScore;
	}
	public String getEnduranceMile() {
		return enduranceMile;
	}
	public void setEnduranceMile(String enduranceMile) {
		this.enduranceMile = enduranceMile;
	}
	public String getEngineSpeed() {
		return engineSpeed;
	}
	public void setEngineSpeed(String engineSpeed) {
		this.engineSpeed = engineSpeed;
	}
	public String getEngineStatus() {
		return engineStatus;
	}
	public void setEngineStatus(String engineStatus) {
		this.engineStatus = engineStatus;
	}
	public String getFanStatus() {
		return fanStatus;
	}
	public void setFanStatus(String fanStatus) {
		this.fanStatus = fanStatus;
	}
	public String getFarLightStatus() {
		return farLightStatus;
	}
	public void setFarLightStatus(String farLightStatus) {
		this.farLightStatus = farLightStatus;
	}
	public String getForwardFogLightStatus() {
		return forwardFogLightStatus;
	}
	public void setForwardFogLightStatus(String forwardFogLightStatus) {
		this.forwardFogLightStatus = forwardFogLightStatus;
	}
	public String getGpsDirInfo() {
		return gpsDirInfo;
	}
	public void setGpsDirInfo(String gpsDirInfo) {
		this.gpsDirInfo = gpsDirInfo;
	}
	public String getGpsEwHemFlag() {
		return gpsEwHemFlag;
	}
	public void setGpsEwHemFlag(String gpsEwHemFlag) {
		this.gpsEwHemFlag = gpsEwHemFlag;
	}
	public String getGpsSnHemFlag() {
		return gpsSnHemFlag;
	}
	public void setGpsSnHemFlag(String gpsSnHemFlag) {
		this.gpsSnHemFlag = gpsSnHemFlag;
	}
	public String getGpsSpeedInfo() {
		return gpsSpeedInfo;
	}
	public void setGpsSpeedInfo(String gpsSpeedInfo) {
		this.gpsSpeedInfo = gpsSpeedInfo;
	}
	public String getHangBrakeStatus() {
		return hangBrakeStatus;
	}
	public void setHangBrakeStatus(String hangBrakeStatus) {
		this.hangBrakeStatus = hangBrakeStatus;
	}
	public String getIgnitionSignalStatus() {
		return ignitionSignalStatus;
	}
	public void setIgnitionSignalStatus(String ignitionSignalStatus) {
		this.ignitionSignalStatus = ignitionSignalStatus;
	}
	/**
	 * Latitude and longitude are kept as text exactly as given; no range check or number
	 * conversion takes place.
	 */
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLeftBackDoorStatus() {
		return leftBackDoorStatus;
	}
	public void setLeftBackDoorStatus(String leftBackDoorStatus) {
		this.leftBackDoorStatus = leftBackDoorStatus;
	}
	public String getLeftForwardDoorStatus() {
		return leftForwardDoorStatus;
	}
	public void setLeftForwardDoorStatus(String leftForwardDoorStatus) {
		this.leftForwardDoorStatus = leftForwardDoorStatus;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLocationLightStatus() {
		return locationLightStatus;
	}
	public void setLocationLightStatus(String locationLightStatus) {
		this.locationLightStatus = locationLightStatus;
	}
	public String getNearLightStatus() {
		return nearLightStatus;
	}
	public void setNearLightStatus(String nearLightStatus) {
		this.nearLightStatus = nearLightStatus;
	}
	public String getOilWear() {
		return oilWear;
	}
	public void setOilWear(String oilWear) {
		this.oilWear = oilWear;
	}
	
	public String getRearDefrostStatus() {
		return rearDefrostStatus;
	}
	public void setRearDefrostStatus(String rearDefrostStatus) {
		this.rearDefrostStatus = rearDefrostStatus;
	}
	public String getRightBackDoorStatus() {
		return rightBackDoorStatus;
	}
	public void setRightBackDoorStatus(String rightBackDoorStatus) {
		this.rightBackDoorStatus = rightBackDoorStatus;
	}
	public String getRightForwardDoorStatus() {
		return rightForwardDoorStatus;
	}
	public void setRightForwardDoorStatus(String rightForwardDoorStatus) {
		this.rightForwardDoorStatus = rightForwardDoorStatus;
	}
	public String getScoreRanking() {
		return scoreRanking;
	}
	public void setScoreRanking(String scoreRanking) {
		this.scoreRanking = scoreRanking;
	}
	
	public String getTotalMile() {
		return totalMile;
	}
	public void setTotalMile(String totalMile) {
		this.totalMile = totalMile;
	}
	public String getUploadTime() {
		return uploadTime;
	}
	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
	public String getWatherTemperature() {
		return watherTemperature;
	}
	public void setWatherTemperature(String watherTemperature) {
		this.watherTemperature = watherTemperature;
	}
	/**
	 * Both getters are declared before both setters; declaration order has no effect on behaviour
	 * or on serialization.
	 */
	public String getColor() {
		return color;
	}
	public String getColorDesc() {
		return colorDesc;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setColorDesc(String colorDesc) {
		this.colorDesc = colorDesc;
	}
	
}
