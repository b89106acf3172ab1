/*
 * Opens the activity-list web page for the current user and city, then closes itself. onCreate
 * reads the saved user ID and city, then starts a location request. When a location arrives, its
 * city replaces the saved one if it has one, the page URL is built, and WebViewActivity is started
 * with that URL before this screen finishes.
 */
package com.lorrirex.carit.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lorrirex.carit.R;
import com.lorrirex.carit.WebViewActivity;
import com.lorrirex.carit.module.navigation.LocationInfo;
import com.lorrirex.carit.utils.SharePreferenceUtils;

/**
 * 查看活动
 */
public class ActivityCheckActivity extends Activity {

    private String userId;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_activity);
        init();
        execute();
    }

    private void init() {
        userId = SharePreferenceUtils.getInstance(this).getString("userId");
        city = SharePreferenceUtils.getInstance(this).getString("addrCity");
    }

    private void execute() {
        LocationInfo.laucherLocClient(this, new LocationClient(this), new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation.getCity() != null) {
                    city = bdLocation.getCity();
                }
                // The base address comes from a system property with a fixed fallback; userId and
                // city are inserted unencoded, so a null value appears as the text "null".
                String url = System.getProperty("carit.url.carinfo.example", "https://carinfo.example")
                        + String.format("/msglist?type=3&userid=%s&area=%s", userId, city);
                Intent intent = new Intent(ActivityCheckActivity.this, WebViewActivity.class);
                intent.putExtra("title", "活动查看");
                intent.putExtra("url", url);
                startActivity(intent);
                finish();
            }
        });
    }
}
