/*
 * Category menu for adding favourites. Each of its three rows opens FavoriteDetaiActivity with the
 * matching category constant under FavoriteDetaiActivity.TAG, and the back icon closes the screen.
 * Only these four views get this listener.
 */
package com.lorrirex.carit.module.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;

public class MyFavoriteActivity extends DfnSherlockActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initViews();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rl_my_car).setOnClickListener(this);
        findViewById(R.id.rl_booking).setOnClickListener(this);
        findViewById(R.id.rl_mine).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("添加我的最爱");
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, FavoriteDetaiActivity.class);
        switch (v.getId()) {
            case R.id.rl_my_car:
                intent.putExtra(FavoriteDetaiActivity.TAG, FavoriteDetaiActivity.CAR);
                break;
            case R.id.rl_booking:
                intent.putExtra(FavoriteDetaiActivity.TAG, FavoriteDetaiActivity.APPOINTMENT);
                break;
            case R.id.rl_mine:
                intent.putExtra(FavoriteDetaiActivity.TAG, FavoriteDetaiActivity.MINE);
                break;
            // Returns before startActivity, so going back never opens the detail screen.
            case R.id.iv_back:
                finish();
                return;
        }
        // Any other view id would start the detail screen with no extra, and that screen would
        // then show an empty list.
        startActivity(intent);
    }

}
