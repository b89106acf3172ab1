/*
 * Static helpers that open the app's booking, dealer and verification screens, show toasts, dial a
 * number and build a masked display name. Each screen opener points an Intent at a target
 * Activity, starts it, then applies the same slide-in animation. Openers that use
 * startActivityForResult send their outcome to the calling Activity's onActivityResult with
 * request code 0. Every opener casts the Context to Activity, so callers must pass an Activity and
 * not an application Context, or a ClassCastException follows.
 */
package com.lorrirex.carit.carserver.utils;

import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.AgencyBookingInfoActivity;
import com.lorrirex.carit.carserver.agent.AgencybookingActivity;
import com.lorrirex.carit.carserver.carefix.AMapCityPickupActivity;
import com.lorrirex.carit.carserver.carefix.CareFixBookingFragmentActivity;
import com.lorrirex.carit.carserver.carefix.CareFixBookingInfoActivity;
import com.lorrirex.carit.carserver.carefix.DlrBookingTimeActivity;
import com.lorrirex.carit.carserver.carefix.DlrIndexableActivity;
import com.lorrirex.carit.carserver.carefix.MileagePriceActivity;
import com.lorrirex.carit.carserver.fours.CheckOutDlrLocation;
import com.lorrirex.carit.carserver.fours.CustomerVerifyActivityCase2;

/**
 * 功能：方便调用Activity的辅助类
 * @ClassName: UIHelper 
 */
public class UIHelper {
	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK before starting, yet the cast after startActivity still requires
	 * the Context to be an Activity.
	 */
	public static void showCustomerVerifyActivityCase2(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CustomerVerifyActivityCase2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// overridePendingTransition only takes effect when it is called right after startActivity,
		// so the animation call must stay directly after the start.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.swip_in, R.anim.swip_stay);
	}
	public static void showAgencyBookingInfoActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AgencyBookingInfoActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.swip_in,
				R.anim.swip_stay);
	}

	/**
	 * Reuses the caller's Intent, so any extras already put on it reach the target. setClass
	 * replaces any component that was set before.
	 */
	public static void showDlrShowInMapActivity(Context context, Intent intent) {
		intent.setClass(context, CheckOutDlrLocation.class);
		((Activity) context).startActivityForResult(intent, 0);
		((Activity) context).overridePendingTransition(R.anim.swip_in,
				R.anim.swip_stay);
	}

	/**
	 * Builds a fresh Intent with no extras and starts it for a result with request code 0; the
	 * outcome comes back through the caller's onActivityResult.
	 */
	public static void showDlrIndexableActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, DlrIndexableActivity.class);
		((Activity) context).startActivityForResult(intent, 0);
		((Activity) context).overridePendingTransition(R.anim.swip_in,
				R.anim.swip_stay);
	}

	public static void showMileagePriceActivity(Context context,Intent intent) {
		intent.setClass(context, MileagePriceActivity.class);
		((Activity) context).startActivityForResult(intent,0);
		((Activity) context).overridePendingTransition(R.anim.swip_in,
				R.anim.swip_stay);
	}

	public static void showDlrBookingTimeActivity(Context context,Intent intent) {
		intent.setClass(context, DlrBookingTimeActivity.class);
		((Activity) context).startActivityForResult(intent,0);
		((Activity) context).overridePendingTransition(R.anim.swip_in,
				R.anim.swip_stay);
	}
	public static void showCareFixBookingFragmentActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CareFixBookingFragmentActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.swip_in,
				R.anim.swip_stay);
	}
	
	public static void showCareFixBookingInfoActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CareFixBookingInfoActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.swip_in,
				R.anim.swip_stay);
	}
	
	public static void showAgencybookingActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AgencybookingActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.swip_in,
				R.anim.swip_stay);
	}
	public static void showAMapCityPickupActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AMapCityPickupActivity.class);
		((Activity) context).startActivityForResult(intent,0);
		((Activity) context).overridePendingTransition(R.anim.swip_in,
				R.anim.swip_stay);
	}
	
		/**
		 * Shows a short toast. The int overloads below take a string resource ID instead of
		 * literal text.
		 */
		public static void ToastMessage(Context cont, String msg) {
			Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
		}
		
		public static void ToastMessage(Context cont, int msg) {
			Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
		}
		
		/**
		 * time is passed straight through as the Toast duration, such as Toast.LENGTH_SHORT or
		 * Toast.LENGTH_LONG.
		 */
		public static void ToastMessage(Context cont, String msg, int time) {
			Toast.makeText(cont, msg, time).show();
		}
		
		public static void ToastMessage(Context cont, int msg, int time) {
			Toast.makeText(cont, msg, time).show();
		}
		
		/**
		 * ACTION_CALL places the call at once instead of opening the dialer, and it needs the
		 * CALL_PHONE permission. NEW_TASK lets a non-Activity Context start it. For example,
		 * phoneNum "12345" gives the URI tel:12345.
		 */
		public static void CallPhoneDirect(Context context, String phoneNum) {

			Uri telUri = Uri.parse("tel:" + phoneNum);				
		 	Intent intentBooking = new Intent(Intent.ACTION_CALL, telUri);
		 	intentBooking.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		 	context.startActivity(intentBooking);
		}
		
		/**
		 * Returns nickName unchanged and untrimmed when it has non-blank text. Otherwise it builds
		 * a name from custName, or returns "" when both are null or blank. Traces: ("Bo",
		 * anything) gives "Bo"; (" ", "Abc") gives "A * c"; (null, "Li") gives "L * ", because
		 * substring(2) of a two-character name is empty.
		 */
		public static String getDisplayName(String nickName, String custName){		
			if (nickName == null || nickName.trim().isEmpty()) {
				if (custName == null || custName.trim().isEmpty()) {
					nickName = "";
				} else {
					// A one-character name has no second character to hide, and substring(2) on it
					// would throw StringIndexOutOfBoundsException, so the star is only appended.
					if(custName.length() == 1){
						nickName = custName+" * ";								
					}else{
						// 以 * 遮盖姓名的第二个字符
						nickName = custName.substring(0, 1) + " * " + custName.substring(2);
					}						
				}
			}	
			return nickName;
		}
}
