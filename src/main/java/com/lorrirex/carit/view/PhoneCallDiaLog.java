/*
 * Lists phone numbers in a full-screen popup and places a call to the one the user taps. A shared
 * instance is normally fetched through getInstance, which swaps in the caller's context. setTitle
 * then stores the heading, and showDialog builds a new popup on each call from that context and
 * title. The title is shown in the header and is also passed to the list adapter together with the
 * numbers.
 */
package com.lorrirex.carit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.fours.PhoneNoListadapter;

import java.util.ArrayList;

public class PhoneCallDiaLog {
    private static PhoneCallDiaLog mPhoneCallDiaLog;
    private String title;
    private Context mContext;

    public PhoneCallDiaLog(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The most recent context is kept, replacing any earlier one. It
     * must be an Activity, because showDialog casts it.
     */
    public static synchronized PhoneCallDiaLog getInstance(Context context) {
        if (mPhoneCallDiaLog == null) {
            mPhoneCallDiaLog = new PhoneCallDiaLog(context);
        } else {
            mPhoneCallDiaLog.mContext = context;
        }
        return mPhoneCallDiaLog;
    }

    public PhoneCallDiaLog setTitle(String title) {
        this.title = title;
        // Returns the shared instance rather than this, so a chain that starts from an object made
        // with the constructor continues on whatever getInstance last created.
        return mPhoneCallDiaLog;
    }

    public void showDialog(View parent, final ArrayList<String> listdata) {
        View dView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.menuset_dialog, null);
        // 获取屏幕的分辨率
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        final PopupWindow dialog = new PopupWindow(dView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        TextView titlet = (TextView) dView.findViewById(R.id.title);
        titlet.setText(title);
        Button cancleBtn = (Button) dView.findViewById(R.id.cancle_btn);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ListView list = (ListView) dView.findViewById(R.id.workplan_ls_result);
        PhoneNoListadapter mListadapter = new PhoneNoListadapter(mContext, listdata, title);
        list.setAdapter(mListadapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position indexes listdata directly, so the adapter must show the
                // numbers in the same order, one row each.
                String tel = listdata.get(position);
                Uri telUri = Uri.parse("tel:" + tel);
                // ACTION_CALL dials at once instead of opening the dialer, and it needs the call
                // permission at runtime.
                Intent intent = new Intent(Intent.ACTION_CALL, telUri);
                mContext.startActivity(intent);
            }
        });

        dialog.setAnimationStyle(R.style.phone_call_style);
        dialog.setFocusable(true);
        dialog.setTouchable(true);
        dialog.setOutsideTouchable(true);

        // The popup was just created and is not yet showing, so it is displayed centred in the
        // parent's window with no offset.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

}
