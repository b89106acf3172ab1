/*
 * Holds one history reply: summary values for the period, the list of entries in data, and the
 * status fields errCode and errDesc. Every value, including those whose names mark them as totals
 * or averages, is kept as a String exactly as it was set, so a caller must parse it before doing
 * any maths or comparison. Fields that were never set stay null. The class only stores values,
 * with one plain getter and setter per field and no checks.
 */
package com.lorrirex.carit.module.wayanalyze;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable lets an instance be passed as a whole, for example in a Bundle or
 * Intent extra, provided the list object held in data can be serialized too.
 */
public class DWMData implements Serializable {
	/**
	 * Fields ending in Total sit beside per-entry fields of DWMDataItem with similar names.
	 * Nothing here links them to the list, so whether they agree with data depends on whoever sets
	 * them.
	 */
	private String averageSpeedTotal;
	/**
	 * avgOilWearMonth and avgOilWearMonthUser are separate values with separate setters; neither
	 * one is derived from the other.
	 */
	private String avgOilWearMonth;
	private String avgOilWearMonthUser;
	private String avgdriveScore;
	private String avgdriveScoreMonth;
	private String curBrakeTimesTotal;
	private String curStepTimesTotal;
	private String curTurnTimesTotal;
	/**
	 * The per-entry list that DWMDayAdapter turns into rows; it is null until setData is called.
	 */
	private List<DWMDataItem> data;
	private String description;
	/**
	 * errCode and errDesc carry the reply's status. Nothing in this class checks them, so the
	 * caller decides which code means success.
	 */
	private String errCode;
	private String errDesc;
	private String oilPriceTotal;
	/**
	 * runningMileAvg and totoilwearAvg are set separately from their Total fields and are not
	 * computed from them or from data.
	 */
	private String runningMileAvg;
	private String runningMileTotal;
	private String steertimeTotal;
	private String totoilwearAvg;
	private String totoilwearTotal;

	/**
	 * @return the avgdriveScore
	 */
	public String getAvgdriveScore() {
		return avgdriveScore;
	}

	/**
	 * @param avgdriveScore
	 *            the avgdriveScore to set
	 */
	public void setAvgdriveScore(String avgdriveScore) {
		this.avgdriveScore = avgdriveScore;
	}

	/**
	 * @return the avgdriveScoreMonth
	 */
	public String getAvgdriveScoreMonth() {
		return avgdriveScoreMonth;
	}

	/**
	 * @param avgdriveScoreMonth
	 *            the avgdriveScoreMonth to set
	 */
	public void setAvgdriveScoreMonth(String avgdriveScoreMonth) {
		this.avgdriveScoreMonth = avgdriveScoreMonth;
	}

	/**
	 * @return the avgOilWearMonthUser
	 */
	public String getAvgOilWearMonthUser() {
		return avgOilWearMonthUser;
	}

	/**
	 * @param avgOilWearMonthUser
	 *            the avgOilWearMonthUser to set
	 */
	public void setAvgOilWearMonthUser(String avgOilWearMonthUser) {
		this.avgOilWearMonthUser = avgOilWearMonthUser;
	}

	/**
	 * @return the avgOilWearMonth
	 */
	public String getAvgOilWearMonth() {
		return avgOilWearMonth;
	}

	/**
	 * @param avgOilWearMonth
	 *            the avgOilWearMonth to set
	 */
	public void setAvgOilWearMonth(String avgOilWearMonth) {
		this.avgOilWearMonth = avgOilWearMonth;
	}

	/**
	 * @return the runningMileAvg
	 */
	public String getRunningMileAvg() {
		return runningMileAvg;
	}

	/**
	 * @param runningMileAvg
	 *            the runningMileAvg to set
	 */
	public void setRunningMileAvg(String runningMileAvg) {
		this.runningMileAvg = runningMileAvg;
	}

	/**
	 * @return the totoilwearAvg
	 */
	public String getTotoilwearAvg() {
		return totoilwearAvg;
	}

	/**
	 * @param totoilwearAvg
	 *            the totoilwearAvg to set
	 */
	public void setTotoilwearAvg(String totoilwearAvg) {
		this.totoilwearAvg = totoilwearAvg;
	}

	/**
	 * @return the data
	 */
	public List<DWMDataItem> getData() {
		// Returns the stored list itself, not a copy, so changes a caller makes to it show through
		// in this object.
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(List<DWMDataItem> data) {
		this.data = data;
	}

	/**
	 * @return the errCode
	 */
	public String getErrCode() {
		return errCode;
	}

	/**
	 * @param errCode
	 *            the errCode to set
	 */
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	/**
	 * @return the errDesc
	 */
	public String getErrDesc() {
		return errDesc;
	}

	/**
	 * @param errDesc
	 *            the errDesc to set
	 */
	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}

	public String getAverageSpeedTotal() {
		return averageSpeedTotal;
	}

	public void setAverageSpeedTotal(String averageSpeedTotal) {
		this.averageSpeedTotal = averageSpeedTotal;
	}

	public String getCurBrakeTimesTotal() {
		return curBrakeTimesTotal;
	}

	public void setCurBrakeTimesTotal(String curBrakeTimesTotal) {
		this.curBrakeTimesTotal = curBrakeTimesTotal;
	}

	public String getCurStepTimesTotal() {
		return curStepTimesTotal;
	}

	public void setCurStepTimesTotal(String curStepTimesTotal) {
		this.curStepTimesTotal = curStepTimesTotal;
	}

	public String getCurTurnTimesTotal() {
		return curTurnTimesTotal;
	}

	public void setCurTurnTimesTotal(String curTurnTimesTotal) {
		this.curTurnTimesTotal = curTurnTimesTotal;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOilPriceTotal() {
		return oilPriceTotal;
	}

	public void setOilPriceTotal(String oilPriceTotal) {
		this.oilPriceTotal = oilPriceTotal;
	}

	public String getRunningMileTotal() {
		return runningMileTotal;
	}

	public void setRunningMileTotal(String runningMileTotal) {
		this.runningMileTotal = runningMileTotal;
	}

	public String getSteertimeTotal() {
		return steertimeTotal;
	}

	public void setSteertimeTotal(String steertimeTotal) {
		this.steertimeTotal = steertimeTotal;
	}

	public String getTotoilwearTotal() {
		return totoilwearTotal;
	}

	public void setTotoilwearTotal(String totoilwearTotal) {
		this.totoilwearTotal = totoilwearTotal;
	}

}
