/*
 * Runs the email-based password reset screen: the user enters a VIN, an email address, a new
 * password twice and an emailed verification code. The get-code button checks the VIN and email,
 * then sends them over AnsySocketTask and starts a 60-second countdown on the button when the
 * server reports success. The commit button repeats the VIN check, validates the remaining fields
 * and passes everything to the hosting ForgetPswFragmentActivity's findPswdTask. Both buttons
 * record the VIN check result as "true" or "false" under the shared-preference key "VINIsLegal".
 * Watchers keep the strength indicator and the commit button's enabled state in step with typing.
 */
package com.lorrirex.carit.module.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragment;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.PasswordStrength;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.Time60Second;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.ValidateUtil;
import com.lorrirex.carit.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for both buttons itself; initView registers it on each one.
 */
public class PswdMailFragment extends BaseFragment implements View.OnClickListener{

    private EditText etUserName;
    private EditText etEmail;
    private EditText etPswd;
    private EditText etPswdA;
    private EditText etVeriCode;

    /**
     * These three labels form the strength indicator. PasswordStrength.setPswdTipsBg restyles them
     * each time the password field changes.
     */
    private TextView tvWeak;
    private TextView tvSoso;
    private TextView tvStrong;

    private Button btGetVeriCode;
    private Button btCommit;

    /**
     * Shown while the verification-code request is in flight and dismissed in the reply callback.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Factory that attaches the caller's argument bundle before returning the new fragment.
     */
    public static PswdMailFragment getInstance(Bundle args){
        PswdMailFragment fg = new PswdMailFragment();
        fg.setArguments(args);
        return fg;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent. mContentView must be set before initView, which looks up
        // every widget through it.
        mContentView = inflater.inflate(R.layout.fragment_pswd_mail,null);
        mLoadingDialog = new LoadingDialog(this.getActivity());
        initView();

        return mContentView;
    }

    /**
     * Binds the widgets and wires the listeners. It depends on mContentView already being
     * inflated.
     */
    private void initView() {
        btGetVeriCode = (Button) getViewById(R.id.bt_user_forget_psw_getcode);
        btCommit = (Button) getViewById(R.id.bt_forget_psw_commit);

        etUserName = (EditText) mContentView.findViewById(R.id.et_forget_user_name);
        etEmail = (EditText) mContentView.findViewById(R.id.et_forget_email);
        etPswd = (EditText) mContentView.findViewById(R.id.et_forget_psw);
        etPswdA = (EditText) mContentView.findViewById(R.id.et_forget_psw_again);

        tvWeak =  (TextView) mContentView.findViewById(R.id.tv_pswd_weak);
        tvSoso =  (TextView) mContentView.findViewById(R.id.tv_pswd_soso);
        tvStrong =  (TextView) mContentView.findViewById(R.id.tv_pswd_strong);

        etVeriCode = (EditText) getViewById(R.id.et_forget_verify_code);

        etPswd.addTextChangedListener(new TextWatcher() {
                                          @Override
                                          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                          }

                                          @Override
                                          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                          }

                                          @Override
                                          public void afterTextChanged(Editable editable) {
                                              // Reads the field's current text untrimmed, so
                                              // spaces count towards strength here even though the
                                              // commit path trims them away.
                                              String pass = etPswd.getText().toString();
                                              PasswordStrength.setPswdTipsBg(PasswordStrength.pswdStrengthType(pass), tvWeak, tvSoso, tvStrong);
                                          }
                                      }
        );

        btGetVeriCode.setOnClickListener(this);
        btCommit.setOnClickListener(this);

        // The code field is empty when the view is first built, so commit starts disabled. The
        // watcher below takes over from then on.
        if ("".equals(etVeriCode.getText().toString())) {
            btCommit.setEnabled(false);
        }
        etVeriCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Commit is enabled exactly while the code field holds at least one character.
                // onClick still checks for an empty code separately.
                if ((s == null) || (s.length() == 0))
                    btCommit.setEnabled(false);
                else {
                    btCommit.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Each branch ends with break. A failed check shows one toast and breaks early, so no
        // request is sent.
        int viewID = v.getId();
        switch (viewID) {
            case R.id.bt_user_forget_psw_getcode:
                String vin =etUserName.getText().toString().trim();
                String mail=etEmail.getText().toString().trim();
                //车辆VIN号校验
                if(vin.length()!=17){
                    ToastUtil.getInstance(mContext).showToast("请输入17位VIN码");
                    break;
                }else{
                    // The prefix comparison is case-sensitive, so a VIN typed in lowercase stops
                    // here.
                    if(!"LGB".equals(vin.substring(0, 3))){
                        ToastUtil.getInstance(mContext).showToast("VIN错误");
                        break;
                    }
                    int res;
                    // Weighted check-digit sum. Positions 0–7 use weights 8,7,6,5,4,3,2,10,
                    // position 8 (the check digit) is skipped, and positions 9–16 use 9 down to 2;
                    // the total is taken mod 11. Example: LGB00000800000000 gives L=3, G=7, B=2,
                    // so 24+49+12 = 85, and 85 % 11 = 8, which matches the '8' at position 8.
                    res= (getVinNo(vin.substring(0,1))*8 + getVinNo(vin.substring(1,2))*7 + getVinNo(vin.substring(2,3))*6 + getVinNo(vin.substring(3,4))*5 + getVinNo(vin.substring(4,5))*4 +
                                getVinNo(vin.substring(5,6))*3 + getVinNo(vin.substring(6,7))*2 + getVinNo(vin.substring(7,8))*10 + getVinNo(vin.substring(9,10)) *9 + getVinNo(vin.substring(10,11))*8 +
                                getVinNo(vin.substring(11, 12)) * 7 + getVinNo(vin.substring(12, 13)) * 6 + getVinNo(vin.substring(13, 14)) * 5 + getVinNo(vin.substring(14, 15)) * 4 + getVinNo(vin.substring(15, 16)) * 3 +
                            getVinNo(vin.substring(16, 17)) * 2)%11;
                    // A remainder of 10 is written as 'X' in the check position. Any other
                    // remainder must equal the digit itself. Characters that getVinNo cannot map
                    // add −1 to the sum, and a negative result's text (e.g. "-3") can never equal
                    // a single character.
                    if(10 == res){
                        if(!vin.substring(8,9).equals("X")){
                            SharePreferenceUtils.getInstance(mContext).putString("VINIsLegal","false");
                            ToastUtil.getInstance(mContext).showToast("VIN码错误，请核对后再试");
                            break;
                        }else{
                            SharePreferenceUtils.getInstance(mContext).putString("VINIsLegal","true");
                        }
                    }else{
                        if(!vin.substring(8,9).equals(String.valueOf(res))){
                            SharePreferenceUtils.getInstance(mContext).putString("VINIsLegal","false");
                            ToastUtil.getInstance(mContext).showToast("VIN码错误，请核对后再试");
                            break;
                        }else{
                            SharePreferenceUtils.getInstance(mContext).putString("VINIsLegal","true");
                        }
                    }
                }

                // The email is checked only after the VIN passes, so at most one error toast
                // appears per tap.
                if (ValidateUtil.isContentNull(mail)) {
                    ToastUtil.getInstance(mContext).showToast("输入邮箱");
                    break;
                } else if (!ValidateUtil.isEmail(mail)) {
                    ToastUtil.getInstance(mContext).showToast("输入的邮箱格式不对");
                    break;
                }
                // Reached only when the VIN and email both passed.
                getMailCode(vin,mail);

                break;
            case R.id.bt_forget_psw_commit:
                //1.VIN 2.邮箱格式 3.验证码 4.密码
                String VIN =etUserName.getText().toString().trim();
                String email=etEmail.getText().toString().trim();
                String pswd = etPswd.getText().toString().trim();
                String pswdA = etPswdA.getText().toString().trim();
                String veriCode = etVeriCode.getText().toString().trim();

                //车辆VIN号校验
                if(VIN.length()!=17){
                    ToastUtil.getInstance(mContext).showToast("请输入17位VIN码");
                    break;
                }else{
                    if(!"LGB".equals(VIN.substring(0, 3))){
                        ToastUtil.getInstance(mContext).showToast("VIN错误");
                        break;
                    }
                    int res;
                    // Same check-digit computation as in the get-code branch. Both copies must
                    // change together to keep the two buttons consistent.
                    res= (getVinNo(VIN.substring(0,1))*8 + getVinNo(VIN.substring(1,2))*7 + getVinNo(VIN.substring(2,3))*6 + getVinNo(VIN.substring(3,4))*5 + getVinNo(VIN.substring(4,5))*4 +
                            getVinNo(VIN.substring(5, 6)) * 3 + getVinNo(VIN.substring(6, 7)) * 2 + getVinNo(VIN.substring(7, 8)) * 10 + getVinNo(VIN.substring(9,10)) *9 +  getVinNo(VIN.substring(10,11))*8 +
                            getVinNo(VIN.substring(11,12))*7 + getVinNo(VIN.substring(12,13))*6 + getVinNo(VIN.substring(13,14))*5 + getVinNo(VIN.substring(14,15))*4 + getVinNo(VIN.substring(15,16))*3 + getVinNo(VIN.substring(16,17)) *2)%11;
                    if(10 == res){
                        if(!VIN.substring(8,9).equals("X")){
                            SharePreferenceUtils.getInstance(mContext).putString("VINIsLegal","false");
                            ToastUtil.getInstance(mContext).showToast("VIN码错误，请核对后再试");
                            break;
                        }else{
                            SharePreferenceUtils.getInstance(mContext).putString("VINIsLegal","true");
                        }
                    }else{
                        if(!VIN.substring(8,9).equals(String.valueOf(res))){
                            SharePreferenceUtils.getInstance(mContext).putString("VINIsLegal","false");
                            ToastUtil.getInstance(mContext).showToast("VIN码错误，请核对后再试");
                            break;
                        }else{
                            SharePreferenceUtils.getInstance(mContext).putString("VINIsLegal","true");
                        }
                    }

                }

                // An else-if chain: only the first failing check shows its toast. The password
                // length and network checks run only once the two passwords match.
                if (ValidateUtil.isContentNull(email)) {
                    ToastUtil.getInstance(mContext).showToast("输入邮箱");
                } else if (!ValidateUtil.isEmail(email)) {
                    ToastUtil.getInstance(mContext).showToast("输入的邮箱格式不对");
                } else if (ValidateUtil.isContentNull(veriCode)) {
                    ToastUtil.getInstance(mContext).showToast("输入邮箱验证码");
                } else if (ValidateUtil.isContentNull(pswd)){
                    ToastUtil.getInstance(mContext).showToast("输入密码");
                } else if (ValidateUtil.isContentNull(pswdA)) {
                    ToastUtil.getInstance(mContext).showToast("输入密码");
                } else if (!pswd.equals(pswdA)) {
                    ToastUtil.getInstance(mContext).showToast("两次密码不一致");
                }else {
                    // The 6–20 limit applies to the trimmed password. For example, "abcde "
                    // becomes 5 characters and is rejected.
                    if(pswd.length()<6||pswd.length()>20){
                        ToastUtil.getInstance(mContext).showToast("请输入6-20位密码");
                        break;
                    }
                    // Checked last, so offline users still get field errors first.
                    if (!NetWorkCheck.isNetworkConnected(mContext)) {
                        ToastUtil.getInstance(mContext).showToast("检查网络状态");
                        break;
                    }

                    ((ForgetPswFragmentActivity)mContext).findPswdTask(VIN, null, email,veriCode,pswd);
                }
                break;
            default:
                break;
        }
    }

    /**VIN字符对应的校验数值，无法识别的字符返回-1*/
    private int getVinNo(String vin){
        // Maps one VIN character to its check value. Lowercase letters, I, O, Q, multi-character
        // strings and anything else unlisted fall through and return −1. Each match also writes an
        // error-level log entry tagged "1".
        int result =-1;
        if("0".equals(vin)){
            Log.e("1","0");
            return result = 0;
        }
        if("1".equals(vin)||"A".equals(vin)||"J".equals(vin)){
            Log.e("1","1");
            return result=1;
        }
        if("2".equals(vin)||"B".equals(vin)||"K".equals(vin)||"S".equals(vin)){
            Log.e("1","2");
            return result=2;
        }
        if("3".equals(vin)||"C".equals(vin)||"L".equals(vin)||"T".equals(vin)){
            Log.e("1","3");
            return result=3;
        }
        if("4".equals(vin)||"D".equals(vin)||"M".equals(vin)||"U".equals(vin)){
            Log.e("1","4");
            return result=4;
        }
        if("5".equals(vin)||"E".equals(vin)||"N".equals(vin)||"V".equals(vin)){
            Log.e("1","5");
            return result=5;
        }
        if("6".equals(vin)||"F".equals(vin)||"W".equals(vin)){
            Log.e("1","6");
            return result=6;
        }
        // Besides 7, G and P, the letter X also maps to 7 when it appears in a weighted position.
        if("7".equals(vin)||"G".equals(vin)||"P".equals(vin)||"X".equals(vin)){
            Log.e("1","7");
            return result=7;
        }
        if("8".equals(vin)||"H".equals(vin)||"Y".equals(vin)){
            Log.e("1","8");
            return result=8;
        }
        if("9".equals(vin)||"R".equals(vin)||"Z".equals(vin)){
            Log.e("1","9");
            return result=9;
        }
        return result;
    }

    /**
     * Serializes the VIN and email into JSON through PswdUserParams and Gson, then sends them with
     * request codes 102 and 8. The dialog is shown before the asynchronous call and dismissed
     * first thing in the callback.
     */
    private void getMailCode(String vin,String mail) {
        Gson jsonParams = new Gson();
        PswdUserParams pswdParams = new PswdUserParams();
        pswdParams.setMail(mail);
        pswdParams.setUserVin(vin);
        String params = jsonParams.toJson(pswdParams);
        mLoadingDialog.show();
        AnsySocketTask ask = new AnsySocketTask();
        try {
            ask.loadData(mContext, 102, 8,
                    params, new AnsySocketTask.BCallback() {
                        @Override
                        public void bcallback(String recvmsg) {
                            mLoadingDialog.dismiss();
                            try {
                                // A null reply dismisses the dialog without any message.
                                if (recvmsg != null) {
                                    JSONObject jsonObject = new JSONObject(
                                            recvmsg);
                                    // getString throws JSONException when either key is absent.
                                    // The catch below then ends the callback with no toast.
                                    String errCode = jsonObject
                                            .getString("errCode");
                                    String errDesc = jsonObject
                                            .getString("errDesc");
                                    // Only errCode "0" counts as success. Any other code shows the
                                    // server's errDesc text.
                                    if (errCode.equals("0")) {
                                        ToastUtil.getInstance(mContext).showToast("验证码已发至您的邮箱");
                                        // Counts down 60 000 ms in 1000 ms ticks on the get-code
                                        // button. The button is disabled immediately after, so it
                                        // cannot trigger another request during the countdown.
                                        new Time60Second(60000L, 1000L, btGetVeriCode).start();
                                        btGetVeriCode.setEnabled(false);
                                    } else {
                                        ToastUtil.getInstance(mContext).showToast(errDesc);
                                    }
                                }
                            } catch (JSONException e) {

                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Adds nothing beyond the superclass's teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
