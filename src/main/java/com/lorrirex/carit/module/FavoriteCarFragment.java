/*
 * Shows the car menu page and routes taps on its six menu rows and the inherited emergency button
 * to other screens. Layout inflation, view lookup and listener wiring run through the base
 * fragment's hooks: initLayoutView stores mContentView, which initViews then searches, and
 * setEvents uses the views found, so initLayoutView must run before initViews and initViews before
 * setEvents. Every tap first passes a short code to FTPCommonsNet.writeFile, then launches an
 * activity through ActivityManage; only the way-analysis row needs data, taken from the hosting
 * MainActivity.
 */
package com.lorrirex.carit.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseIndicatorFragment;
import com.lorrirex.carit.carserver.save.UrgentSaveActivity;
import com.lorrirex.carit.module.navigation.NavigationFragmentActivity;
import com.lorrirex.carit.module.partinglead.PartingLeadFragmentActivity;
import com.lorrirex.carit.module.searchcar.SearchCarActivity;
import com.lorrirex.carit.module.state.StateFragmentActivity;
import com.lorrirex.carit.module.user.MainInfoBean;
import com.lorrirex.carit.module.wayanalyze.WayAnalyzeActivity;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.ToastUtil;

/**
 * 爱车页面
 *
 */
public class FavoriteCarFragment extends BaseIndicatorFragment implements View.OnClickListener {

    /**
     * 行车分析
     */
    private RelativeLayout rlWayAnalyze;

    /**
     * 爱车状态
     */
    private RelativeLayout rlStatus;

    /**
     * 寻车
     */
    private RelativeLayout rlLocation;

    /**
     * 导航
     */
    private RelativeLayout rlNavigation;

    /**
     * 泊车引导
     */
    private RelativeLayout rlParting;

    /**
     * 紧急求助
     */
    private RelativeLayout rlEmergency;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so coming back from any screen launched below passes the code to
        // FTPCommonsNet.writeFile again.
        FTPCommonsNet.writeFile(mContext, "ac01", null, null);
    }

    @Override
    public View initLayoutView(LayoutInflater inflater) {
        // A null root with attachToRoot false means the layout's own root layout params are not
        // applied; the view is stored in mContentView for initViews to search.
        mContentView = inflater.inflate(R.layout.fragment_favorite_car, null, false);
        return mContentView;
    }

    @Override
    public void initViews() {
        rlWayAnalyze = (RelativeLayout) mContentView.findViewById(R.id.rl_menu_favcar_way_analyze);
        rlStatus = (RelativeLayout) mContentView.findViewById(R.id.rl_menu_favcar_status);
        rlLocation = (RelativeLayout) mContentView.findViewById(R.id.rl_menu_favcar_location);
        rlNavigation = (RelativeLayout) mContentView.findViewById(R.id.rl_menu_favcar_navigation);
        rlParting = (RelativeLayout) mContentView.findViewById(R.id.rl_menu_favcar_parting);
        rlEmergency = (RelativeLayout) mContentView.findViewById(R.id.rl_menu_favcar_emergency);
    }

    @Override
    public void initDatas() {
    }

    @Override
    protected void setEvents() {
        rlWayAnalyze.setOnClickListener(this);
        rlStatus.setOnClickListener(this);
        rlLocation.setOnClickListener(this);
        rlNavigation.setOnClickListener(this);
        rlParting.setOnClickListener(this);
        rlEmergency.setOnClickListener(this);
        // btMainEmergency is not assigned in this class, so the base fragment must have set it
        // before this runs.
        btMainEmergency.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids not listed fall through the switch and are ignored.
        switch (id) {
            case R.id.rl_menu_favcar_way_analyze:
                FTPCommonsNet.writeFile(mContext, "ac03", null, null);
                // The cast needs the fragment to be hosted by MainActivity; any other host throws
                // ClassCastException here.
                MainInfoBean bean = ((MainActivity) mContext).getData();
                if (bean != null) {
                    Bundle data = new Bundle();
                    // The bean travels under the key "mainInfo", which the receiving activity must
                    // read with that same key.
                    data.putSerializable("mainInfo", bean);
                    ActivityManage.startActivityWithData(mContext, WayAnalyzeActivity.class, data);
                } else {
                    // With no data yet, the user is told to fetch it first and nothing is
                    // launched.
                    ToastUtil.getInstance(mContext).showToast("请先获取数据");
                }
                break;
            case R.id.rl_menu_favcar_status:
                FTPCommonsNet.writeFile(mContext, "ac04", null, null);
                ActivityManage.startActivityWithoutData(mContext, StateFragmentActivity.class);
                break;
            case R.id.rl_menu_favcar_location:
                FTPCommonsNet.writeFile(mContext, "ac05", null, null);
                ActivityManage.startActivityWithoutData(mContext, SearchCarActivity.class);
                break;
            case R.id.rl_menu_favcar_navigation:
                FTPCommonsNet.writeFile(mContext, "ac06", null, null);
                ActivityManage.startActivityWithoutData(mContext, NavigationFragmentActivity.class);
                break;
            case R.id.rl_menu_favcar_parting:
                FTPCommonsNet.writeFile(mContext, "ac07", null, null);
                ActivityManage.startActivityWithoutData(mContext, PartingLeadFragmentActivity.class);
                break;
            case R.id.rl_menu_favcar_emergency:
                FTPCommonsNet.writeFile(mContext, "ac08", null, null);
                ActivityManage.startActivityWithoutData(mContext, UrgentSaveActivity.class);
                break;
            // Opens the same screen as the emergency row but passes a different code, so the two
            // entry points can be told apart.
            case R.id.bt_main_emergency:
                FTPCommonsNet.writeFile(mContext, "ac02", null, null);
                ActivityManage.startActivityWithoutData(mContext, UrgentSaveActivity.class);
                break;
        }
    }

}
