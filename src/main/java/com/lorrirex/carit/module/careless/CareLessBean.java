/*
 * Holds the violation query reply as Gson parses it: an error code kept as a string, its
 * description, and the list of found records.
 */
package com.lorrirex.carit.module.careless;

import java.io.Serializable;
import java.util.ArrayList;

public class CareLessBean implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Callers treat "0" as success and parse any other value as an int.
	 */
	private String errCode;
    
    private String errDesc;
    public String getErrCode() {
        return errCode;
    }
    
    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }
    
    private ArrayList<CarelessListInfo> listInfo;//查询到的违章信息列表
    
    public ArrayList<CarelessListInfo> getListInfo() {
		return listInfo;
	}
	public void setListInfo(ArrayList<CarelessListInfo> listInfo) {
		this.listInfo = listInfo;
	}
	public String getErrDesc() {
        return errDesc;
    }
    
    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }
    
    
}
