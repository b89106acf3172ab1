/*
 * Integer IDs that select which fragment screen to open, plus the string key they are paired with.
 */
package com.lorrirex.carit.constant;

/**
 * 跳转Fragment关联的唯一ID
 */
public final class FragmentID {

	/**
	 * Key "Fragment_ID" for the IDs below. These run without gaps from 0x02 to 0x14, so the next
	 * free value is 0x15.
	 */
	public final static String FRAGMENT_ID = "Fragment_ID";

	
	/** 注册 */
	public final static int REGISTER 			= 0x02;
	/** 绑定DCM */
	public final static int BIND_DCM 			= 0x03;
	/** 用户信息 */
	public final static int USER_INFO 			= 0x04;
	/** 设置 */
	public final static int SETTING 			= 0x05;
	/** 意见反馈 */
	public final static int FEED_BACK 			= 0x06;
	/** 关于我们 */
	public final static int ABOUT_US 			= 0x07;
	/** 忘记密码*/
	public final static int FORGET_PSW 			= 0x08;
	/** 修改个人信息*/
	public final static int MODIFY_INFO 		= 0x09;
	/** 修改密码*/
	public final static int MODIFY_PSD 			= 0x0A;
	/** 消息详情 */
	public final static int MESSAGE_DETAIL 		= 0x0B;
	/** 消息 */
	public final static int MESSAGE 			= 0x0C;
	/** 车况详情 */
	public final static int SETTING_CAR_STATE 	= 0x0D;
	/** 设置体检项 */
	public final static int SETTING_CAR_CHECK 	= 0x0E;
	/** 我的服务 */
	public final static int MY_SERVICES 		= 0x0F;
	/** DCM设置 */
	public final static int DCM_SETTING 		= 0x10;
	/** 微信识车设置*/
	public final static int SEARCH_CAR_SETTING	= 0x11;
	/** IP测试*/
	public final static int TEST_IP				= 0x12;
	/** 菜单设置*/
	public final static int MENU_SETTING		= 0x13;
	/** 提醒设置*/
	public final static int REMIND_SETTING		= 0x14;
}
