package com.lorrirex.carit.model;

import com.lorrirex.carit.module.message.db.MsgInfo;
import com.lorrirex.carit.net.entry.BaseInfoClass;

import java.io.Serializable;
import java.util.List;

/**
 * Adds a list of MsgInfo messages to BaseInfoClass, reachable through the public field or an
 * accessor pair that neither copies nor checks it.
 */
public class SysInfo extends BaseInfoClass implements Serializable
{
	public List<MsgInfo> sysInfoLst;

	public List<MsgInfo> getSysInfoLst()
	{
		return sysInfoLst;
	}

	public void setSysInfoLst(List<MsgInfo> sysInfoLst)
	{
		this.sysInfoLst = sysInfoLst;
	}

}
