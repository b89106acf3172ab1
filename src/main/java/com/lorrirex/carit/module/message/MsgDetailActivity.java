/*
 * Shows one message in full. It reads the MsgInfo and infoType passed in the intent extras,
 * requests that message's detail by its sysInfoId, and fills the title, date and content views
 * from the reply. Until a successful reply arrives, those views show only what the layout gives
 * them. A non-zero error code shows errDesc as a toast instead.
 */
package com.lorrirex.carit.module.message;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseActivity;
import com.lorrirex.carit.module.message.db.MsgInfo;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.UserCommonInfoClass;
import com.lorrirex.carit.utils.JsonUtil;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;

public class MsgDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton ibtBack;
	private TextView tvTitle;
	/**
	 * Set from the "info" extra in initData; CarMeFragment puts it there together with infoType 2.
	 */
	private MsgInfo info;
	private int infoType;
	private TextView tv_info_title;
	private TextView tv_info_content;
	private TextView tv_info_day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_msg_detail);
		initView();
	}

	private void initView() {
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		tv_info_title = (TextView) findViewById(R.id.tv_info_title);
		tv_info_content = (TextView) findViewById(R.id.tv_info_content);
		tv_info_day = (TextView) findViewById(R.id.tv_info_day);
		tvTitle.setText("消息详情");
		ibtBack.setOnClickListener(this);
		initData();
	}

	private void doItemDetail() {
		UserCommonInfoClass user = UserCommonInfoClass.getInstance();
		user.setUserId(SharePreferenceUtils.getInstance(this).getString(
				"userId"));
		// Uses the same shared request instance as CarMeFragment. Only the sysInfoId of the passed
		// message is sent, along with the stored userId.
		user.setSysInfoId(info.getSysInfoId());
		AnsySocketTask ask = new AnsySocketTask();
		try {
			ask.loadData(this, SocketEntry.MSG_DETAIL,
					new AnsySocketTask.BCallback() {
						@Override
						public void bcallback(String recvmsg) {
							Log.e("msg", recvmsg + "-------------");
							// A reply that is not JSON is ignored and the views stay unchanged.
							boolean flag = JsonUtil.isJson(recvmsg);
							try {
								if (flag) {
									Gson gson = new Gson();
									MsgInfo sysInfo = null;
									sysInfo = gson
											.fromJson(recvmsg, MsgInfo.class);
									String errCode = sysInfo.getErrCode();
									String errDesc = sysInfo.getErrDesc();

									if (errCode.equals("0")) {
										if (sysInfo != null) {

											// Appending "" turns a null field into the text "null"
											// instead of throwing a NullPointerException when
											// setText runs.
											String content = sysInfo
													.getInfoContent() + "";
											String date = sysInfo.getInfoDate()
													+ "";
											String name = sysInfo.getInfoName()
													+ "";
											String title = sysInfo
													.getInfoTitle() + "";
											Log.e("msg", content + "content "
													+ date + "date " + name
													+ "name " + title + "title");
											tv_info_title.setText(title);
											tv_info_day.setText(date);
											// The content starts with a full-width space, which
											// indents its first line.
											tv_info_content.setText("　　"
													+ content);
										}
									} else {
										ToastUtil.getInstance(
												MsgDetailActivity.this)
												.showToast(errDesc);
										return;
									}

								}

							} catch (JsonParseException e) {

							}
						}
					});
		} catch (Exception e) {
		}
	}

	private void initData() {
		Bundle mBundle = getIntent().getExtras();
		// The extras must be present, or getExtras returns null and this line throws. The detail
		// request is sent at once from here, during onCreate.
		info = (MsgInfo) mBundle.getSerializable("info");
		infoType = mBundle.getInt("infoType");
		doItemDetail();
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.bt_top_bar_back:
			onBackPressed();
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
