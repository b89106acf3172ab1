/*
 * Activity base that checks the login state only once, when the activity is created. When the user
 * is not logged in, it sets the login mode to 1, opens the login screen, shows a toast and
 * finishes. Otherwise it sets the mode to 0 and loads the saved talk id into SocketConstant.
 */
package com.lorrirex.carit.base;

import android.os.Bundle;
import android.widget.Toast;

import com.lorrirex.carit.module.LoginActivity;
import com.lorrirex.carit.net.SocketConstant;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.UserManager;

import java.io.UnsupportedEncodingException;

public class MyVerifyActivity extends com.lorrirex.widget.app.BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyUser();
    }

    /**
     * 验证用户的登录状态 </br>
     */
    protected void verifyUser() {
        UserManager mUserManager = UserManager.getInstance(this);
        if (!mUserManager.isIsLogin()) {
            SocketConstant.loginMode = 1;
            ActivityManage.startActivityWithoutData(this, LoginActivity.class);
            Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            SocketConstant.loginMode = 0;
            String userId = SharePreferenceUtils.getInstance(this).getString("userId", null);
            if (userId != null) {
                // The talk id is read from shared preferences under a key equal to the user id
                // itself, not from a fixed session key.
                String talkId = SharePreferenceUtils.getInstance(this).getString(userId);
                try {
                    // Replaces the shared static talk id with the UTF-8 bytes of the stored
                    // string.
                    SocketConstant.talkID = talkId.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
