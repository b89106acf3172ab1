/*
 * A serializable set of five on/off switches, each read through an is-getter and written through a
 * setter with no side effects or checks.
 */
package com.lorrirex.carit.model;

import java.io.Serializable;

public class CarStateSetting implements Serializable
{
	/**
	 * 车灯
	 */
	private boolean switchLights;

	/**
	 * 关闭空调
	 */
	private boolean switchWater;

	/**
	 * 手刹
	 */
	private boolean switchGripBrake;

	/**
	 * 关闭门窗锁：
	 */
	private boolean switchDoor;

	/**
	 * 点火忽略
	 */
	private boolean switchPower;

	/**
	 * Each getter and setter touches only its own field, so changing one switch never alters
	 * another.
	 */
	public boolean isSwitchLights()
	{
		return switchLights;
	}

	public void setSwitchLights(boolean switchLights)
	{
		this.switchLights = switchLights;
	}

	public boolean isSwitchWater()
	{
		return switchWater;
	}

	public void setSwitchWater(boolean switchWater)
	{
		this.switchWater = switchWater;
	}

	public boolean isSwitchGripBrake()
	{
		return switchGripBrake;
	}

	public void setSwitchGripBrake(boolean switchGripBrake)
	{
		this.switchGripBrake = switchGripBrake;
	}

	public boolean isSwitchDoor()
	{
		return switchDoor;
	}

	public void setSwitchDoor(boolean switchDoor)
	{
		this.switchDoor = switchDoor;
	}

	public boolean isSwitchPower()
	{
		return switchPower;
	}

	public void setSwitchPower(boolean switchPower)
	{
		this.switchPower = switchPower;
	}

}
