/*
 * Shows a fixed page explaining how many points each task gives, with a back button that closes
 * it. onCreate sets the layout before calling initViews and initEvents, because both look up views
 * in it.
 */
package com.lorrirex.carit.carserver.bluecoin;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;

public class TaskExplainActivity extends DfnSherlockActivity implements View.OnClickListener {

    private View bt_top_bar_back;
    private TextView tv_top_bar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_explain);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        bt_top_bar_back = findViewById(R.id.bt_top_bar_back);
        tv_top_bar_title = (TextView) findViewById(R.id.tv_top_bar_title);
        tv_top_bar_title.setText(getResources().getString(R.string.task_explain));

        // Html.fromHtml turns the font tag into a colored span, so only the point amount is drawn
        // in blue.
        getTextView(R.id.tv_upgrade_point).setText(Html.fromHtml("<font color='blue'>+20</font>蓝币"));
        getTextView(R.id.tv_signIn_point).setText(Html.fromHtml("<font color='blue'>+10</font>蓝币"));
        getTextView(R.id.tv_share_point).setText(Html.fromHtml("<font color='blue'>+20</font>蓝币"));
        getTextView(R.id.tv_drive_point).setText(Html.fromHtml("<font color='blue'>+N/5</font>蓝币"));
        getTextView(R.id.tv_100KM_point).setText(Html.fromHtml("<font color='blue'>+30</font>蓝币"));
    }

    @Override
    protected void initEvents() {
        bt_top_bar_back.setOnClickListener(this);
    }

    /**
     * Only the back button is registered with this listener, so any click that arrives here
     * finishes the activity.
     */
    @Override
    public void onClick(View v) {
        this.finish();
    }
    
    private TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }
}
