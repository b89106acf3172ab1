/*
 * Shows a checklist of shortcuts for one category, where the category comes from an int intent
 * extra stored under the key TAG. initData builds the category's shortcut list and loads the saved
 * selection from FileCacheUtil. initViews then hands both lists to SkinFavoriteItemAdapter, so
 * initData has to run first or the adapter would get null lists. Checking and unchecking is
 * handled by the adapter. When this screen is destroyed, the home page is told to reload.
 */
package com.lorrirex.carit.module.favorite;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.module.HomePageFragment;
import com.lorrirex.carit.module.Shortcut;
import com.lorrirex.carit.skin.SkinFavoriteItemAdapter;
import com.lorrirex.carit.utils.FileCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加我的最爱二级页面
 *
 */
public class FavoriteDetaiActivity extends DfnSherlockActivity implements View.OnClickListener {
    /**
     * TAG doubles as the intent extra key; CAR, APPOINTMENT and MINE are the values a caller puts
     * under it to pick the category.
     */
    public static final String TAG = "FavoriteDetaiActivity";
    public static final int CAR = 1;
    public static final int APPOINTMENT = 2;
    public static final int MINE = 3;

    private ListView listview;
    private List<Shortcut> data;
    /**
     * Saved favourites from FileCacheUtil. The adapter gets this same list, so its edits are what
     * ends up cached.
     */
    private List<Shortcut> selected;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite2);
        initData();
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        listview = (ListView) findViewById(R.id.listview);

        tv_title.setText("添加我的最爱");
        // Any skin version other than "1" turns the skin flag on; for example "2" gives true and
        // "1" gives false.
        boolean skinFlag = !CarItApplication.getInstance().getSkinVer().equals("1");
        adapter = new SkinFavoriteItemAdapter(this, data, selected, skinFlag);
        listview.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void initData() {
        selected = FileCacheUtil.getShortcuts();
        data = new ArrayList<>();

        // With no extra, -1 is returned and falls to the default branch, so data stays empty and
        // the list shows no rows.
        int type = getIntent().getIntExtra(TAG, -1);
        switch (type) {
            case CAR:
                data.add(Shortcut.newInstance(Shortcut.TYPE.ROUTE_ANALYZE));
                data.add(Shortcut.newInstance(Shortcut.TYPE.CAR_STATE));
                data.add(Shortcut.newInstance(Shortcut.TYPE.CAR_LOCATION));
                data.add(Shortcut.newInstance(Shortcut.TYPE.NAVIGATION));
                data.add(Shortcut.newInstance(Shortcut.TYPE.PARKING));
                data.add(Shortcut.newInstance(Shortcut.TYPE.RESCUE));
				// With TBOX_ENABLE set, the car category shows 9 shortcuts; without it, only the
				// first 6.
				if (CarItApplication.TBOX_ENABLE) {
					data.add(Shortcut.newInstance(Shortcut.TYPE.CARPOOLING));
					data.add(Shortcut.newInstance(Shortcut.TYPE.REVERSE_CONTROL));
					data.add(Shortcut.newInstance(Shortcut.TYPE.SECURITY));
				}
                break;
            case APPOINTMENT:
                data.add(Shortcut.newInstance(Shortcut.TYPE.COMMISSION));
                data.add(Shortcut.newInstance(Shortcut.TYPE.MAINTAIN));
                data.add(Shortcut.newInstance(Shortcut.TYPE.VIOLATION_CHECK));
                data.add(Shortcut.newInstance(Shortcut.TYPE.STORE4S));
                data.add(Shortcut.newInstance(Shortcut.TYPE.NETWORK));
                break;
            case MINE:
                data.add(Shortcut.newInstance(Shortcut.TYPE.INFORMATION));
                data.add(Shortcut.newInstance(Shortcut.TYPE.BLUE_COIN));
                data.add(Shortcut.newInstance(Shortcut.TYPE.APPOINTMENT));
                data.add(Shortcut.newInstance(Shortcut.TYPE.ACTIVITY));
                data.add(Shortcut.newInstance(Shortcut.TYPE.MESSAGE));
                data.add(Shortcut.newInstance(Shortcut.TYPE.SUGGESTION));
                data.add(Shortcut.newInstance(Shortcut.TYPE.SYSTEM));
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * On close, message UPDATE is sent to the home page handler. Nothing is sent while that handler is
     * null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (HomePageFragment.getInstance().handler != null) {
            HomePageFragment.getInstance().handler.sendEmptyMessage(HomePageFragment.UPDATE);
        }
    }

}
