package com.lorrirex.carit.module.message;

import android.widget.AdapterView;

/**
 * 不允许重复点击的事件处理
 */
public abstract class ForbitDoubleClickEvent implements
		AdapterView.OnItemClickListener {
	// 如果连续两次点击时间差 > 间隔 则不算连续点击
	private static final long CLICK_INTERVAL = 1000;
	/**
	 * Static, so a single 1000 ms window is shared by every listener of this class, not kept per
	 * list.
	 */
	private static long lastTimeMillis = 0l;

	/**
	 * @return true 是被点击状态，这个时候应该触发 click 事件， false 则点击无效 直接返回
	 */
	protected boolean isTimeToClick() {
		boolean isClick = false;
		long currentTimeMillis = System.currentTimeMillis();
		// 相隔的时间大于时间后，才响应
		if (currentTimeMillis - lastTimeMillis > CLICK_INTERVAL) {
			isClick = true;
			lastTimeMillis = currentTimeMillis;
		}
		return isClick;
	}
}
