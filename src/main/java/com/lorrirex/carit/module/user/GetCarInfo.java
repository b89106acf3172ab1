/*
 * Looks up the vehicle record for the VIN stored in UserInfo through a DfnAppHttpClient call run
 * in an AsyncTask, and delivers the parsed list to a Handler supplied by the caller. getPersonInfo
 * shows the loading dialog and sends the VIN in the background. onPostExecute then checks the
 * result type, the error code and the business error code before parsing. If no VIN is stored, it
 * opens FilterFragmentActivity with the MODIFY_INFO fragment id and asks for a VIN instead. No
 * failure path sends a handler message.
 */
package com.lorrirex.carit.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.dialog.FlippingLoadingDialog;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.type.UserInfo;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.constant.FragmentID;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取默认车辆信息
 */
public class GetCarInfo extends DfnSherlockActivity {

    private static final String TAG = "GetCarInfo";
    private Context mContext;
    /**
     * Receives one message per successful lookup, carrying the car list text under the bundle key
     * carInfo.
     */
    private Handler mHandler;

    /**
     * The dialog built here is the one the task shows before sending and checks when the reply
     * arrives.
     */
    public GetCarInfo(Context context, Handler handler) {
        // Built with new and never started, so onCreate does not set these; the caller's context
        // serves in its place.
        application = (CarItApplication) context.getApplicationContext();
        mLoadingDialog = new FlippingLoadingDialog(context, context.getString(R.string.getting));
        mContext = context;
        mHandler = handler;
    }

    public void getPersonInfo() {

        UserInfo userinfo = UserInfo.getInstance(mContext);
        final String vinstr = userinfo.getVin();

        if (!StringUtils.isBlank(vinstr)) {
            putAsyncTask(new AsyncTask<Void, Void, HashMap>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mLoadingDialog.show();
                }

                @Override
                protected HashMap doInBackground(Void... params) {
                    HashMap result = new HashMap();

                    try {
                        DfnAppHttpClient hc = new DfnAppHttpClient(
                                mContext, application);

                        HashMap<String, Object> send_params = new HashMap<String, Object>();
                        send_params.put("VIN", vinstr);
                        ServiceConfigBean serviceConfigBean = new ServiceConfigBean(
                                "2001", "20010012");
                        // The VIN is sent under the key VIN. The result map is read for
                        // return_type and, on success, for a DataResult under return_data.
                        result = hc.verifySend(send_params, serviceConfigBean);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception while building or sending the request therefore ends in the
                        // server-busy toast.
                        result.put("return_type", 3);
                    }

                    return result;
                }

                @Override
                protected void onPostExecute(HashMap result) {
                    super.onPostExecute(result);

                    // The result is handled only while the loading dialog is still showing. If the
                    // dialog was dismissed first, the reply is dropped with no toast or message.
                    if (mLoadingDialog.isShowing()) {
                        dismissLoadingDialog();

                        int return_type = StringUtils.toInt(result.get("return_type"));

                        // return_type 0 shows a prompt to enable the network, and 3 shows a
                        // server-busy prompt. Any other value is treated as a reply holding a
                        // DataResult.
                        if (return_type == 0) {
                            UIHelper.ToastMessage(mContext, "请打开网络连接后重试！");
                        } else if (3 == return_type) {
                            UIHelper.ToastMessage(mContext, "服务器忙，请稍后再试！");
                        } else {
                            String jsonStr = new String();
                            DataResult dataResult = (DataResult) result.get("return_data");

                            // Both codes must match, compared ignoring case: first the error code
                            // 0000, then the business code 20010000. A mismatch in either is only
                            // logged.
                            if (!"0000".equalsIgnoreCase(dataResult
                                    .getErrorCode())) {

                                Logger.e(TAG,
                                        "获取个人信息失败：" + dataResult.toString());

                            } else if (!"20010000".equalsIgnoreCase(dataResult
                                    .getBusinessErrorCode())) {

                                Logger.e(TAG,
                                        "获取个人信息失败：" + dataResult.toString());

                            } else {
                                try {
                                    jsonStr = dataResult.getResult();

                                    ObjectMapper mapper = JsonUtil
                                            .getJsonObjectMapper();
                                    // The list is bound with the raw ArrayList.class, so the
                                    // declared element type HashMap<String, String> is not checked
                                    // at runtime.
                                    ArrayList<HashMap<String, String>> list = mapper
                                            .readValue(jsonStr, ArrayList.class);

                                    Log.e("我的账号", list.toString());

                                    Message msg = mHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    // The handler receives the list's toString text, not the JSON
                                    // string read from the reply.
                                    bundle.putString("carInfo", list.toString());
                                    msg.setData(bundle);
                                    msg.sendToTarget();

                                } catch (Exception e) {
                                    Logger.e(TAG, "", e);
                                }
                            }
                        }
                    }
                }

            });
        }else{
        	
        	// Starts FilterFragmentActivity on the MODIFY_INFO fragment and finishes, then shows a
        	// toast asking the user to enter the VIN and log in again.
        	Intent detailIntent = new Intent(mContext, FilterFragmentActivity.class);
			Bundle detailData= new Bundle();
			detailData.putInt(FragmentID.FRAGMENT_ID, FragmentID.MODIFY_INFO);
			detailIntent.putExtras(detailData);
			mContext.startActivity(detailIntent);
			finish();
        	UIHelper.ToastMessage(mContext.getApplicationContext(), "请填写VIN号后重新登录");
        }

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

}
