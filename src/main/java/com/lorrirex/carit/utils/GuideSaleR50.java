/*
 * Sends the user to the requested screen only when a dcmNo preference is stored, otherwise to
 * LeadR50Activity; goToBindOBD opens FilterFragmentActivity on its BIND_DCM fragment.
 */
package com.lorrirex.carit.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrirex.carit.constant.FragmentID;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.module.LeadR50Activity;

public class GuideSaleR50 {

	@SuppressWarnings("rawtypes")
	public static void leadR50(Context context, Class R50type) {
		String dcmState = SharePreferenceUtils.getInstance(context)
				.getString("dcmNo");
		// A null or empty dcmNo counts as unbound, so the lead screen replaces the requested
		// class.
		if (null == dcmState || dcmState.equals("")) {
			ActivityManage.startActivityWithoutData(context,
					LeadR50Activity.class);
		} else {
			ActivityManage.startActivityWithoutData(context, R50type);
			// Only a HistoryRecordActivity target also triggers the FTPCommonsNet write, matched
			// by simple class name.
			if(R50type.getSimpleName().equals("HistoryRecordActivity"))
				FTPCommonsNet.writeFile(context, "117", null,null);
		}

	}

	public static void goToBindOBD(Context context) {
		Intent intent = new Intent(context, FilterFragmentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(FragmentID.FRAGMENT_ID, FragmentID.BIND_DCM);
		bundle.putInt("hide", 1);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
