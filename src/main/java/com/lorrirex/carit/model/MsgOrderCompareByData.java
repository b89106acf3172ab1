/*
 * Orders MsgInfo objects in reverse text order of their date strings.
 */
package com.lorrirex.carit.model;

import com.lorrirex.carit.module.message.db.MsgInfo;

import java.util.Comparator;

/**
 * 根据日期对消息进行排序
 *
 */
public class MsgOrderCompareByData implements Comparator
{
	@Override
	public int compare(Object object1, Object object2)
	{
		MsgInfo info1 = (MsgInfo) object1;
		MsgInfo info2 = (MsgInfo) object2;
		String orderNo1 = info1.getInfoDate();
		String orderNo2 = info2.getInfoDate();
		if (orderNo1 != orderNo2)
		{
			// Operands are swapped for descending order: "b" against "a" yields a negative result,
			// putting "b" first.
			return orderNo2.compareTo(orderNo1);
		} else
		{
			return 0;
		}
	}
}
