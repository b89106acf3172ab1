/*
 * Holds the file names of the images expected inside a skin package, the splash image and GIF
 * names, and the default version "1" used when no skin package is present. Other skin classes look
 * images up in BitmapCache by these names: ChangeSkinPlugin uses the top bar, float and background
 * names, SkinShortcutManager maps shortcut ids to the Shortcut names, and SkinCheckService checks
 * a downloaded skin against getSkinImageNames.
 */
package com.lorrirex.carit.skin;

/**
 * 皮肤包中包括的图片名和默认皮肤版本（没皮肤包）
 * 
 * 
 */
public class SkinDefinition {
	/**
	 * 默认
	 */
	public final static String DefaultVersion = "1";
	
	/**
	 * 顶部框架，出现在每一个页面中心
	 */
	public final static String TopFloat = "syd01_float.png";
	/**
	 * 顶部框架里的背景
	 */
	public final static String TopBgRed="syd01_red.png";
	/**
	 * 顶部框架里的背景
	 */
	public final static String TopBgGreen="syd01_green.png";
	/**
	 * 顶部框架里的背景
	 */
	public final static String TopBgBlue="syd01_blue.png";
	/**
	 * 标题栏里的左边的图片
	 */
	public final static String TopBarLeft = "sy03.png";
	
	/**
	 * 标题栏里的右边的图片
	 */
	public final static String TopBarRight = "sy04.png";
	
	/**
	 * 第一页
	 */
	public final static String BottomTabMain = "sy25.png";
	/**
	 * 第二页
	 */
	public final static String BottomTabCar = "sy26.png";
	/**
	 * 第三页
	 */
	public final static String BottomTabReserve = "sy27.png";
	/**
	 * 第四页
	 */
	public final static String BottomTabMine = "sy28.png";
	/**
	 * 底部浮动图片
	 */
	public final static String BottomFloat = "sy41.png";
	/**
	 * 浮动框的关闭按钮
	 */
	public final static String CloseButton="close.png";
	/**
	 * 播放路线
	 */
	public final static String ShortcutRoute = "sy07.png";
	/**
	 * 播放限行
	 */
	public final static String ShortcutState = "sy08.png";
	/**
	 * 首页定位
	 */
	public final static String ShortcutLocation = "sy09.png";
	/**
	 * 首页语音
	 */
	public final static String ShortcutGuide = "sy10.png";
	/**
	 * 首页停车
	 */
	public final static String ShortcutParkCar = "sy11.png";
	/**
	 * 首页救援
	 */
	public final static String ShortcutRescue = "sy12.png";
	/**
	 * 扩展代理
	 */
	public final static String ShortcutAgency = "sy13.png";
	/**
	 * 扩展保养
	 */
	public final static String ShortcutMaintain = "sy14.png";
	/**
	 * 扩展违章
	 */
	public final static String ShortcutViolation = "sy15.png";
	/**
	 * 扩展4S
	 */
	public final static String Shortcut4S = "sy16.png";
	/**
	 * 扩展列车飞机抢票
	 */
	public final static String ShortcutNetFloat = "sy17.png";
	/**
	 * 扩展个人中心
	 */
	public final static String ShortcutUserCenter = "sy18.png";
	/**
	 * 扩展中石化加油卡充值
	 */
	public final static String ShortcutCoin = "sy19.png";
	/**
	 * 扩展车内易
	 */
	public final static String ShortcutReserve = "sy20.png";
	/**
	 * 扩展活动
	 */
	public final static String ShortcutActivity = "sy21.png";
	/**
	 * 扩展消息
	 */
	public final static String ShortcutMsg = "sy22.png";
	/**
	 * 扩展建议与反馈
	 */
	public final static String ShortcutSuggestion = "sy23.png";
	/**
	 * 扩展系统设置
	 */
	public final static String ShortcutSystem = "sy24.png";
	
	/**
	 * 启屏图片
	 */
	public final static String StartPage = "qd01.png";
	
	/**
	 * gif头像
	 */
	public final static String GifName = "sy100.gif";
	
	
	/**
	 * 皮肤包中应包含的图片名
	 * 
	 * @return 皮肤文件名列表
	 */
	public static String[] getSkinImageNames() {
		// Lists the 30 names a complete skin package must contain; StartPage and GifName are not
		// in it, so they are never checked. A new array is built on each call, so a caller such as
		// SkinCheckService can copy it and remove entries without affecting later calls.
		return new String[] { TopFloat, TopBgRed,TopBgGreen,TopBgBlue,TopBarLeft, TopBarRight, 
				BottomTabMain, BottomTabCar, BottomTabReserve, BottomTabMine,BottomFloat,
				CloseButton, ShortcutRoute, ShortcutState, 
				ShortcutLocation, ShortcutGuide, ShortcutParkCar, ShortcutRescue,
				ShortcutAgency, ShortcutMaintain, ShortcutViolation, Shortcut4S,
				ShortcutNetFloat, ShortcutUserCenter, ShortcutCoin, ShortcutReserve,
				ShortcutActivity, ShortcutMsg, ShortcutSuggestion, ShortcutSystem };
	}
	
}
