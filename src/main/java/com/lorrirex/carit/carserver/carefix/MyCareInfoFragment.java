/*
 * Shows one booking type's maintenance bookings in a pull-to-refresh list and lets the user cancel
 * a booking from a row. The booking type comes from the fragment arguments and is sent with the
 * vehicle VIN by LoadDataTask, which replaces the list on header pulls, appends on footer pulls
 * and advances the LAST_ID cursor from the last row received. MaintainAdapter calls back onCancel
 * with an order number and a row position. After confirmation, CancelTask sends the cancel
 * request, marks the row locally and triggers a header refresh so the list is reloaded from the
 * server. The data list, the adapter and the loading dialog are created in onCreate and outlive
 * any single view, so every task and every recreated view shares them.
 */
package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.dialog.CustomDialog;
import com.lorrirex.carit.carserver.dialog.FlippingLoadingDialog;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.view.PullToRefreshView;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCareInfoFragment extends Fragment implements MaintainAdapter.OnCancelListener{
    private View mContentView;
    private PullToRefreshView p2rv_coin_rank;
    private ListView listview;
    private BaseAdapter adapter;
    private List<Map<String, String>> data;
    /**
     * Read from the "ParamKey" argument each time the view is created, and sent as BOOKING_TYPE by
     * every load.
     */
    private int BOOKING_TYPE;
    /**
     * Paging cursor holding the REPAIR_BOOKING_ID of the last row of the latest batch. Footer
     * loads send it and header loads do not.
     */
    private int LAST_ID = 0;

    protected FlippingLoadingDialog mLoadingDialog;
    /**
     * Limits the automatic first load to once per fragment instance. When the view is recreated,
     * the rows already in data are shown again without a new request.
     */
    private boolean firstEnter = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 初始化数据 */
        data = new ArrayList<Map<String,String>>();
        // Passing this registers the fragment as the adapter's cancel listener, which is how
        // onCancel gets called.
        adapter = new MaintainAdapter(getActivity(), data, this);
        mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求中");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_careinfo, null);
        // BOOKING_TYPE is read before initView, so the first load triggered below already sends
        // it.
        BOOKING_TYPE = getArguments().getInt("ParamKey");
        initView();
        if (firstEnter) {
            firstEnter = false;
            p2rv_coin_rank.headerRefreshing();
        }
        return mContentView;
    }

    private void initView() {
        p2rv_coin_rank = (PullToRefreshView) mContentView.findViewById(R.id.p2rv_coin_rank);
        listview = (ListView) mContentView.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        p2rv_coin_rank.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener(){

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                new LoadDataTask(0).execute();
            }
        });
        p2rv_coin_rank.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener(){

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                new LoadDataTask(1).execute();
            }
        });
    }

    /**
     * Asks for confirmation before cancelling. One listener serves both buttons and tells them
     * apart by which, while orderNo and position are captured for the CancelTask that the positive
     * button starts.
     */
    @Override
    public void onCancel(final String orderNo, final int position) {
        android.content.DialogInterface.OnClickListener dialogListener = new android.content.DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        new CancelTask(orderNo, position).execute();
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        CustomDialog.Builder ibuilder = new CustomDialog.Builder(getActivity());
        ibuilder.setTitle(R.string.prompt);
        ibuilder.setMessage("是否取消预约");
        ibuilder.setPositiveButton(R.string.confirm, dialogListener);
        ibuilder.setNegativeButton(R.string.cancel, dialogListener);
        ibuilder.create().show();
    }

    /**
     * Loads pages keyed by VIN and booking type. One instance is made per pull because an
     * AsyncTask can only run once.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, HashMap>{
        /** 0：头部刷新，1：底部刷新*/
        private int loadType;

        private CarItApplication app;
        private Map<String, Object> userInfo;
        public LoadDataTask(int loadType){
            this.loadType = loadType;
            app = CarItApplication.getInstance();
            userInfo = (Map<String, Object>)app.getDecryUserLoginInfo();
        }
        @Override
        protected HashMap doInBackground(Void... params) {
            HashMap mParams = new HashMap<String,Object>();

            // The VIN is read from shared preferences. CURRENT_PAGE stays 1 and LAST_ID does the
            // paging.
            mParams.put("VIN", SharePreferenceUtils.getInstance(app).getString("vin"));
            mParams.put("BOOKING_TYPE", BOOKING_TYPE);
            mParams.put("PAGE_SIZE", 10);
            mParams.put("CURRENT_PAGE", 1);
            // Only footer loads send the cursor, so a header load always fetches the newest page.
            if (loadType == 1)
                mParams.put("LAST_ID", LAST_ID);

            DfnAppHttpClient hc = new DfnAppHttpClient(MyCareInfoFragment.this.getActivity(), app);
            HashMap resultData = null;
            try {
                resultData = hc.verifySend(mParams, new ServiceConfigBean("2001","20010002"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }
        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(HashMap result) {
            super.onPostExecute(result);
            try {
                // Stops the refresh animation before any branch, so it ends even on the early
                // return below.
                p2rv_coin_rank.setRefreshComplete();
                if (result == null) {
                    Toast.makeText(getActivity(),"网络错误", Toast.LENGTH_SHORT).show();
                } else {
                    int return_type = StringUtils.toInt(result.get("return_type"));
                    // An empty map is treated like return_type 3 and shown as server busy.
                    if (result.isEmpty() || 3 == return_type) {
                        Toast.makeText(getActivity(),"服务器忙，请稍后再试！", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    DataResult dataResult = (DataResult) result.get("return_data");
                    if (dataResult != null && "0000".equalsIgnoreCase(dataResult.getErrorCode())) {
                        // The literal two-character text "" as the result means no rows, and it is
                        // shown as no more data.
                        if (!"\"\"".equals(dataResult.getResult())) {
                            ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
                            try {
                                List<Map<String,String>> newData = mapper.readValue(dataResult.getResult(),ArrayList.class);
                                // Header loads replace the rows and footer loads append. For
                                // example, 10 rows shown plus 10 from a footer load gives 20.
                                if (loadType == 0) {
                                    data.clear();
                                }
                                data.addAll(newData);
                                adapter.notifyDataSetChanged();

                                // The last row of this batch becomes the cursor for the next
                                // footer load. For example, an ID of "42" makes that load send
                                // LAST_ID 42.
                                Map<String, String> lastItem = newData.get(newData.size() - 1);
                                LAST_ID = StringUtils.toInt(lastItem.get("REPAIR_BOOKING_ID"));

                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            } catch (JsonMappingException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getActivity(), "没有更多数据了",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "更新数据失败",Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sends the cancel request for one order while the shared loading dialog is shown, then
     * reports the outcome with a toast.
     */
    private class CancelTask extends AsyncTask<Void, Void, HashMap>{

        private CarItApplication app;
        private String orderNo;
        private int position;
        private Context context;
        public CancelTask(String orderNo, int position){
            this.orderNo = orderNo;
            this.position = position;
            app = CarItApplication.getInstance();
            // The context is taken when the task is built on the UI thread, then reused in the
            // background and in onPostExecute.
            context = MyCareInfoFragment.this.getActivity();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog.setText("正在取消...");
            mLoadingDialog.show();

        }
        @Override
        protected HashMap doInBackground(Void... param) {
            HashMap result = new HashMap<String,Object>();
            try {
                DfnAppHttpClient hc = new DfnAppHttpClient(context, app);
                HashMap<String,Object> send_params = new HashMap<String,Object>();
                send_params.put("RESERVE_ORDER_CODE", orderNo);
                ServiceConfigBean serviceConfigBean =  new ServiceConfigBean("2001","20010028");
                result = hc.verifySend(send_params, serviceConfigBean);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in the request becomes return_type 3, so onPostExecute shows the
                // server busy message.
                result.put("return_type", 3);
            }
            return result;
        }

        @Override
        protected void onPostExecute(HashMap result) {
            // The dialog is dismissed before any branch, so it closes on every outcome.
            mLoadingDialog.dismiss();
            int return_type = StringUtils.toInt(result.get("return_type"));
            if(return_type == 0)//没网
            {
                UIHelper.ToastMessage(context, "请打开网络连接后重试！");
            }

            else if (3 == return_type) {
                UIHelper.ToastMessage(context, "服务器忙，请稍后再试！");
            } else {
                DataResult dataResult = (DataResult) result.get("return_data");
                // Success needs both the error code "0000" and the business code "20010000", and a
                // mismatch in either shows the same failure toast.
                if (!"0000".equalsIgnoreCase(dataResult.getErrorCode())) {
                    String msg = "取消预约失败";
                    UIHelper.ToastMessage(context, msg);
                } else if (!"20010000".equalsIgnoreCase(dataResult.getBusinessErrorCode())) {
                    String msg = "取消预约失败";
                    UIHelper.ToastMessage(context, msg);
                } else {
                    UIHelper.ToastMessage(context, "取消预约成功");
                    // Marks the row at the captured position with CONFIRM_STATUE "2" so the list
                    // reflects the cancel at once. The header refresh then reloads the list from
                    // the server, replacing data and setting LAST_ID from the new first page.
                    data.get(position).put("CONFIRM_STATUE", "2");
                    adapter.notifyDataSetChanged();
                    p2rv_coin_rank.headerRefreshing();
                }
            }

        }

    }
}
