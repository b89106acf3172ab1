/*
 * Shows a feedback form with a message field and an email field, checks both, and sends the
 * feedback through AnsySocketTask. initView wires the top bar and the send button to onClick,
 * which routes back taps and submissions. A reply with errCode 0 closes the host
 * FilterFragmentActivity. The email field is prefilled from the stored email preference.
 */
package com.lorrirex.carit.module.user;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.FeedBackInfoClass;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class FeedBackFragment extends BaseFilterFragment implements
		View.OnClickListener {
	private ImageButton ibtBack;
	private TextView tvTitle;
	private Button btSend;
	private EditText etMsg, etEmail;

	public static FeedBackFragment getInstance(Bundle args) {
		FeedBackFragment fg = new FeedBackFragment();
		fg.setArguments(args);
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContentView must be set before initView runs, because initView looks up every view from
		// it.
		mContentView = inflater.inflate(R.layout.fragment_feedback, null);
		initView();
		return mContentView;
	}

	private void initView() {
		ibtBack = (ImageButton) mContentView.findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) mContentView
				.findViewById(R.id.tv_top_bar_title);
		btSend = (Button) mContentView.findViewById(R.id.bt_feedback_commit);
		etEmail = (EditText) mContentView.findViewById(R.id.et_email);
		etMsg = (EditText) mContentView.findViewById(R.id.et_msg);
		tvTitle.setText("意见反馈");
		// Prefills the email field with the value saved under the preference key email.
		etEmail.setText(SharePreferenceUtils.getInstance(mContext).getString(
				"email"));
		Log.d("email", SharePreferenceUtils.getInstance(mContext).getString(
				"email")+"====");
		ibtBack.setOnClickListener(this);
		btSend.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Closes the whole host activity rather than popping a fragment. This cast requires the
	 * fragment to be hosted by FilterFragmentActivity.
	 */
	@Override
	public void onBackPressed() {
		((FilterFragmentActivity) mContext).finish();
	}


	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.bt_top_bar_back:
			onBackPressed();
			break;

		case R.id.bt_feedback_commit:
			// Without a connection nothing is validated or sent, and only the network toast in the
			// else branch appears.
			if (NetWorkCheck.isNetworkConnected(mContext)) {
				String content = etMsg.getText().toString().trim();
				String email = etEmail.getText().toString().trim();
				// The checks run in order and stop at the first failure: empty message, then empty
				// email, then email format. For example, an empty message with an empty email
				// shows only the message prompt.
				if (ValidateUtil.isContentNull(content)) {
					ToastUtil.getInstance(mContext).showToast(
							"请输入你的宝贵建议，我们将努力付出");
				} else if (ValidateUtil.isContentNull(email)) {
					ToastUtil.getInstance(mContext).showToast("请输入你的邮箱");
				} else if (!ValidateUtil.isEmail(email)) {
					ToastUtil.getInstance(mContext).showToast("输入的邮箱格式不对");
				} else {
					// Nothing from backInfoClass is passed to loadData; the call receives only the
					// context, the SUGGESTION entry and the callback.
					FeedBackInfoClass backInfoClass = FeedBackInfoClass
							.getInstance();
					backInfoClass.setEmail(email);
					String userId = SharePreferenceUtils
							.getInstance(mContext).getString("userId");
					backInfoClass.setUserId(userId);
					backInfoClass.setBackOpinion(content);
					

					AnsySocketTask ask = new AnsySocketTask();
					try {
						ask.loadData(mContext,
								SocketEntry.SUGGESTION,
								new AnsySocketTask.BCallback() {

									@Override
									public void bcallback(String recvmsg) {
										// A null reply is ignored and the user sees no message.
										if (recvmsg!=null) {
											Log.d("back", recvmsg+"===========");
											try {
												JSONObject json=new JSONObject(recvmsg);
											    String errCode=json.getString("errCode");
											    String errDesc =json.getString("errDesc");
											    // Only errCode 0 counts as success and closes the
											    // host activity; any other code shows the server's
											    // errDesc. A reply missing either key throws
											    // JSONException, which is only printed.
											    if (errCode.equals("0")) {
													ToastUtil.getInstance(mContext).showToast("提交成功");
													onBackPressed();
												}else
													ToastUtil.getInstance(mContext).showToast(errDesc);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								});
					} catch (Exception e) {
						// 0 is Toast.LENGTH_SHORT. This covers exceptions thrown by loadData
						// itself, not failures reported later in the callback.
						Toast.makeText(mContext, "发送失败！！！", 0).show();

					}
				}
			} else {
				Toast.makeText(mContext, "请检查网络状态！！！", 0).show();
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
