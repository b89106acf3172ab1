/*
 * Keeps one shared, lazily created object whose public fields hold the details of one violation.
 * Any caller can read or overwrite the fields directly, and the values persist until they are
 * replaced.
 */
package com.lorrirex.carit.module.careless;

//单例模式
public class PeccancyInfoModel {
	 private static PeccancyInfoModel instance=null;
	 /**
	  * Synchronizing on the class ensures that concurrent first calls create only one instance;
	  * field access afterwards is not synchronized.
	  */
	 public static synchronized PeccancyInfoModel getPeccancyInfoModel()
     {
	   if(instance==null)
	   {
		instance=new PeccancyInfoModel();
	   }
	   return instance;
     }

	public String pecAddr;
	public String plateNumber;
	public String updateDate;
	//服务费
	public String replaceMoney;
	public String pecCode;
	public String pecDate;
	public String corpus;
	public String pecChanl;
	public String areaCode;
	public String woState;
	public String updateWorkerNo;
	public String agent;
	public String createDate;
	public String pecDesc;
	public String illegalType;
	public String lateFee;
	public String pecScore;
	public String pecNum;
	public String pecState;
	public String id;
	
}
