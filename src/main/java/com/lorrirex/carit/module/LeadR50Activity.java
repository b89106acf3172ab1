/*
 * Shows a guide screen offering a phone call, device binding or dismissal; each of the three
 * actions ends the screen with finish().
 */
package com.lorrirex.carit.module;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseActivity;
import com.lorrirex.carit.utils.GuideSaleR50;
import com.lorrirex.carit.utils.SharePreferenceUtils;

public class LeadR50Activity extends BaseActivity {

    private TextView tv_lead_bind;
    private LinearLayout ll_lead;
    private Button bt_phoner50;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_r50);
        tv_lead_bind = (TextView) findViewById(R.id.tv_lead_bind);
        bt_phoner50 = (Button) findViewById(R.id.bt_phoner50);
        // The number dialled is the button's own label, so the layout text must be a dialable
        // number.
        phone = bt_phoner50.getText().toString();
        bt_phoner50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:" + phone);
                // ACTION_CALL dials straight away without a confirmation screen, and it needs the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                startActivity(intent);
                finish();
            }
        });
        tv_lead_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideSaleR50.goToBindOBD(LeadR50Activity.this);
                finish();
            }
        });
    }

    /**
     * Stores true under "closeR50" before closing; it is the only one of the three actions that
     * records the dismissal.
     */
    public void closeR50(View view) {
        SharePreferenceUtils.getInstance(this).putBoolean(
                "closeR50", true);
        finish();
    }

}
