/*
 * Counts down on a Button: each tick shows the retry label plus the whole seconds left, and
 * onFinish restores the bare label and re-enables the button, which nothing here disables.
 */
package com.lorrirex.carit.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class Time60Second extends CountDownTimer {
	Button checking;

	public Time60Second(long millisInFuture, long countDownInterval, Button checking) {
		super(millisInFuture, countDownInterval);
		this.checking = checking;
	}

	/**
	 * 倒计时间隔（毫秒）
	 */
	public static final long INTERVAL = 1000L;

	/**
	 * 60秒倒计时
	 */
	public static final long COUNT_TIMES = 60 * INTERVAL;

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59400 ms left shows 59.
		checking.setText("重新验证" + millisUntilFinished / INTERVAL);
	}

	@Override
	public void onFinish() {
		checking.setText("重新验证");
		checking.setEnabled(true);
	}
}
