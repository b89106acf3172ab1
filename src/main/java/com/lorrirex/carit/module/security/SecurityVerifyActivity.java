/*
 * Asks for the user's password and checks it with the server before opening the fence settings
 * screen. A tap on the commit button sends the stored userId and the typed password as request
 * 101/4. Only errCode "0" opens SecurityActivity, and any other code shows a failure toast. A null
 * or unparsable reply does nothing.
 */
package com.lorrirex.carit.module.security;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseVerifyFragmentActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.SharePreferenceUtils;

import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityVerifyActivity extends BaseVerifyFragmentActivity implements View.OnClickListener {

    private Button btn_security_commit;
    private EditText et_security_psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_psw);

        et_security_psw = (EditText) findViewById(R.id.et_security_psw);
        btn_security_commit = (Button) findViewById(R.id.btn_security_commit);
        btn_security_commit.setOnClickListener(this);
    }


    /**
     * A JSONException or SocketException thrown while building or sending the request is only
     * printed, and the user sees no message.
     */
    private void pswVerify() {
        try {

            SharePreferenceUtils sharePreferenceUtils = SharePreferenceUtils.getInstance(mContext);

            // json 字符串拼接
            JSONObject jsonStr = new JSONObject();

            jsonStr.put("userId", sharePreferenceUtils.getString("userId"));// 用户ID
            // The typed text is sent exactly as entered, including an empty string.
            jsonStr.put("passWord", et_security_psw.getText().toString());// 用户密码

            AnsySocketTask task = new AnsySocketTask();
            task.loadData(mContext, 101, 4, jsonStr.toString(), new AnsySocketTask.BCallback() {
                @Override
                public void bcallback(String recvmsg) {
                    if (recvmsg != null) {
                        Log.d("SecurityVerifyActivity", "SecurityVerifyActivity  " + recvmsg);
                        try {
                            JSONObject objRecv1 = new JSONObject(recvmsg);
                            // get returns an Object, and equals("0") matches only when errCode
                            // arrives as a JSON string. A numeric 0 is an Integer, so it counts as
                            // a failure.
                            Object jsonStr_errCode = objRecv1.get("errCode");

                            if (jsonStr_errCode.equals("0")) {
                                Intent intent = new Intent(SecurityVerifyActivity.this,SecurityActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(mContext, "验证失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_security_commit:
                pswVerify();
                break;

            default:
                break;
        }
    }

}
