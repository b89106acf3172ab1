/*
 * Lists agency booking records in a pull-to-refresh list and lets the user open the booking form
 * from the title bar. Pulling the header starts a LoadDataTask that replaces the list, and pulling
 * the footer starts one that appends to it. Both run the same request in the background, then
 * merge the parsed JSON rows on the UI thread into the data list that the adapter reads. The
 * LAST_ID field carries the paging cursor from one load to the next, so a footer load depends on
 * an earlier successful load having set it.
 */
package com.lorrirex.carit.carserver.carefix;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.AgencybookingActivity;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.net.DfnAppHttpClient;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.view.PullToRefreshView;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAgencyBookingActivity extends DfnSherlockActivity implements View.OnClickListener{
    private PullToRefreshView p2rv_coin_rank;
    private ListView listview;
    private BaseAdapter adapter;
    /**
     * Rows shown by the adapter, each one JSON object's fields keyed by name. The adapter holds
     * this same list instance, so it is only changed in onPostExecute, followed by
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> data;
    /**
     * Paging cursor: the REPAIR_BOOKING_ID of the last row of the most recent batch, sent only by
     * footer loads. It stays 0 until a load succeeds, so a footer pull before any success sends
     * LAST_ID 0.
     */
    private int LAST_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_booking);
        // initData must run before initViews, because initViews hands the adapter created here to
        // the ListView.
        initData();
        initViews();
        initEvents();
        // Starts the first load through the header refresh path, after initEvents has registered
        // the refresh listeners.
        p2rv_coin_rank.headerRefreshing();
    }

    private void initData() {
        data = new ArrayList<Map<String,String>>();
        adapter = new AgencyAdapter(this, data);
    }

    @Override
    protected void initViews() {
        p2rv_coin_rank = (PullToRefreshView) findViewById(R.id.p2rv_coin_rank);
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);

        ((TextView)findViewById(R.id.tv_title)).setText("代办预约");
        TextView tv_text_right = (TextView)findViewById(R.id.tv_text_right);
        tv_text_right.setText("预约");
        tv_text_right.setVisibility(View.VISIBLE);
        tv_text_right.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_back).setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_text_right:
                ActivityManage.startActivityWithoutData(this, AgencybookingActivity.class);
                break;
            default:
                break;
        }
    }
    /**
     * Fetches one page of bookings off the UI thread and applies it on the UI thread. A new
     * instance is created for each pull because an AsyncTask can only be executed once.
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
            SharePreferenceUtils.getInstance(MyAgencyBookingActivity.this).getString("icCardNo");

            // The card number is read from shared preferences. CURRENT_PAGE is always 1, and
            // paging relies on LAST_ID instead.
            mParams.put("IC_CARD_NO", SharePreferenceUtils.getInstance(app).getString("icCardNo"));
            mParams.put("PAGE_SIZE", 10);
            mParams.put("CURRENT_PAGE", 1);
            // Only footer loads send the cursor, so a header load always asks for the newest page.
            if (loadType == 1)
                mParams.put("LAST_ID", LAST_ID);


            DfnAppHttpClient hc = new DfnAppHttpClient(MyAgencyBookingActivity.this, app);
            HashMap resultData = null;
            try {
                resultData = hc.verifySend(mParams, new ServiceConfigBean("2001","20010023"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is null when verifySend throws, and onPostExecute reports that as a network
            // error.
            return resultData;
        }
        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(HashMap result) {
            super.onPostExecute(result);
            try {
                // Ends the refresh animation first, so it stops on every outcome, including the
                // early return below.
                p2rv_coin_rank.setRefreshComplete();
                if (result == null) {
                    Toast.makeText(MyAgencyBookingActivity.this,"网络错误", Toast.LENGTH_SHORT).show();
                } else {
                    int return_type = StringUtils.toInt(result.get("return_type"));
                    if (3 == return_type) {
                        Toast.makeText(MyAgencyBookingActivity.this,"服务器繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    DataResult dataResult = (DataResult) result.get("return_data");
                    if (dataResult != null && "0000".equalsIgnoreCase(dataResult.getErrorCode())) {
                        // A result equal to the two-character text "" (a JSON empty string) means
                        // the server has no rows, and it is reported as no more data.
                        if (!"\"\"".equals(dataResult.getResult())) {
                            ObjectMapper mapper = JsonUtil.getJsonObjectMapper();
                            try {
                                List<Map<String,String>> newData = mapper.readValue(dataResult.getResult(),ArrayList.class);
                                // Header loads replace the list and footer loads append to it. For
                                // example, with 10 rows shown, a footer load returning 10 more
                                // leaves 20 in the list.
                                if (loadType == 0) {
                                    data.clear();
                                }
                                data.addAll(newData);
                                adapter.notifyDataSetChanged();

                                // Moves the cursor to the last row of this batch. For example, a
                                // batch ending with REPAIR_BOOKING_ID "57" makes the next footer
                                // load send LAST_ID 57.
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
                            Toast.makeText(MyAgencyBookingActivity.this, "没有更多数据了",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MyAgencyBookingActivity.this, "更新数据失败",Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
