/*
 * Screen that lists booking information in a pull-to-refresh list. Every load, whether on start,
 * on a pull down, on a pull up or from the refresh button, runs a GetAgencyBookingInfoTask with
 * the same list view, footer, adapter and data list. The last task argument is 0 for every load
 * except a pull up, which passes 1. The data list is created once, so rebuilding the views hands
 * the same list to a new adapter.
 */
package com.lorrirex.carit.carserver.agent;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrirex.carit.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ClassName:AgencyBookingInfoActivity <br>
 * Function: 预约信息页面
 */
public class AgencyBookingInfoActivity extends DfnSherlockActivity implements View.OnClickListener {

    public static int lastId = 0;

    private PullToRefreshListView mPullRefreshListView;

    /**
     * Final and shared between the adapter and every task; it is created once and passed to every
     * adapter this screen builds.
     */
    private final ArrayList<HashMap<String, Object>> lvAgencybookingsData = new ArrayList<HashMap<String, Object>>();
    private ListViewAgencyBookingInfoAdapter lvAgencybookingsAdapter;
    private View lvAgencybookings_footer;
    private ListView lvAgencybookings;

    private ImageButton ibtBack;

    private TextView tvTitle;
    private Button refreashBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.agencybookinginfo_activity);

        // initViews must run before initEvents and the task, because both use mPullRefreshListView
        // and the adapter created there.
        initViews();
        initEvents();
        putAsyncTask(new GetAgencyBookingInfoTask(this, application, mPullRefreshListView, lvAgencybookings_footer,
                lvAgencybookingsAdapter, lvAgencybookingsData, 0));
    }

    @Override
    protected void initViews() {
        ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
        tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
        refreashBt = (Button) findViewById(R.id.right_option_bt);
        tvTitle.setText(R.string.agencybookinginfo_title);

        ibtBack.setOnClickListener(this);

        refreashBt.setOnClickListener(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.agencybookinginfo_list);
        // The adapter reads lvAgencybookingsData, so whatever the task puts in that list is what
        // appears once the adapter is notified.
        lvAgencybookingsAdapter = new ListViewAgencyBookingInfoAdapter(this, lvAgencybookingsData,
                R.layout.agencybookinginfo_listitem);
        lvAgencybookings = mPullRefreshListView.getRefreshableView();
        lvAgencybookings.setAdapter(lvAgencybookingsAdapter);

        // Inflated but not attached here; it is passed to each task.
        lvAgencybookings_footer = (View) getLayoutInflater().inflate(R.layout.listview_footer, null);

    }

    @Override
    protected void initEvents() {
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Lets the user keep scrolling while a load is running.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Label shows the current date, time and year in abbreviated form as the last
                // update time.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                putAsyncTask(new GetAgencyBookingInfoTask(AgencyBookingInfoActivity.this, application,
                        mPullRefreshListView, lvAgencybookings_footer, lvAgencybookingsAdapter,
                        lvAgencybookingsData, 0));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull up passes 1 as the last argument; every other load passes 0.
                putAsyncTask(new GetAgencyBookingInfoTask(AgencyBookingInfoActivity.this, application,
                        mPullRefreshListView, lvAgencybookings_footer, lvAgencybookingsAdapter,
                        lvAgencybookingsData, 1));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_top_bar_back:
            finish();
            break;
        // 刷新时
        case R.id.right_option_bt:
            // Re-inflates the whole layout, so views are found and listeners attached again on the
            // new view tree. The data list field keeps its contents and is given to the new
            // adapter.
            setContentView(R.layout.agencybookinginfo_activity);
            initViews();
            initEvents();
            putAsyncTask(new GetAgencyBookingInfoTask(this, application, mPullRefreshListView, lvAgencybookings_footer,
                    lvAgencybookingsAdapter, lvAgencybookingsData, 0));
            break;
        default:
            break;
        }
    }

    private static final String TAG = "AgencyBookingInfoActivity";
}
