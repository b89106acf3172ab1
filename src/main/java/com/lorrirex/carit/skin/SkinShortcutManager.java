/*
 * Maps shortcut ids "1" to "18" to the matching shortcut image names in SkinDefinition, for both
 * shortcut adapters.
 */
package com.lorrirex.carit.skin;

public class SkinShortcutManager {

	/**
	 * Ids are compared as strings with the literal first, so a null id gives null rather than an
	 * exception, as does any id outside the list such as "19" or " 1"; callers then keep the
	 * default icon. For example, "10" returns Shortcut4S.
	 */
	public String getImageNameById(String shortcutId) {
		String imageName = null;
		if ("1".equals(shortcutId)) {// 播放路线
			imageName = SkinDefinition.ShortcutRoute;
		} else if ("2".equals(shortcutId)) {// 播放限行
			imageName = SkinDefinition.ShortcutState;
		} else if ("3".equals(shortcutId)) {// 首页定位
			imageName = SkinDefinition.ShortcutLocation;
		} else if ("4".equals(shortcutId)) {// 首页语音
			imageName = SkinDefinition.ShortcutGuide;
		} else if ("5".equals(shortcutId)) {// 首页停车
			imageName = SkinDefinition.ShortcutParkCar;
		} else if ("6".equals(shortcutId)) {// 首页救援
			imageName = SkinDefinition.ShortcutRescue;
		} else if ("7".equals(shortcutId)) {// 扩展代理
			imageName = SkinDefinition.ShortcutAgency;
		} else if ("8".equals(shortcutId)) {// 扩展保养
			imageName = SkinDefinition.ShortcutMaintain;
		} else if ("9".equals(shortcutId)) {// 扩展违章
			imageName = SkinDefinition.ShortcutViolation;
		} else if ("10".equals(shortcutId)) {// 扩展4S
			imageName = SkinDefinition.Shortcut4S;
		} else if ("11".equals(shortcutId)) {// 扩展列车飞机抢票
			imageName = SkinDefinition.ShortcutNetFloat;
		} else if ("12".equals(shortcutId)) {// 扩展个人中心
			imageName = SkinDefinition.ShortcutUserCenter;
		} else if ("13".equals(shortcutId)) {// 扩展中石化加油卡充值
			imageName = SkinDefinition.ShortcutCoin;
		} else if ("14".equals(shortcutId)) {// 扩展车内易
			imageName = SkinDefinition.ShortcutReserve;
		} else if ("15".equals(shortcutId)) {// 扩展活动
			imageName = SkinDefinition.ShortcutActivity;
		} else if ("16".equals(shortcutId)) {// 扩展消息
			imageName = SkinDefinition.ShortcutMsg;
		} else if ("17".equals(shortcutId)) {// 扩展建议与反馈
			imageName = SkinDefinition.ShortcutSuggestion;
		} else if ("18".equals(shortcutId)) {// 扩展系统设置
			imageName = SkinDefinition.ShortcutSystem;
		}
		return imageName;
	}

}
