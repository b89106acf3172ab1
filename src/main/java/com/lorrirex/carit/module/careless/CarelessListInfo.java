/*
 * Holds one traffic-violation record as a serializable bean in which every value, including dates,
 * points and money, is kept as a String. The getters and setters do no checking or conversion, so
 * readers such as MyAdapter parse the text themselves. Nothing is initialised, so every field
 * stays null until its setter is called.
 */
package com.lorrirex.carit.module.careless;

import java.io.Serializable;

public class CarelessListInfo implements Serializable{
	
	/**
	 * Fixed serialization version, so stored or transferred records still deserialize after
	 * compatible field changes; an incompatible change needs a new value.
	 */
	private static final long serialVersionUID = 1L;
	private String id;//ID
	private String userId;//用户ID
	private String plateNumber;// 车牌号码
    private String pecNum;//违章单编号
    private String pecAddr;// 违章地点 
    /**
     * Kept as free text with no enforced format; MyAdapter shows it unchanged.
     */
    private String pecDate;// 违章时间
    private String pecScore;// 积分
    private String jkbj;// 缴款标记
    /**
     * Text in hundredths of the currency unit: MyAdapter divides by 100, so "2000" is shown as 20,
     * and a null or empty value is shown as 0.0.
     */
    private String corpus; // 罚款金额
    private String pecDesc;// 违章说明
    private String pecChanl;// 记录方式
    private String cljgmc;// 处理机关名称
    private String xh;// 序号 
    private String createDate;// 数据创建时间
    private String updateDate;// 数据最后修改时间
    private String clbj;// 处理标记
    private String exInfo;//未缴原因
    private String remark;//备注
    
 public String getXh() {
		return xh;
	}
	public void setXh(String xh) {
		this.xh = xh;
	}
	public String getPecScore() {
		return pecScore;
	}
	public void setPecScore(String pecScore) {
		this.pecScore = pecScore;
	}
	public String getPecDate() {
		return pecDate;
	}
	public void setPecDate(String pecDate) {
		this.pecDate = pecDate;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPecNum() {
		return pecNum;
	}
	public void setPecNum(String pecNum) {
		this.pecNum = pecNum;
	}
public String getCouponNum() {
		return couponNum;
	}
	public void setCouponNum(String couponNum) {
		this.couponNum = couponNum;
	}
/**
 * Several fields are declared between the accessors rather than at the top; where a field is
 * declared has no effect on behaviour.
 */
private String couponNum;
 public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
public String getClbj() {
		return clbj;
	}
	public void setClbj(String clbj) {
		this.clbj = clbj;
	}
private String illegalType;//不可处理原因说明
 public String getIllegalType() {
		return illegalType;
	}
	public void setIllegalType(String illegalType) {
		this.illegalType = illegalType;
	}
public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
public String getPecDesc() {
		return pecDesc;
	}
	public void setPecDesc(String pecDesc) {
		this.pecDesc = pecDesc;
	}
public String getCljgmc() {
		return cljgmc;
	}
	public void setCljgmc(String cljgmc) {
		this.cljgmc = cljgmc;
	}
private String replaceMoney;//代检费
 public String getPlateNumber() {
		return plateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
public String getReplaceMoney() {
		return replaceMoney;
	}
	public void setReplaceMoney(String replaceMoney) {
		this.replaceMoney = replaceMoney;
	}
public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
public String getUpdateWorkerNo() {
		return updateWorkerNo;
	}
	public void setUpdateWorkerNo(String updateWorkerNo) {
		this.updateWorkerNo = updateWorkerNo;
	}
private String updateWorkerNo;//修改人工号
 public String getPecCode() {
		return pecCode;
	}
	public void setPecCode(String pecCode) {
		this.pecCode = pecCode;
	}
public String getPecAddr() {
		return pecAddr;
	}
	public void setPecAddr(String pecAddr) {
		this.pecAddr = pecAddr;
	}
public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
 public String getCouponMoney() {
		return couponMoney;
	}
	public void setCouponMoney(String couponMoney) {
		this.couponMoney = couponMoney;
	}
/**
 * Held as unparsed text like corpus; no code shown here does arithmetic on it.
 */
private String couponMoney;//手续费
 public String getPecChanl() {
		return pecChanl;
	}
	public void setPecChanl(String pecChanl) {
		this.pecChanl = pecChanl;
	}
public String getWoState() {
		return woState;
	}
	public void setWoState(String woState) {
		this.woState = woState;
	}
public String getAgent() {
		return agent;
	}
	public void setAgent(String agent) {
		this.agent = agent;
	}
public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
public String getJkbj() {
		return jkbj;
	}
	public void setJkbj(String jkbj) {
		this.jkbj = jkbj;
	}
public String getPecState() {
		return pecState;
	}
	public void setPecState(String pecState) {
		this.pecState = pecState;
	}
public String getCorpus() {
		return corpus;
	}
	public void setCorpus(String corpus) {
		this.corpus = corpus;
	}
private String pecCode;//违法代码
 private String areaCode;//城市地区代码
 private String pecState;//涉及故意状态
 /**
  * The state is stored as text, and the setter accepts any String, not only "0" or "1".
  */
 private String woState;//'违章单受理状态：0-未受理、1-处理中'
 private String agent;//预约代办机构ID
 /**
  * Same hundredths rule as corpus: MyAdapter turns "350" into 3.5, and shows a non-numeric value
  * as blank.
  */
 private String lateFee;//滞纳金

 public String getLateFee() {
		return lateFee;
	}
	public void setLateFee(String lateFee) {
		this.lateFee = lateFee;
	}
 
 
 public String getExInfo() {
		return exInfo;
	}
	public void setExInfo(String exInfo) {
		this.exInfo = exInfo;
	}

}
