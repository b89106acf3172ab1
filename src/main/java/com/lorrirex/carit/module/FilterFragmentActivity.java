/*
 * Hosts one of several settings or message pages, chosen by an integer id in the launching
 * intent's extras. onCreate inflates the container layout and calls switchContent, which builds
 * the matching fragment from the same extras bundle and places it in the filter_fragment
 * container. The shown fragment is remembered in contentFg so that back presses can be forwarded
 * to it. The menu-setting id is the exception: it hands off to a separate activity and closes this
 * one instead of showing a fragment.
 */
package com.lorrirex.carit.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.base.BaseFragmentActivity;
import com.lorrirex.carit.constant.FragmentID;
import com.lorrirex.carit.menusetting.MenuSettingActivity;
import com.lorrirex.carit.module.message.CarMeFragment;
import com.lorrirex.carit.module.message.MsgDetailFragment;
import com.lorrirex.carit.module.user.AboutUsFragment;
import com.lorrirex.carit.module.user.BindDCMFragment;
import com.lorrirex.carit.module.user.DCMSettingFragment;
import com.lorrirex.carit.module.user.FeedBackFragment;
import com.lorrirex.carit.module.user.ModifyInfoFragment;
import com.lorrirex.carit.module.user.ModifyPSDFragment;
import com.lorrirex.carit.module.user.MyServicesFragment;
import com.lorrirex.carit.module.user.RemindSettingFragment;
import com.lorrirex.carit.module.user.STCarCheckFragment;
import com.lorrirex.carit.module.user.STCarStateFragment;
import com.lorrirex.carit.module.user.SearchCarSettingFragment;

/**
 * 描述：个人中心子页面
 */
public class FilterFragmentActivity extends BaseFragmentActivity {
    /**
     * Obtained in onCreate before switchContent runs, because switchContent uses it to commit the
     * transaction.
     */
    private FragmentManager fgManager;
    /**
     * Fragment currently shown; it stays null when the id matched no fragment case, and back
     * presses then go straight to the default handling.
     */
    private BaseFilterFragment contentFg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_activity);
        fgManager = getSupportFragmentManager();
        switchContent();
    }

    /**
     * Passes the whole extras bundle to the chosen fragment's factory, so each page receives every
     * extra the caller supplied; the launching intent must carry extras.
     */
    public void switchContent() {
        Intent intent;
        BaseFilterFragment fg = null;
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent.
        int fragmentID = bundle.getInt(FragmentID.FRAGMENT_ID);
        switch (fragmentID) {
            case FragmentID.BIND_DCM:
                fg = BindDCMFragment.getInstance(bundle);
                break;
            case FragmentID.MY_SERVICES:
                fg = MyServicesFragment.getInstance(bundle);
                break;
            case FragmentID.DCM_SETTING:
                fg = DCMSettingFragment.getInstance(bundle);
                break;
            case FragmentID.REMIND_SETTING:
                fg = RemindSettingFragment.getInstance(bundle);
                break;
            case FragmentID.MODIFY_PSD:
                fg = ModifyPSDFragment.getInstance(bundle);
                break;
            case FragmentID.FEED_BACK:
                fg = FeedBackFragment.getInstance(bundle);
                break;
            case FragmentID.ABOUT_US:
                fg = AboutUsFragment.getInstance(bundle);
                break;
            case FragmentID.MODIFY_INFO:
                fg = ModifyInfoFragment.getInstance(bundle);
                break;
            case FragmentID.SEARCH_CAR_SETTING:
                fg = SearchCarSettingFragment.getInstance(bundle);
                break;
            case FragmentID.MESSAGE_DETAIL:
                fg = MsgDetailFragment.getInstance(bundle);
                break;
            case FragmentID.MESSAGE:
                fg = CarMeFragment.getInstance(bundle);
                break;
            case FragmentID.SETTING_CAR_STATE: // 已授权车辆体检
                fg = STCarStateFragment.getInstance(bundle);
                break;
            case FragmentID.SETTING_CAR_CHECK:// 已授权车辆体检详情
                fg = STCarCheckFragment.getInstance(bundle);
                break;
            // Not a fragment page: this opens MenuSettingActivity and finishes this activity, and
            // the return skips the transaction below, so contentFg stays unset.
            case FragmentID.MENU_SETTING:
                intent = new Intent(this, MenuSettingActivity.class);
                startActivity(intent);
                finish();
                return;
        }
        // An id matching no case leaves fg null, so nothing is placed in the container and the
        // layout stays empty.
        if (fg != null) {
            // replace removes any fragment already in the container, so a second call swaps pages
            // rather than stacking them; no back stack entry is added, so back leaves the
            // activity.
            fgManager.beginTransaction().replace(R.id.filter_fragment, fg).commit();
            contentFg = fg;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (contentFg != null) {
            contentFg.onBackPressed();
        }
        // super runs after the fragment's hook in every case, so the fragment can react to back
        // but cannot stop the default back handling.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
