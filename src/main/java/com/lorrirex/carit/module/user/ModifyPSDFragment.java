/*
 * Lets a signed-in user change their password. initView wires the form so that every edit of the
 * new password restyles three strength labels. On submit, onClick checks the network, then
 * validates the three fields on the device, then sends a request through AnsySocketTask. It reads
 * errCode from the JSON reply: "0" opens a dialog whose confirm button clears the login state and
 * returns to MainActivity, and any other code means a wrong old password. The hosting context must
 * be a FilterFragmentActivity.
 */
package com.lorrirex.carit.module.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.carserver.dialog.CustomDialog;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.module.MainActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.UserCommonInfoClass;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.PasswordStrength;
import com.lorrirex.carit.utils.SHAHelper;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.UserManager;
import com.lorrirex.carit.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPSDFragment extends BaseFilterFragment implements
		View.OnClickListener {

	private ImageButton ibtBack;

	private TextView tvTitle;
	private Button btCommit;// 提交

	private EditText etOldPsw;// 旧密码
	private EditText etNewPsw;// 新密码
	
	private EditText etNewPswAgain;// 确认新密码

	private TextView tvWeak;// 弱
	private TextView tvSoso;// 中
	private TextView tvStrong;// 强

	/**
	 * Each call builds a new fragment and attaches the given arguments to it.
	 */
	public static ModifyPSDFragment getInstance(Bundle args) {
		ModifyPSDFragment fg = new ModifyPSDFragment();
		fg.setArguments(args);
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView reads mContentView, so the layout must be inflated into it before initView
		// runs.
		mContentView = inflater.inflate(R.layout.fragment_modify_psd, null);
		initView();

		// Passes this screen's code to FTPCommonsNet.writeFile each time the view is created; the
		// success path in onClick passes a longer code.
		FTPCommonsNet.writeFile(getActivity(), "wd0804", null, null);
		return mContentView;
	}

	private void initView() {
		ibtBack = (ImageButton) mContentView
				.findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) mContentView.findViewById(R.id.tv_top_bar_title);
		tvWeak = (TextView) mContentView.findViewById(R.id.tv_pswd_weak);
		tvSoso = (TextView) mContentView.findViewById(R.id.tv_pswd_soso);
		tvStrong = (TextView) mContentView.findViewById(R.id.tv_pswd_strong);
		
		btCommit = (Button) mContentView.findViewById(R.id.bt_modify_psw_commit);
		etOldPsw = (EditText) mContentView.findViewById(R.id.et_modify_old_psw);
		etNewPsw = (EditText) mContentView.findViewById(R.id.et_modify_new_psw);
		etNewPswAgain = (EditText) mContentView.findViewById(R.id.et_modify_new_psw_again);
		/**
		 * 新密码判断强弱程度
		 */
		etNewPsw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Reads the full current text on every change and applies the computed strength
				// type to the weak, so-so and strong labels together.
				String pass = etNewPsw.getText().toString();
				PasswordStrength.setPswdTipsBg(
						PasswordStrength.pswdStrengthType(pass), tvWeak, tvSoso,
						tvStrong);
			}
		});

		tvTitle.setText("修改密码");
		ibtBack.setOnClickListener(this);
		btCommit.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Finishes the hosting activity instead of popping a back stack; this throws
	 * ClassCastException if mContext is not a FilterFragmentActivity.
	 */
	@Override
	public void onBackPressed() {
		((FilterFragmentActivity) mContext).finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_top_bar_back:
			onBackPressed();
			break;
		case R.id.bt_modify_psw_commit:// 提交密码

			// Without a network connection no field is checked; only the network toast in the else
			// branch is shown.
			if (NetWorkCheck.isNetworkConnected(mContext)) {

				// All three inputs are trimmed first, so "  abc123 " becomes "abc123" and counts
				// as 6 characters.
				final String oldPsw = etOldPsw.getText().toString().trim();
				final String newPsw = etNewPsw.getText().toString().trim();
				String newPswd = etNewPswAgain.getText().toString().trim();
				// Each failed check breaks out of the switch, so only the first failing rule shows
				// its toast and no request is sent.
				if (ValidateUtil.isContentNull(oldPsw)) {
					ToastUtil.getInstance(mContext).showToast("输入密码");
					break;
				}
				if (ValidateUtil.isContentNull(newPsw)) {
					ToastUtil.getInstance(mContext).showToast("输入密码");
					break;
				}
				if (ValidateUtil.isContentNull(newPswd)) {
					ToastUtil.getInstance(mContext).showToast("输入密码");
					break;
				}
				if (!newPswd.equals(newPsw)) {
					ToastUtil.getInstance(mContext).showToast("两次输入密码不一致");
					break;
				}
				// Bounds are inclusive: 6 and 20 characters pass, while 5 or 21 are rejected.
				if (newPsw.length() < 6 || newPsw.length() > 20) {
					ToastUtil.getInstance(mContext).showToast("请输入6-20位密码");
					break;
				}

				UserCommonInfoClass info = UserCommonInfoClass.getInstance();
				info.setUserId(SharePreferenceUtils.getInstance(mContext)
						.getString("userId"));
				// Both passwords go through SHAHelper.doSHA512 before they are set on the shared
				// info object, and the request starts only afterwards.
				info.setPassWord(SHAHelper.doSHA512(oldPsw));
				info.setPassWordNew(SHAHelper.doSHA512(newPsw));
				AnsySocketTask ask = new AnsySocketTask();
				try {
					ask.loadData(mContext, SocketEntry.USER_MODIFY_PSW, new AnsySocketTask.BCallback() {

					@Override
					public void bcallback(String recvmsg) {
						// Logging comes before the null check; concatenating a null reply logs
						// "null" rather than throwing.
						Log.d("back", recvmsg + "---------------");
						if (recvmsg == null) {
							return;
						}
						JSONObject json;
						try {
							json = new JSONObject(recvmsg);
							// A reply without errCode makes getString throw JSONException, which
							// leads to the failure toast. The match is exact, so "00" counts as an
							// error.
							String errCode = json.getString("errCode");
							json.getString("errDesc");
							
							if(errCode.equals("0")){
								
								FTPCommonsNet.writeFile(getActivity(),
										"wd080401", null, null);
								CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
								builder.setMessage("修改成功，请重新登录");
								builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The login flag, the application session, the saved
										// preferences and the user info are cleared before
										// MainActivity starts, and only then does this screen
										// close.
										Log.e("返回主界面", "并清楚数据");
										UserManager.getInstance(mContext).setIsLogin(false);
										CarItApplication.getInstance().logOut();
										SharePreferenceUtils.getInstance(mContext).clearData();
										ActivityManage.getInstance().clearUserInfo(mContext);
										ActivityManage.startActivityWithoutData(mContext, MainActivity.class);
										onBackPressed();
									}
								});
								
								// The dialog is skipped when the activity is already finishing, so
								// no dialog is shown over a closing window.
								if(!((Activity)mContext).isFinishing()){
									builder.create().show();
								}
							}else{
								ToastUtil.getInstance(mContext).showToast("旧密码错误");
							}
						} catch (JSONException e) {
							ToastUtil.getInstance(mContext).showToast("修改密码失败！");
						}

					}

					});
				} catch (Exception e) {
				}

			} else {
				Toast.makeText(mContext, "请检查网络状态！！！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
