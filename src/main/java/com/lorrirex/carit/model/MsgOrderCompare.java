/*
 * Orders MsgInfo objects by their order numbers, smallest first, for sorting message lists.
 */
package com.lorrirex.carit.model;

import com.lorrirex.carit.module.message.db.MsgInfo;

import java.util.Comparator;

/**
 * 根据消息的序号对消息进行比较
 *
 */
public class MsgOrderCompare implements Comparator
{
	@Override
	public int compare(Object object1, Object object2)
	{
		MsgInfo info1 = (MsgInfo) object1;
		MsgInfo info2 = (MsgInfo) object2;
		int orderNo1 = Integer.valueOf(info1.getOrderNo());
		int orderNo2 = Integer.valueOf(info2.getOrderNo());
		if (orderNo1 != orderNo2)
		{
			// Ascending: orders 3 and 5 give -2, so the first message sorts ahead.
			return orderNo1 - orderNo2;
		} else
		{
			return 0;
		}
	}
}
