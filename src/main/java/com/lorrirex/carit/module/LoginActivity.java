/*
 * Shows the sign-in screen, checks the typed name and password, sends a login request through
 * AnsySocketTask and, when the server answers with errCode "0", stores the returned session and
 * user data before moving on to MainActivity. A watcher on the name field filters and
 * length-checks the text as the user types, and sets canLogin, which the login button reads first.
 * doLoginSuccess is the shared exit after a good login: it marks the user logged in, queries or
 * asks to bind the device number, starts follow-up data requests and closes this screen. A
 * receiver registered in onCreate and unregistered in onDestroy lets the registration flow fill
 * the fields and close this screen.
 */
package com.lorrirex.carit.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseActivity;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.constant.FragmentID;
import com.lorrirex.carit.module.activity.AccessToNet;
import com.lorrirex.carit.module.push.CarItPushMessageReceiver;
import com.lorrirex.carit.module.user.ForgetPswFragmentActivity;
import com.lorrirex.carit.module.user.RegisterActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketConstant;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.UserCommonInfoClass;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.InnerFileControler;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.NissanDataUtil;
import com.lorrirex.carit.utils.SHAHelper;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.UserManager;
import com.lorrirex.carit.utils.ValidateUtil;
import com.lorrirex.carit.view.LoadingDialog;
import com.lorrirex.carit.view.LogoDialog;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录模块
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button btLogin, btRegister, tvForgetPsw;
    private ImageButton ibtBack;
    private EditText etLuserName, etLpsw;
    private TextView tvTitle;
    /**
     * Cleared by the name watcher when the name is too long and read first by the login click; it
     * starts true so an untouched field does not block login.
     */
    private boolean canLogin = true;
    /**
     * Created in onCreate; success forwards to doLoginSuccess and failure wipes the stored
     * preferences.
     */
    private LoginSuccessListener loginSuccessListener;
    /**
     * Shared between onClick and the login callback, which dismisses it on each path that ends a
     * request.
     */
    private LoadingDialog loadingDialog;

    int mMaxLenth = 36;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Listens only for the registration-finished action; this registration is matched by
        // unregisterReceiver in onDestroy, without which the receiver would outlive the activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorrirex.carit.module.user.FinishRegisterReceiver");
        registerReceiver(receiver, filter);
        ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
        tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);

        btLogin = (Button) findViewById(R.id.bt_login_login);
        btRegister = (Button) findViewById(R.id.bt_login_register);
        tvForgetPsw = (Button) findViewById(R.id.bt_login_forget_psw);
        etLuserName = (EditText) findViewById(R.id.et_login_user_name);
        etLuserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rewrites the field only when ValidateUtil.stringFilter changed the text; setText
                // fires this watcher again, and on that pass setText is skipped once the filtered
                // text equals the field.
                String createrStr = etLuserName.getText().toString();
                String result = ValidateUtil.stringFilter(createrStr);
                if (!createrStr.equals(result)) {
                    etLuserName.setText(result);
                }
                // setText resets the cursor, so it is moved back to the end after every change.
                etLuserName.setSelection(etLuserName.length());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable = etLuserName.getText().toString();
                // Uses StringUtils.getStringLength rather than length(); a result of 37 shows a
                // toast and clears canLogin, while 36 or less sets it back, so shortening the name
                // re-enables login.
                if (StringUtils.getStringLength(editable) > 36) {
                    UIHelper.ToastMessage(getApplicationContext(), "您输入的用户名过长");
                    canLogin = false;
                } else {
                    canLogin = true;
                }
            }
        });
        etLpsw = (EditText) findViewById(R.id.et_login_psw);
        btLogin.setOnClickListener(this);
        btRegister.setOnClickListener(this);
        tvForgetPsw.setOnClickListener(this);
        tvTitle.setText("登录");
        ibtBack.setOnClickListener(this);
        loginSuccessListener = new LoginSuccessListener();
        // With gotomain set to 1 the extras carry a JSON user with userName and psw; the fields
        // are filled and MainActivity opened directly, with no login request sent from here. A
        // missing key throws JSONException, which is only printed, and the screen stays open.
        Bundle args = getIntent().getExtras();
        if (args != null && args.getInt("gotomain") == 1) {
            String userJson = args.getString("user");
            try {
                JSONObject jsonObject = new JSONObject(userJson);
                String name = jsonObject.getString("userName");
                String psw = jsonObject.getString("psw");
                etLuserName.setText(name);
                etLpsw.setText(psw);
                ActivityManage.startActivityWithoutData(this, MainActivity.class);
                this.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 解析dcmInfo json串，填充相应的datevo
     *
     * @param dcmData json串
     */
    private void paserAndSetDcmData(String dcmData) {
        // Only errCode "0" is accepted: the parsed bean goes to the application object and the raw
        // JSON string is written to the file named by CarItApplication.dcmInfoFileName. Any other
        // code shows errDesc when present; a null bean or null errCode does nothing, and any parse
        // or write exception is only printed.
        Gson gson = new Gson();
        try {
            DCMInfoBean dcmInfoBean = gson.fromJson(dcmData, DCMInfoBean.class);
            if (dcmInfoBean != null) {
                String errCOode = dcmInfoBean.getErrCode();
                if (errCOode != null) {
                    if ("0".equals(errCOode)) {
                        CarItApplication.getInstance().setDcmInfo(dcmInfoBean);
                        InnerFileControler innerFileControler = new InnerFileControler(getApplicationContext());
                        innerFileControler.writeToFile(dcmData, CarItApplication.dcmInfoFileName);
                    } else {
                        if (dcmInfoBean.getErrDesc() != null) {
                            UIHelper.ToastMessage(getApplicationContext(), dcmInfoBean.getErrDesc());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            case R.id.bt_login_login:
                // Checked before the fields are read, so an over-long name stops here even when
                // the password is empty.
                if (!canLogin) {
                    ToastUtil.getInstance(this).showToast("您输入的用户名过长");
                    return;
                }
                // Both values are trimmed, so a name of only spaces counts as empty; the checks
                // run in the order name, password, network, each ending the click with its own
                // toast.
                final String pswd = etLpsw.getText().toString().trim();
                final String name = etLuserName.getText().toString().trim();

                if (name.equals("") || name == null) {
                    ToastUtil.getInstance(this).showToast("请输入用户名");
                    return;
                }
                if (pswd.equals("") || pswd == null) {
                    ToastUtil.getInstance(this).showToast("请输入密码");
                    return;
                } else if (!NetWorkCheck.isNetworkConnected(this)) {
                    // 检查网络是否连接
                    ToastUtil.getInstance(this).showToast("请检查网络是否连接！");
                    return;
                }
                // Fills the shared UserCommonInfoClass instance before the USER_LOGIN request:
                // SocketConstant.IMEI as channel, the typed name, and the password only after
                // SHAHelper.doSHA512.
                UserCommonInfoClass userInfoL = UserCommonInfoClass.getInstance();
                userInfoL.setChannelId(SocketConstant.IMEI);
                userInfoL.setUserId(name);
                userInfoL.setPassWord(SHAHelper.doSHA512(pswd));
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                AnsySocketTask ask = new AnsySocketTask();
                try {
                    // bcallback receives the response string; null is reported to the user as a
                    // busy server.
                    ask.loadData(this, SocketEntry.USER_LOGIN, new AnsySocketTask.BCallback() {// 请求数据
                        @Override
                        public void bcallback(String str) {// 处理返回数据
                            if (str == null) {
                                loadingDialog.dismiss();
                                ToastUtil.getInstance(LoginActivity.this).showToast("服务器繁忙，请稍后再试");
                                return;
                            }
                            try {
                                JSONObject json = new JSONObject(str);
                                // getString throws JSONException when errCode or errDesc is
                                // absent; that lands in the outer catch, which only dismisses the
                                // dialog with no toast.
                                String errCode = json.getString("errCode");
                                String errDesc = json.getString("errDesc");
                                String vin = "";

                                // the response carries the session, so only the result code is logged
                                Log.e("recvmsg", "返回的是:" + errCode);
                                if (json.has("vin")) {
                                    vin = json.getString("vin");
                                }
                                // Success is the string "0"; any other code, such as "1", shows
                                // the wrong-credentials toast and stores nothing.
                                if (errCode.equals("0")) {
                                    JSONObject jsonObject = new JSONObject(str);
                                    // The whole response is saved first, then the session is kept
                                    // both in SPOrderUtils under sessionID and as UTF-8 bytes in
                                    // SocketConstant.talkID for later socket packets.
                                    SharePreferenceUtils.getInstance(LoginActivity.this).saveUserInfo(str);
                                    try {
                                        String session = jsonObject.getString("session");
                                        SPOrderUtils.getInstance(LoginActivity.this).putString("sessionID", session);
                                        // 将sessionID写到socket包头
                                        SocketConstant.talkID = session.getBytes("utf-8");

                                        // cardNo is read with getString, so a response without it
                                        // throws a JSONException that the inner catch does not
                                        // handle; the outer catch then dismisses the dialog and
                                        // skips doLoginSuccess, although the session has already
                                        // been stored.
                                        SharePreferenceUtils.getInstance(getApplicationContext()).putString("cardNo", jsonObject.getString("cardNo"));
                                        // mac and carOwner are optional and stored only when
                                        // present.
                                        if (jsonObject.has("mac")) {
                                            SharePreferenceUtils.getInstance(getApplicationContext()).putString("dcmMac", jsonObject.getString("mac"));
                                        }
                                        if (jsonObject.has("carOwner")) {
                                            SharePreferenceUtils.getInstance(getApplicationContext()).putString("carOwner", jsonObject.get("carOwner").toString());
                                        }


                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    // Both outcomes of the vin check lead to doLoginSuccess, so a
                                    // blank vin does not stop the login.
                                    if (!StringUtils.isBlank(vin)) {
                                        doLoginSuccess();
                                    } else {
                                        doLoginSuccess();
                                    }
                                    // doLoginSuccess has already called finish, but finish does
                                    // not end this method, so the push connection and the login
                                    // broadcast still go out.
                                    CarItPushMessageReceiver.connectToServer(LoginActivity.this);
                                    Intent intent3 = new Intent();
                                    intent3.setAction("com.lorrirex.carit.module.login");
                                    LoginActivity.this.sendBroadcast(intent3);
                                } else {
                                    ToastUtil.getInstance(LoginActivity.this).showToast("用户名或者密码错误");
                                }
                            } catch (JSONException e) {
                                loadingDialog.dismiss();
                                return;
                            }
                            // Reached after both the success and the wrong-credentials paths, so
                            // the dialog closes once per parsed response.
                            loadingDialog.dismiss();
                        }

                    });
                } catch (Exception e) {
                    // Catches exceptions thrown out of loadData itself; responses that reach
                    // bcallback are handled inside it.
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    ToastUtil.getInstance(this).showToast("服务器繁忙，请稍后再试");
                }
                break;
            case R.id.bt_login_forget_psw:
                ActivityManage.startActivityWithoutData(this, ForgetPswFragmentActivity.class);
                break;
            case R.id.bt_login_register:
                ActivityManage.startActivityWithoutData(this, RegisterActivity.class);
                break;
            case R.id.bt_top_bar_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Marks the user logged in first, since getNissanData below checks that flag. With a stored
     * dcmNo it sends DCM_QUERY and hands a non-empty reply to paserAndSetDcmData; with none it
     * opens FilterFragmentActivity on the BIND_DCM fragment. Either way it then starts the data
     * requests, opens MainActivity and finishes, so a bind screen is started before MainActivity.
     */
    private void doLoginSuccess() {
        UserManager.getInstance(this).setIsLogin(true);
        String dcmNo = SharePreferenceUtils.getInstance(this).getString("dcmNo");
        if (!StringUtils.isBlank(dcmNo)) {
            Bundle bundle = new Bundle();
            bundle.putString("dcmNo", dcmNo);
            AccessToNet.accessToNet(getApplicationContext(), SocketEntry.DCM_QUERY, bundle, new AccessToNet.ResultDataListener() {

                @Override
                public void getResultData(String result) {
                    if (result != null && !"".equals(result)) {
                        paserAndSetDcmData(result);
                    }

                }
            });
        } else {
            Intent intent1 = new Intent(this, FilterFragmentActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putInt(FragmentID.FRAGMENT_ID, FragmentID.BIND_DCM);
            intent1.putExtras(bundle1);
            startActivity(intent1);
        }

        getNissanData();
        // The keyless-lock status is fetched only when CarItApplication.TBOX_ENABLE is set.
        if (CarItApplication.TBOX_ENABLE) {
            getNolockCarStatus();
        }
        ActivityManage.startActivityWithoutData(this, MainActivity.class);
        finish();
    }

    /**
     * 获取日产数据
     */
    private void getNissanData() {
        UserManager agentUserManager = UserManager.getInstance(this);
        if (agentUserManager.isIsLogin()) {// 用户已经登录（已激活）
            // Reads vin from stored preferences, not from the login response, and sends nothing
            // when it is blank; the null third argument is passed to NissanDataUtil as is.
            String vin = SharePreferenceUtils.getInstance(this).getString("vin");
            if (!StringUtils.isBlank(vin)) {
                NissanDataUtil.getNissanDataTask(getApplicationContext(), vin, null);
            }
        }
    }

    /**
     * Created with the instance, so it exists before onCreate registers it.
     */
    private FinishRegisterReceiver receiver = new FinishRegisterReceiver();

    public class FinishRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras with a non-empty name and password fill the fields; the screen finishes
            // whether or not they were present.
            if (intent != null && "com.lorrirex.carit.module.user.FinishRegisterReceiver".equals(intent.getAction())) {
                Bundle data = intent.getExtras();
                // data is used without a null check, so this broadcast is expected to carry
                // extras.
                String registerName = data.getString("registerName");
                String registerPswd = data.getString("registerPswd");
                if (registerName != null && !"".equals(registerName) && registerPswd != null && !"".equals(registerPswd)) {
                    etLuserName.setText(registerName);
                    etLpsw.setText(registerPswd);
                }
                LoginActivity.this.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Success runs the same doLoginSuccess path as a direct login; failure clears all
     * SharePreferenceUtils data.
     */
    private class LoginSuccessListener implements NissanDataTask.OnSuccessLoginListener {

        @Override
        public void onLoginSuccess(LogoDialog logoDialog) {
            doLoginSuccess();
        }

        @Override
        public void onLoginFailed() {
            SharePreferenceUtils.getInstance(LoginActivity.this).clearData();
        }
    }

    /**
     * 获取车辆无钥匙锁门状态
     */
    private void getNolockCarStatus() {
        // Sends userId and dcmNo from stored preferences with the fixed codes 107 and 10; a
        // JSONException from put or a SocketException from loadData is only printed.
        try {
            SharePreferenceUtils sharePreferenceUtils = SharePreferenceUtils.getInstance(this);
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("userId", sharePreferenceUtils.getString("userId"));
            jsonStr.put("dcmNo", sharePreferenceUtils.getString("dcmNo"));

            AnsySocketTask task = new AnsySocketTask();
            task.loadData(this, 107, 10, jsonStr.toString(), new AnsySocketTask.BCallback() {// 请求数据
                @Override
                public void bcallback(String str) {// 处理返回数据

                    if (str != null) {
                        Log.d("RemindSettingActivity", "设置提醒开关(107 9)  " + str);

                        try {
                            JSONObject json = new JSONObject(str);
                            // errCode and status are compared with the string "0", so a numeric 0
                            // in the JSON would not match. Any status other than "0", such as "1",
                            // stores true under NO_LOCK_DOOR, and "0" stores false; a missing key
                            // throws JSONException, which is printed and leaves the stored flag as
                            // it was.
                            if (json.get("errCode").equals("0")) {
                                boolean b = !json.get("status").equals("0");
                                SPOrderUtils.getInstance(LoginActivity.this).putBoolean("NO_LOCK_DOOR", b);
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
}
