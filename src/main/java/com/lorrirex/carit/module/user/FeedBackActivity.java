/*
 * Feedback screen that prefills the saved email, lets the user call the service line, and submits
 * a feedback message with a contact email. Submission first checks the network, then requires
 * non-empty content and a non-empty, well-formed email in that order. It fills the shared
 * FeedBackInfoClass instance and sends a SUGGESTION request through AnsySocketTask. Screen entry
 * and each button action are recorded with FTPCommonsNet.writeFile under their own tags.
 */
package com.lorrirex.carit.module.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseVerifyFragmentActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.FeedBackInfoClass;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述: 意见反馈
 * </p>
 * 
 */
public class FeedBackActivity extends BaseVerifyFragmentActivity implements
		View.OnClickListener {

	
	/**
	 * 返回按钮
	 */
	private ImageButton ibtBack;

	/**
	 * 标题标签
	 */
	private TextView tvTitle;

	/**
	 * 反馈提交按钮
	 */
	private Button btSend;

	/**
	 * 联系客服按钮
	 */
	private Button btCall;

	/**
	 * 联系邮箱 反馈意见内容
	 */
	private EditText etEmail, etMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_feedback);
		initView();
		// Records the entry tag; the back, call and successful-submit paths each record their own
		// tag in onClick.
		FTPCommonsNet.writeFile(this, "wd07", null, null);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		btSend = (Button) findViewById(R.id.bt_feedback_commit);
		btCall = (Button) findViewById(R.id.bt_contact_service);
		etEmail = (EditText) findViewById(R.id.et_email);
		etMsg = (EditText) findViewById(R.id.et_msg);
		
		tvTitle.setText("意见反馈");
		
		// 默认填入已保存的邮箱
		etEmail.setText(SharePreferenceUtils.getInstance(FeedBackActivity.this).getString(
				"email"));

		// The same activity handles all three buttons through onClick.
		ibtBack.setOnClickListener(this);
		btSend.setOnClickListener(this);
		btCall.setOnClickListener(this);
		
	}

	

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		// =====================返回按钮=============================
		case R.id.bt_top_bar_back:
			FTPCommonsNet.writeFile(this, "wd0701", null, null);
			onBackPressed();
			break;
		// ===========================联系客服================================
		case R.id.bt_contact_service:
			FTPCommonsNet.writeFile(this, "wd0702", null, null);
			// 服务热线
			Uri telUri = Uri.parse("tel:4000000000");
			// ACTION_CALL places the call directly instead of only opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, telUri);
				startActivity(intent);
			break;
		case R.id.bt_feedback_commit:
			// backOpinion=et_msg，email=et_email
			if (NetWorkCheck.isNetworkConnected(this)) {
				String content = etMsg.getText().toString().trim();
				String email = etEmail.getText().toString().trim();
				// Order matters for the message shown: with both fields empty, only the content
				// prompt appears.
				if (ValidateUtil.isContentNull(content)) {
					ToastUtil
							.getInstance(FeedBackActivity.this)
							.showToast("请输入你的宝贵建议，我们将努力付出");
				} else if (ValidateUtil.isContentNull(email)) {
					ToastUtil.getInstance(FeedBackActivity.this).showToast(
							"请输入你的邮箱");
				} else if (!ValidateUtil.isEmail(email)){
					ToastUtil.getInstance(FeedBackActivity.this).showToast(
						"输入的邮箱格式不对");
				} else {
					// The shared instance is filled before the request, and loadData receives only
					// the SUGGESTION entry and the callback.
					FeedBackInfoClass backInfoClass = FeedBackInfoClass
							.getInstance();
					backInfoClass.setEmail(email);
					String userId = SharePreferenceUtils.getInstance(
							FeedBackActivity.this).getString("userId");
					backInfoClass.setUserId(userId);
					backInfoClass.setBackOpinion(content);
					AnsySocketTask ask = new AnsySocketTask();

					try {
						ask.loadData(FeedBackActivity.this, SocketEntry.SUGGESTION,
								new AnsySocketTask.BCallback() {

									@Override
									public void bcallback(String recvmsg) {
										// A null reply is ignored with no message, and no loading
										// dialog is shown on this path.
										if (recvmsg != null) {
											Log.d("back", recvmsg + "===========");
											JSONObject json;
											try {
												json = new JSONObject(recvmsg);
												String errCode = json
														.getString("errCode");
												String errDesc = json
														.getString("errDesc");
												if (errCode.equals("0")) {
													ToastUtil
															.getInstance(
																	FeedBackActivity.this)
															.showToast("提交成功");
													FTPCommonsNet.writeFile(FeedBackActivity.this, "wd0703", null, null);
													
													// On success the screen leaves through
													// onBackPressed, the same path as the top-bar back
													// button.
													FeedBackActivity.this.onBackPressed();
												} else {
													ToastUtil
															.getInstance(
																	FeedBackActivity.this)
															.showToast(errDesc);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								});
					} catch (Exception e) {
						// Shown only when loadData itself throws; a failure reported by the server
						// shows errDesc instead.
						Toast.makeText(this, "发送失败！！！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				Toast.makeText(this, "请检查网络状态！！！", Toast.LENGTH_SHORT).show();
			}

			break;


		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
