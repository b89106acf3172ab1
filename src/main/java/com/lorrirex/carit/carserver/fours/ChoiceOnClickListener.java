/*
 * Handles a click in a dialog by recording the chosen item index and then starting a call to the
 * matching number in tels.
 */
package com.lorrirex.carit.carserver.fours;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class ChoiceOnClickListener implements DialogInterface.OnClickListener {

	private int which;// 当前选中的哪一项

	/**
	 * 获取当前选中的哪一项
	 * 
	 * @return
	 */
	public int getWhich() {
		return which;
	}

	private Context context;// 上下文
	private String[] tels;// 要拨打的所有号码

	public ChoiceOnClickListener(Context context,String[] tels) {
		this.which = 0;
		this.context = context;
		this.tels = tels;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		this.which = which;
		// 1、获取当前选中要拨打的号码
		int choiceWhich = this.getWhich();
		// The dialog's index is used directly, so the dialog items must follow the same order as
		// tels, and the index must be within its bounds.
		String tel = tels[choiceWhich];
		// 2、使用隐式意图来拨打电话
		// 2.1 确定动作
		// 2.2 确定数据
		Uri telUri = Uri.parse("tel:" + tel);
		// ACTION_CALL places the call without opening the dialer first, which requires the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, telUri);
		context.startActivity(intent);
	}

}
