/*
 * Scores a password into weak, so-so, strong or default levels and colours three indicator views
 * to match. pswdStrengthType builds up points in static fields and calls setInitData before
 * returning a level, so each non-empty call starts from zero. setPswdTipsBg takes that level and
 * lights one, two or three views.
 */
package com.lorrirex.carit.utils;

import android.view.View;

import com.lorrirex.carit.R;

public class PasswordStrength {
	public static final int PSWD_DEFAULT = -2;
	public static final int PSWD_DEFAULT_TIP_COLOR = R.color.main_title_text_hint;
	public static final int PSWD_WEAK = -1;
	public static final int PSWD_WEAK_TIP_COLOR = R.color.pswd_weak;
	public static final int PSWD_SOSO = 0;
	public static final int PSWD_SOSO_TIP_COLOR = R.color.pswd_soso;
	public static final int PSWD_STRONG = 1;
	public static final int PSWD_STRONG_TIP_COLOR = R.color.pswd_strong;

	/**
	 * Lookahead patterns: enough needs 6+ characters, medium 7+ with two of upper, lower and
	 * digit, strong 8+ with all three plus a non-word character.
	 */
	public static final String enoughRegex = "(?=.{6,}).*", mediumRegex = "^(?=.{7,})(((?=.*[A-Z])(?=.*[a-z]))|((?=.*[A-Z])(?=.*[0-9]))|((?=.*[a-z])(?=.*[0-9]))).*$", strongRegex = "^(?=.{8,})(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*\\W).*$";
	private static int up = 0, low = 0, no = 0, spl = 0, xtra = 0, len = 0, points = 0;
	private static char c;

	/**
	 * 设置密码背景效果
	 * 
	 * @param type
	 * @param vws
	 */
	public static void setPswdTipsBg(int type, View... vws) {
		// vws must hold at least three views; an unknown type changes nothing.
		switch (type) {
		case PSWD_WEAK:
			vws[0].setBackgroundResource(PSWD_WEAK_TIP_COLOR);
			vws[1].setBackgroundResource(PSWD_DEFAULT_TIP_COLOR);
			vws[2].setBackgroundResource(PSWD_DEFAULT_TIP_COLOR);
			break;
		case PSWD_SOSO:
			vws[0].setBackgroundResource(PSWD_WEAK_TIP_COLOR);
			vws[1].setBackgroundResource(PSWD_SOSO_TIP_COLOR);
			vws[2].setBackgroundResource(PSWD_DEFAULT_TIP_COLOR);
			break;
		case PSWD_STRONG:
			vws[0].setBackgroundResource(PSWD_WEAK_TIP_COLOR);
			vws[1].setBackgroundResource(PSWD_SOSO_TIP_COLOR);
			vws[2].setBackgroundResource(PSWD_STRONG_TIP_COLOR);
			break;
		case PSWD_DEFAULT:
			vws[0].setBackgroundResource(PSWD_DEFAULT_TIP_COLOR);
			vws[1].setBackgroundResource(PSWD_DEFAULT_TIP_COLOR);
			vws[2].setBackgroundResource(PSWD_DEFAULT_TIP_COLOR);
			break;
		default:
			break;
		}

	}

	/**
	 * 判断密码强度等级
	 * 
	 * @param pass
	 * @return
	 */
	public static int pswdStrengthType(String pass) {
		len = pass.length();
		if (len != 0) {

			// Length adds 1 point up to 5 characters, 2 up to 10, otherwise 3.
			if (len <= 5)
				points++;
			else if (len <= 10)
				points += 2;
			else
				points += 3;
			for (int i = 0; i < len; i++) {
				c = pass.charAt(i);
				// Each character class scores only on its first appearance: 1 for lowercase,
				// uppercase, digit or '_'/'@', and 2 for any other character.
				if (c >= 'a' && c <= 'z') {
					if (low == 0) {
						points += 1;
					}
					low = 1;
				} else if (c >= 'A' && c <= 'Z') {
					if (up == 0) {
						points += 1;
					}
					up = 1;
				} else if (c >= '0' && c <= '9') {
					if (no == 0) {
						points += 1;
					}
					no = 1;
				} else if (c == '_' || c == '@') {
					if (spl == 0) {
						points += 1;
					}
					spl = 1;
				} else {
					if (xtra == 0) {
						points += 2;
					}
					xtra = 1;
				}
			}
			// Example: "abc123" scores 2 for length, plus 1 lowercase, plus 1 digit = 4, giving
			// PSWD_SOSO.
			if (points <= 3) {
				setInitData();
				return PSWD_WEAK;
			} else if (points <= 6) {
				setInitData();
				return PSWD_SOSO;
			} else if (points <= 9) {
				setInitData();
				return PSWD_STRONG;
			} else {
				setInitData();
				return PSWD_DEFAULT;
			}
		}
		// An empty password returns PSWD_DEFAULT without touching the counters.
		return PSWD_DEFAULT;
	}

	public static void setInitData() {
		points = 0;
		len = 0;
		up = 0;
		low = 0;
		no = 0;
		xtra = 0;
		spl = 0;
	}

}
