package com.lorrirex.carit.net.entry;

/**
 * Every field is a String, so speeds, mileages and scores arrive as text and have to be parsed
 * before any arithmetic.
 */
public class CarStatusInfoClass {  
	//当前车速
	public String carSpeed ;	
	public String enduranceMile;	//续航里程
	public String engineSpeed;		//发动机转数
	public String engineStatus;		//发动机状态
	public String doorLockStatus;	//车门锁状态
	public String leftForwardDoorStatus;	//左前门状态
	public String rightForwardDoorStatus;	//右前门状态
	public String leftBackDoorStatus;	//左后门状态
	public String rightBackDoorStatus;	//右后门状态
	public String backDoorStatus;	//后尾门状态
	public String nearLightStatus;	//近光灯状态
	public String farLightStatus;	//远光灯状态
	public String forwardFogLightStatus;	//前雾灯状态
	public String locationLightStatus;	//位置灯状态
	public String fanStatus;	//风扇状态
	public String compressorStatus;	//压缩机状态
	public String gpsSpeedInfo;	//GPS速度信息
	public String gpsDirInfo;	//GPS方向信息
	public String gpsSnHemFlag;	//GPS南北半球标识
	public String gpsEwHemFlag;	//GPS东西半球标识
	public String lat;	//纬度
	public String lng;	//经度
	public String rearDefrostStatus;	//后除霜状态
	public String ignitionSignalStatus;	//点火信号状态
	public String burglarAlarmStatus;	//防盗报警状态
	public String hangBrakeStatus;	//挂车制动状态
	public String totalMile;	//总里程
	public String batteryVoltage;	//蓄电池电压
	public String Sensor3G;	//3G信号质量强度
	public String watherTemperature;	//车外温度
	public String oilWear;	//油耗
	public String driveScore;	//驾驶评分
	public String avgOilWear;	//平均油耗
	
	public String curRunningMile;	//行驶里程
	public String curStepTimes;	//急起步次数
	public String curTurnTimes;	//急转向次数
	public String curBrakeTimes;	//急刹车次数
	public String curRunningFre;	//出现频率
	
	public String curSafeScore;	//当前安全分
	public String curOilWearScore;	//当前油耗分
	
	public String scoreRanking;	//安全评分分数名次
	public String uploadTime;	//上传时间
	
	private static CarStatusInfoClass instance;
	/**
	 * Every call returns the same shared instance. A field written by one caller stays visible to
	 * all later callers until it is overwritten.
	 */
	public static CarStatusInfoClass getCarStatusInfoClass() { 
        if (instance == null) { 
            instance = new CarStatusInfoClass(); 
        } 
        return instance; 
    } 
	/**
	 * The constructor is private, so callers outside this class get the object only through
	 * getCarStatusInfoClass.
	 */
	@SuppressWarnings("unused")
	private CarStatusInfoClass() {

	}
}
