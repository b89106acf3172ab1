package com.lorrirex.carit.model;

/**
 * 爱车状态数据
 * 
 */
public class CarItStatusInfo {
	/**
	 * 数据上传时间
	 */
	public String UploadTime;

	/**
	 * 纬度信息
	 */
	public double Lat;

	/**
	 * 经度信息
	 */
	public double Lng;

	/**
	 * 电池电压值
	 */
	public double BatteryVoltage;

	/**
	 * 经度方向值
	 */
	public int GpsEwHemFlag;

	/**
	 * 纬度方向值
	 */
	public int GpsSnHemFlag;

	/**
	 * GPS模块速度值
	 */
	public double GpsSpeedInfo;

	/**
	 * GPS模块方向信息
	 */
	public double GpsDirInfo;

	/**
	 * 发动机转速(0.1r/min)
	 */
	public double EngineSpeed;

	/**
	 * 车辆速度(km/h)
	 */
	public double CarSpeed;

	/**
	 * 水温(摄氏度)
	 */
	public int WatherTemperature;

	/**
	 * 汽车空调压缩机状态标志
	 */
	public int CompressorStatus;

	/**
	 * 风扇状态
	 */
	public int FanStatus;

	/**
	 * 汽车及电器件状态标志
	 */
	public int FarLightStatus;

	/**
	 * Light states are plain ints here, while DCMInfoBean carries matching readings as strings.
	 */
	public int NearLightStatus;

	public int LocationLightStatus;

	public int ForwardFogLightStatus;

	/**
	 * 后雾灯状态
	 */
	public int RearDefrostStatus;

	/**
	 * 编号51
	 */
	public int AntiTheftAlarm;

	/**
	 * 编号52 点火信号状态
	 */
	public int IgnitionSignalStatus;

	/**
	 * 编号53 发动机（起动）状态
	 */
	public int EngineStatus;

	/**
	 * 编号60 车门
	 */
	public int DoorLockStatus;

	/**
	 * Door states, one int per door; DCMInfoBean names the front doors "forward" instead.
	 */
	public int LeftFrontDoorStatus;

	public int RightFrontDoorStatus;

	public int LeftBackDoorStatus;

	public int RightBackDoorStatus;

	public int BackDoorStatus;

	/**
	 * 编号64 计算后总油耗(0.1升)
	 */
	public int OilWear;

	/**
	 * 编号65 平均百公里油耗(0.1升)
	 */
	public String AvgOilWear;

	/**
	 * 编号66 轿车总里程(km)
	 */
	public double TotalMile;

	/**
	 * 编号67 当前运行频率
	 */
	public String CurRunningFre;

	/**
	 * 编号68 当前运行里程
	 */
	public double CurRunningMile;

	/**
	 * 方向盘转动角度
	 */
	public int CurTurnTimes;

	/**
	 * 当前刹车次数
	 */
	public int CurBrakeTimes;

	/**
	 * 当前油耗得分
	 */
	public int CurOilWearScore;

	/**
	 * 当前安全得分
	 */
	public int CurSafeScore;

	/**
	 * 3G数据
	 */
	public double Sensor3G;

	/**
	 * 编号85 手刹
	 */
	public int HangBrakeStatus;

	/**
	 * CurStepTimes carries no number of its own, unlike the handbrake and drive-score fields
	 * around it.
	 */
	public int CurStepTimes;
	/**
	 * 编号86 驾驶评分
	 */
	public int DriveScore;

	/**
	 * 排名
	 */
	public int ScoreRanking;

	/**
	 * 编号88 可继行驶里程 (km)
	 */
	public double EnduranceMile;

}
