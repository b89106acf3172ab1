/*
 * Loads the emergency-help phone list for the rescue screen on a background thread, either from
 * the application's object cache or from the router through DfnAppHttpClient.openSend.
 * onPreExecute clears the shared list and builds the cache key and request params on the UI
 * thread. doInBackground chooses between cache and network and fills resultData. onPostExecute
 * sorts each entry by HELP_TYPE into the insurer adapter list, the dealer views or the hotline
 * views. Fresh network data is saved back under the same key, and each failure path shows the
 * noNetUrgentPhoneCall header instead.
 */
package com.lorrirex.carit.carserver.save;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 说明：<br>查询救援信息异步请求任务类<br>
 * <p>
 */
public class GetUrgentSaveTask extends AsyncTask<Void, Void, HashMap> {
    
    /** log tag */
    private static final String TAG = "GetUrgentSaveTask";
    private DfnSherlockActivity activity;
    private CarItApplication application;
    private PullToRefreshListView mPullRefreshListView;
    private View lvInsurePhones_header;
    private View lvInsurePhones_footer;
    private ListViewInsurePhonesAdapter lvInsurePhonesAdapter;
    /**
     * Shared with the adapter; it is cleared at the start and refilled only with insurer entries.
     */
    private ArrayList<HashMap<String, String>> lvInsurePhonesData;
    private TextView dlr_connettel;
    private TextView dlr_name;
    private TextView eightzerozero_connettel;
    private TextView eightzerozero_name;
    private RelativeLayout dlr_layout;
    /**
     * Cache key prefix. onPreExecute appends the VIN when logged in, or "#" otherwise; for
     * example, VIN ABC123 gives urgentsavelist_ABC123.
     */
    String key = "urgentsavelist_";
    /**
     * Replaced by the map from openSend, or filled with return_list from the cache or with
     * return_type 3 after an exception.
     */
    HashMap resultData = new HashMap();
    HashMap<String, Object> mapParams = new HashMap<String, Object>();
    private boolean isRefresh;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask runs these in that order and
     * makes the value visible to the UI thread.
     */
    private boolean readCache;
    ServiceConfigBean serviceConfigBean = null;
    
    /**
     * Header shown in place of the list whenever loading fails.
     */
    private View noNetUrgentPhoneCall;
    
    public GetUrgentSaveTask(DfnSherlockActivity activity, CarItApplication application,
            PullToRefreshListView mPullRefreshListView, View lvInsurePhones_header,
            View lvInsurePhones_footer, ListViewInsurePhonesAdapter lvInsurePhonesAdapter,
            ArrayList<HashMap<String, String>> lvInsurePhonesData, RelativeLayout dlr_layout, TextView dlr_name, 
            TextView dlr_connettel, TextView eightzerozero_name, TextView eightzerozero_connettel, View noNetUrgentPhoneCall,
            boolean isRefresh) {
        this.activity = activity;
        this.application = application;
        this.mPullRefreshListView = mPullRefreshListView;
        this.lvInsurePhones_header = lvInsurePhones_header;
        this.lvInsurePhones_footer = lvInsurePhones_footer;
        this.lvInsurePhonesAdapter = lvInsurePhonesAdapter;
        this.lvInsurePhonesData = lvInsurePhonesData;
        this.dlr_layout = dlr_layout;
        this.dlr_name = dlr_name;
        this.dlr_connettel = dlr_connettel;
        this.eightzerozero_name = eightzerozero_name;
        this.eightzerozero_connettel = eightzerozero_connettel;
        this.isRefresh = isRefresh;
        this.noNetUrgentPhoneCall = noNetUrgentPhoneCall;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPreExecute() {
        // The shared list is emptied before anything is shown. The footer is removed so that a
        // footer from an earlier empty result is not left in place when it may be added again.
        lvInsurePhonesData.clear();
        activity.setSupportProgressBarIndeterminateVisibility(true);
        mPullRefreshListView.getRefreshableView().removeFooterView(
                lvInsurePhones_footer);

        // A VIN from shared preferences is sent only for a logged-in user; anonymous requests send
        // no VIN and share the single "#" cache entry.
        if (application.isLogin()) {
            String vin = SharePreferenceUtils.getInstance(activity).getString("vin");
            mapParams.put("VIN", vin);
            key += vin;
        } else {
            key += "#";
        }
        serviceConfigBean = new ServiceConfigBean("2001", "20010049");
        super.onPreExecute();
    }

    @Override
    protected HashMap doInBackground(Void... params) {
        // The cache is used whenever offline, or when the application reports the key as cached
        // and this is not a refresh. Online with isRefresh true always goes to the network.
        readCache = !application.isNetworkConnected() || (application.isReadDataCache(key) && !isRefresh);
        if (readCache) {
            // 读取缓存数据
            ArrayList<HashMap<String, String>> newData = new ArrayList<HashMap<String,String>>();
            newData = (ArrayList<HashMap<String, String>>) application
                    .readObject(key);
            // A missing cache entry becomes an empty list, so onPostExecute can iterate without a
            // null check.
            if (newData == null) {
                newData = new ArrayList<HashMap<String, String>>();
            }
            resultData.put("return_list", newData);
        } else {
            try {
                // 提交请求
                DfnAppHttpClient hc = new DfnAppHttpClient(activity, application);
                // openSend returns a new map that replaces resultData; its return_type is 0 if
                // offline at that moment or 2 after a request.
                resultData = hc.openSend(mapParams, serviceConfigBean);
            } catch (Exception e) {
                e.printStackTrace();
                // 3 marks a thrown exception; onPostExecute handles it like 0 and shows the
                // fallback header.
                resultData.put("return_type", 3);
            }
        }

        return resultData;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(HashMap result) {
        super.onPostExecute(result);
        activity.setSupportProgressBarIndeterminateVisibility(false);
        mPullRefreshListView.onRefreshComplete();
        
        // Cached results skip every error check and are not written back; the list header is added
        // before the rows load.
        if (readCache) {
            //读取缓存数据
            mPullRefreshListView.getRefreshableView().addHeaderView(lvInsurePhones_header);
            ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) result.get("return_list");
            if (!application.isLogin()) {
                //未登陆，缓存的数据需要去掉经销商
                dlr_layout.setVisibility(View.GONE);
            }
            // Entries are routed by HELP_TYPE, ignoring case. Insurer rows go to the adapter list,
            // and an 800 entry sets fixed texts on the hotline views whatever its own fields hold.
            // Any other type overwrites the dealer name and phone, so with several such entries
            // the last one wins.
            for (int i=0; i<list.size(); i++) {
                HashMap<String, String> item = list.get(i);
                if ("insurer".equalsIgnoreCase(item.get("HELP_TYPE"))) {
                    lvInsurePhonesData.add(item);
                } else if ("800".equalsIgnoreCase(item.get("HELP_TYPE"))) {
                    //TODO 如果800号码改动，敏捷点是这里
                    eightzerozero_name.setText("400");
                    eightzerozero_connettel.setText("4000000000");
                } else {
                    dlr_name.setText(item.get("COUNTY_NAME"));
                    dlr_connettel.setText(item.get("HELP_PHONE"));
                }
            }
            lvInsurePhonesAdapter.loadData(lvInsurePhonesData);
            return;
        }
        try {
            // return_type is 0 when offline, 3 after an exception, or 2 when a DataResult is
            // present.
            int return_type = StringUtils.toInt(result.get("return_type"));
            if (return_type == 0) {
                //连接失败 
                addUrgentPhoneCallView();
                return;
            } else if (3 == return_type) {
                addUrgentPhoneCallView();
                return;
            }
            DataResult dataResult = (DataResult) result.get("return_data");
            Logger.e(TAG, "获取消息dataResult：" + dataResult.toString());
            // Checked in order: the router error code, then a result that is the JSON empty string
            // "\"\"", then normal data.
            if (!"0000".equalsIgnoreCase(dataResult.getErrorCode())) {
                // 路由连接失败
                addUrgentPhoneCallView();
            } else if ("\"\"".equals(dataResult.getResult())) {
                //没有数据
                TextView lvInsurePhones_foot_more = (TextView) lvInsurePhones_footer.findViewById(R.id.listview_foot_more);
                // With no data, pull-to-refresh is limited to pulling from the start, and the
                // footer shows the empty message instead of the list header.
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                lvInsurePhones_foot_more.setText(R.string.getdata_empty);
                mPullRefreshListView.getRefreshableView().addFooterView(lvInsurePhones_footer);
            } else {
                //正常返回数据
                mPullRefreshListView.getRefreshableView().addHeaderView(lvInsurePhones_header);
                lvInsurePhonesData.clear();
                ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
                // With default settings Jackson turns each JSON object into a LinkedHashMap, which
                // is a HashMap, so the element casts in the loop below hold.
                ArrayList<HashMap<String, String>> list = mapper.readValue(
                        dataResult.getResult(),
                        ArrayList.class);
                
                if (!application.isLogin()) {
                  //未登陆，缓存的数据需要去掉经销商
                    dlr_layout.setVisibility(View.GONE);
                }
                
                for (int i=0; i<list.size(); i++) {
                    HashMap<String, String> item = list.get(i);
                    String help_type = item.get("HELP_TYPE");
                    if ("insurer".equalsIgnoreCase(help_type)) {
                        lvInsurePhonesData.add(item);
                    } else if ("800".equalsIgnoreCase(help_type)) {
                        //TODO 如果800号码改动，敏捷点是这里
                        eightzerozero_name.setText("400");
                        eightzerozero_connettel.setText("4000000000");
                    } else {
                        dlr_name.setText(item.get("COUNTY_NAME"));
                        dlr_connettel.setText(item.get("HELP_PHONE"));
                    }
                }
                Logger.i(TAG, "获取保险公司成功：" + dataResult.getResult());
                lvInsurePhonesAdapter.loadData(lvInsurePhonesData);
                //缓存数据
                application.saveObject(list, key);
            }
        } catch (Exception e) {
            // Any parse or cast failure, including a null DataResult, falls back to the phone-call
            // header.
            addUrgentPhoneCallView();
        }
    }

    /**
     * Adds the fallback header and makes its hotline row dial whatever number its text view shows
     * at the time of the tap.
     */
    private void addUrgentPhoneCallView() {
        mPullRefreshListView.getRefreshableView().addHeaderView(noNetUrgentPhoneCall);
        RelativeLayout eightzerozeroLayout = (RelativeLayout) noNetUrgentPhoneCall.findViewById(R.id.eightzerozero_layout);
        eightzerozeroLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Records the tap through FTPCommonsNet before dialing.
                FTPCommonsNet.writeFile(activity, "ac0803", null, null);
                // The number is read from inside the clicked row, so the dialed number follows the
                // layout text rather than fetched data.
                TextView eightzerozero_connet_tel = (TextView) v.findViewById(R.id.eightzerozero_connettel);
                String eightzerozero_tel = eightzerozero_connet_tel.getText().toString();
                UIHelper.CallPhoneDirect(activity.getApplicationContext(), eightzerozero_tel);
            }
        });
    }
}
