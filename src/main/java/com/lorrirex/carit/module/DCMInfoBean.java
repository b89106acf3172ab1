/*
 * Carries one snapshot of vehicle and terminal readings, plus account and error fields, all as
 * nullable strings behind getter and setter pairs. No accessor validates, converts or defaults
 * anything, so every field stays null until set and reads back exactly as written. Most fields
 * parallel CarItStatusInfo, which holds the same readings as int, double or String, so moving data
 * between the two needs parsing or formatting by the caller. With only String instance fields it
 * can be serialized whole.
 */
package com.lorrirex.carit.module;

import java.io.Serializable;

public class DCMInfoBean implements Serializable {

    /**
     * A fixed id keeps older serialized copies readable: a field added later reads back as null,
     * while a field removed or renamed has its stored value dropped without error.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The only capitalised field; its accessors give the bean property name sensor3G, so tools
     * matching by field name and by property name see different spellings.
     */
    private String Sensor3G;
    private String curStepTimes;// 当前运动
    private String rearDefrostStatus;// 后雾灯
    private String scoreRanking;// 排名
    /**
     * Raw text as received; no time format is parsed or checked, so ordering or displaying it is
     * left to the caller.
     */
    private String uploadTime;// 上次成功上传服务器的时间
    private String locationLightStatus;// 位置灯
    /**
     * userId, dealStatus, errCode, errDesc, dcmNo and passWord have no field of the same name in
     * CarItStatusInfo; CarItUserInfo holds the similarly named DCM_NO and PassWord.
     */
    private String userId;// 畅联账号
    private String gpsDirInfo;// 方向
    private String totalMile;// 总行驶里程
    /**
     * carSpeed and gpsSpeedInfo are stored independently; neither is derived from the other here,
     * so a screen showing speed must pick one.
     */
    private String carSpeed;// 车速
    private String avgOilWear;// 每百公里平均油耗
    private String doorLockStatus;// 中控锁
    private String dealStatus;// 是否维修保养过
    private String driveScore;// 驾驶得分
    /**
     * Coordinates stay as text and are kept apart from gpsEwHemFlag and gpsSnHemFlag; nothing in
     * this class combines a value with its flag.
     */
    private String lng;
    private String hangBrakeStatus;// 手刹状态
    private String gpsEwHemFlag;// 位置
    private String watherTemperature;// 水温
    private String lat;
    /**
     * CarItStatusInfo holds OilWear as an int, so a value such as "12.5" here would fail
     * Integer.parseInt when copied across, while avgOilWear matches that class's String
     * AvgOilWear.
     */
    private String oilWear;// 总油耗
    private String gpsSpeedInfo;// 车速
    private String rightBackDoorStatus;// 右后车门
    /**
     * Named with Forward where CarItStatusInfo uses RightFrontDoorStatus and LeftFrontDoorStatus,
     * so a copy by field name between the classes misses both doors.
     */
    private String rightForwardDoorStatus;// 右前车门
    private String backDoorStatus;// 后门车门
    private String enduranceMile;// 可继续行驶里程
    private String nearLightStatus;// 近光灯
    private String engineStatus;// 发动机状态
    private String forwardFogLightStatus;// 前雾灯
    /**
     * CarItStatusInfo has no field of this name; the nearest name there is AntiTheftAlarm.
     */
    private String burglarAlarmStatus;// 防盗警报
    private String curBrakeTimes;// 当前刹车次数
    private String curSafeScore;// 当前安全得分
    private String gpsSnHemFlag;
    /**
     * curRunningFre and uploadTime, like avgOilWear, are Strings in CarItStatusInfo too, so only
     * these three copy across without conversion.
     */
    private String curRunningFre;// 当前运动频率
    private String leftBackDoorStatus;// 左后门
    private String engineSpeed;// 发动机转速
    private String curOilWearScore;// 当前油耗得分
    private String compressorStatus;// 空调压缩机状态
    private String fanStatus;// 风扇状态
    private String batteryVoltage;// 电池电压
    private String leftForwardDoorStatus;// 左前门
    private String farLightStatus;// 远光灯
    private String ignitionSignalStatus;// 点火信号
    private String curTurnTimes;// 当前转动角度？
    private String curRunningMile;// 当前行驶里程
    /**
     * errCode and errDesc sit beside the readings; nothing here clears the data fields when an
     * error is set, so a caller has to check errCode itself.
     */
    private String errCode;
    private String errDesc;
    private String dcmNo;// 终端号码

    /**
     * Not transient, so it is written out with every other field when the bean is serialized.
     */
    private String passWord;// 软件密钥

    /**
     * Every accessor below reads or writes its one field directly, with no null check, trimming or
     * format check.
     */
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

    public String getSensor3G() {
        return Sensor3G;
    }

    public void setSensor3G(String Sensor3G) {
        this.Sensor3G = Sensor3G;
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

    /**
     * Any text is accepted, including null or an empty string; unit and range are never checked.
     */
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
     * Returned unchanged; Double.parseDouble on it throws NullPointerException when unset and
     * NumberFormatException for non-numeric text.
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

    /**
     * Shares its name with CarItStatusInfo's RearDefrostStatus, differing only in the first
     * letter's case.
     */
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

    /**
     * CarItStatusInfo keeps TotalMile as a double, so "1234.5" here parses to 1234.5 there; null
     * must be handled before parsing.
     */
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

    /**
     * CarItStatusInfo keeps WatherTemperature as an int, so Integer.parseInt accepts "85" but
     * throws NumberFormatException on "85.5".
     */
    public String getWatherTemperature() {
        return watherTemperature;
    }

    public void setWatherTemperature(String watherTemperature) {
        this.watherTemperature = watherTemperature;
    }

}
