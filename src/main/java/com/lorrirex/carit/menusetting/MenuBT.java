/*
 * Defines fourteen menu entries, each holding an action id, a display label and a drawable
 * selector resource used for the button icon. getMenuBt maps a slot number to one of these
 * entries. The slot number is not the same as the action id.
 */
package com.lorrirex.carit.menusetting;

import com.lorrirex.carit.R;

public enum MenuBT
{
	PERSON(0,"个人中心",R.drawable.selector_person),
	MYMESSAGE(1,"消息中心",R.drawable.selector_my_message),
	ACTIVITY(2,"活动查看",R.drawable.selector_car_activity),
	MYBUNISS(3,"我的预约",R.drawable.selector_my_service),
	AGENT(4,"代办预约",R.drawable.selector_car_agent),
	CAREFIX(5,"保养/维修预约",R.drawable.selector_car_maintain_book),
	ILLIGLECHECK(6,"违章查询",R.drawable.selector_car_query),
	CARLOCATION(7,"车辆位置",R.drawable.selector_car_location),
	NETFLOW(8,"流量查询",R.drawable.select_net_flow),
	FOURS(9,"4S店查询",R.drawable.selector_car_4s_query),
	PARKING(10,"泊车指引",R.drawable.selector_parting_lead),
	NAVI(11,"导航",R.drawable.selector_car_navigation),
	CARSTATE(12,"车辆状态",R.drawable.selector_car_status),
	SAVE(13,"紧急救援",R.drawable.selector_car_emergency_rescue);

	/**
	 * These fields can be changed through the setters. Enum constants are single shared instances,
	 * so any change is seen by every user of that constant for the rest of the process.
	 */
	private int actionId;
	private String name;
	private int drawId;

	public int getActionId()
	{
		return actionId;
	}
	public void setActionId(int actionId)
	{
		this.actionId = actionId;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public int getDrawId()
	{
		return drawId;
	}
	public void setDrawId(int drawId)
	{
		this.drawId = drawId;
	}

	private MenuBT(int actionId,String name,int drawId) {
		this.actionId = actionId;
		this.name = name;
		this.drawId = drawId;
	}

	/**
	 * Slots map to fixed constants, not to matching action ids. For example, 0 gives ACTIVITY
	 * (action id 2) and 1 gives CARSTATE (action id 12). Slots 2, 3 and anything outside 0–13
	 * return null, and PERSON and MYMESSAGE are never returned. Callers must check for null.
	 */
	public static MenuBT getMenuBt(int btNo)
	{
		MenuBT menuBt;
		switch (btNo)
		{
			case 0:
				menuBt = ACTIVITY;
				break;
			case 1:
				menuBt = CARSTATE;
				break;
			case 4:
				menuBt = NAVI;
				break;
			case 5:
				menuBt = ILLIGLECHECK;
				break;
			case 6:
				menuBt = CARLOCATION;
				break;
			case 7:
				menuBt = NETFLOW;
				break;
			case 8:
				menuBt = SAVE;
				break;
			case 9:
				menuBt = AGENT;
				break;
			case 10:
				menuBt = CAREFIX;
				break;
			case 11:
				menuBt = FOURS;
				break;
			case 12:
				menuBt = PARKING;
				break;
			case 13:
				menuBt = MYBUNISS;
				break;
			default:
				menuBt = null;
				break;
		}
		return menuBt;
	}
}
