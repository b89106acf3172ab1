/*
 * Builds and sends one socket request for a given request index. accessToNet stores the context,
 * writes the parameters for that index onto the shared UserCommonInfoClass instance, and then
 * calls AnsySocketTask.loadData with the same index. The parameters come from the optional Bundle
 * and the saved user ID. The raw reply string is handed unchanged to the caller's
 * ResultDataListener. Indices the switch does not handle return without sending anything.
 */
package com.lorrirex.carit.module.activity;

import android.content.Context;
import android.os.Bundle;

import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.UserCommonInfoClass;
import com.lorrirex.carit.utils.SharePreferenceUtils;

public class AccessToNet {

	private static final String TAG = AccessToNet.class.getCanonicalName();

	/**
	 * Static and overwritten on every call, so loadData always receives the context passed to the
	 * current call.
	 */
	private static Context mContext;

	public interface ResultDataListener {
		void getResultData(String resulet);
	}

	public static void accessToNet(Context context, int index, Bundle args,
			final ResultDataListener l) {
		mContext = context;
		UserCommonInfoClass userInfoL = UserCommonInfoClass.getInstance();
		SharePreferenceUtils spUtils = SharePreferenceUtils.getInstance(mContext
				.getApplicationContext());
		String userId = spUtils.getString("userId");
		switch (index) {
		case SocketEntry.ACTIVIE_LIST:// 活动列表
			// Page 1 is used when no Bundle is given; a Bundle without "pageNum" yields 0 from
			// getInt. The page size is fixed at 10.
			int pageNum = 1;
			if (null != args) {
				pageNum = args.getInt("pageNum");
			}
			userInfoL.setUserId(userId);
			userInfoL.setPageNum(String.valueOf(pageNum));
			userInfoL.setPageSize("10");
			break;
		case SocketEntry.ACTIVIE_DETAIL:// 活动详情
			String activityNo = "";
			if (null != args) {
				activityNo = (String) args.get("activityNo");
			}
			userInfoL.setUserId(userId);
			userInfoL.setActionNo(activityNo);
			break;
		case SocketEntry.ACTIVIE_JOIN:// 活动参与
			String activityJoinNo = "";
			String actionJoinType = "";
			if (null != args) {
				activityJoinNo = (String) args.get("activityNo");
				actionJoinType = (String) args.get("actionJoinType");
			}
			userInfoL.setUserId(userId);
			userInfoL.setActionNo(activityJoinNo);
			userInfoL.setActionJoinType(actionJoinType);
			break;
		// Unlike the other cases, the user ID comes from the Bundle and not from preferences, and
		// with no Bundle no fields are set before sending.
		case 10410:// 活动参与次数提交
			if(null != args) {
				userId = args.getString("userId");
				String cardNo = args.getString("cardNo");
				String time = args.getString("time");
				userInfoL.setUserId(userId);
				userInfoL.setCardNo(cardNo);
				userInfoL.setSysTime(time);
			}
			break;
		case SocketEntry.DCM_QUERY:
			SharePreferenceUtils spUtils_zd = SharePreferenceUtils
					.getInstance(mContext.getApplicationContext());
			String dcmNo = spUtils_zd.getString("dcmNo");
			userInfoL.setDcmNo(dcmNo);
			break;
		case SocketEntry.USER_CARELESS:
			if(null != args) {
				String carNo = args.getString("carNo");
				String vin = args.getString("vin");
				String engine = args.getString("engine");
				userInfoL.setUserId(userId);
				userInfoL.setCarNo(carNo);
				userInfoL.setVin(vin);
				userInfoL.setEngine(engine);
			}
			break;
		default:
			// Unknown indices stop here, so no task is created and the listener is not called.
			return;
		}
		
		AnsySocketTask tastTest = new AnsySocketTask();
		// An exception thrown while starting the load is printed and swallowed; the listener is
		// then not called, so the caller gets no result.
		try {
			tastTest.loadData(mContext, index, new AnsySocketTask.BCallback() {

				@Override
				public void bcallback(String recvmsg) {
					l.getResultData(recvmsg);
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
