package com.lorrirex.carit.module.wayanalyze;

import java.io.Serializable;

/***
 * DWM 类型的数据实体类，可用于day，week，month周期区分
 */
public class DWMDataItem implements Serializable {

	/**
	 * Leaves every field null. Anything displaying these values sees null until the setters run.
	 */
	public DWMDataItem() {

	}

	/**
	 * The parameter order matches the field declaration order. Because all eleven are Strings,
	 * swapped arguments still compile and silently put values in the wrong fields.
	 */
	public DWMDataItem(String averageSpeed, String avgOilWear,
			String curBrakeTimes, String curStepTimes, String curTurnTimes,
			String driveScore, String oilPrice, String runningMile,
			String totoilwear, String uploadDate, String driveTime) {
		this.averageSpeed = averageSpeed;
		this.avgOilWear = avgOilWear;
		this.curBrakeTimes = curBrakeTimes;
		this.curStepTimes = curStepTimes;
		this.curTurnTimes = curTurnTimes;
		this.driveScore = driveScore;
		this.oilPrice = oilPrice;
		this.runningMile = runningMile;
		this.totoilwear = totoilwear;
		this.uploadDate = uploadDate;
		this.driveTime = driveTime;
	}

	/**
	 * 平均车速
	 */
	private String averageSpeed;
	/**
	 * 平均油耗
	 */
	private String avgOilWear;
	/**
	 * 当前急刹车次数
	 */
	private String curBrakeTimes;
	/**
	 * 当前急加速次数
	 */
	private String curStepTimes;
	/**
	 * 当前急转弯次数
	 */
	private String curTurnTimes;
	/**
	 * 当前驾驶评分
	 */
	private String driveScore;
	/**
	 * 油钱
	 */
	private String oilPrice;
	/**
	 * 当前行程里程
	 */
	private String runningMile;
	/**
	 * 当前行程耗油
	 */
	private String totoilwear;
	/**
	 * 行程日期
	 */
	private String uploadDate;
	/**
	 * 行驶时间
	 */
	private String driveTime;

	/**
	 * @return the driveTime
	 */
	public String getDriveTime() {
		// The day list shows this value unchanged as the row's time text.
		return driveTime;
	}

	/**
	 * @param driveTime
	 *            the driveTime to set
	 */
	public void setDriveTime(String driveTime) {
		this.driveTime = driveTime;
	}

	/**
	 * @return the averageSpeed
	 */
	public String getAverageSpeed() {
		return averageSpeed;
	}

	/**
	 * @param averageSpeed
	 *            the averageSpeed to set
	 */
	public void setAverageSpeed(String averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	/**
	 * @return the avgOilWear
	 */
	public String getAvgOilWear() {
		return avgOilWear;
	}

	/**
	 * @param avgOilWear
	 *            the avgOilWear to set
	 */
	public void setAvgOilWear(String avgOilWear) {
		this.avgOilWear = avgOilWear;
	}

	/**
	 * @return the curBrakeTimes
	 */
	public String getCurBrakeTimes() {
		return curBrakeTimes;
	}

	/**
	 * @param curBrakeTimes
	 *            the curBrakeTimes to set
	 */
	public void setCurBrakeTimes(String curBrakeTimes) {
		this.curBrakeTimes = curBrakeTimes;
	}

	/**
	 * @return the curStepTimes
	 */
	public String getCurStepTimes() {
		return curStepTimes;
	}

	/**
	 * @param curStepTimes
	 *            the curStepTimes to set
	 */
	public void setCurStepTimes(String curStepTimes) {
		this.curStepTimes = curStepTimes;
	}

	/**
	 * @return the curTurnTimes
	 */
	public String getCurTurnTimes() {
		return curTurnTimes;
	}

	/**
	 * @param curTurnTimes
	 *            the curTurnTimes to set
	 */
	public void setCurTurnTimes(String curTurnTimes) {
		this.curTurnTimes = curTurnTimes;
	}

	/**
	 * @return the driveScore
	 */
	public String getDriveScore() {
		return driveScore;
	}

	/**
	 * @param driveScore
	 *            the driveScore to set
	 */
	public void setDriveScore(String driveScore) {
		this.driveScore = driveScore;
	}

	/**
	 * @return the oilPrice
	 */
	public String getOilPrice() {
		return oilPrice;
	}

	/**
	 * @param oilPrice
	 *            the oilPrice to set
	 */
	public void setOilPrice(String oilPrice) {
		this.oilPrice = oilPrice;
	}

	/**
	 * @return the runningMile
	 */
	public String getRunningMile() {
		return runningMile;
	}

	/**
	 * @param runningMile
	 *            the runningMile to set
	 */
	public void setRunningMile(String runningMile) {
		this.runningMile = runningMile;
	}

	/**
	 * @return the totoilwear
	 */
	public String getTotoilwear() {
		return totoilwear;
	}

	/**
	 * @param totoilwear
	 *            the totoilwear to set
	 */
	public void setTotoilwear(String totoilwear) {
		this.totoilwear = totoilwear;
	}

	/**
	 * @return the uploadDate
	 */
	public String getUploadDate() {
		// Not shown by the day list adapter, which uses driveTime for the row's time.
		return uploadDate;
	}

	/**
	 * @param uploadDate
	 *            the uploadDate to set
	 */
	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}

}
