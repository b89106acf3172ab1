/*
 * Hosts a two-tab password recovery screen that swaps a phone fragment (tab 0) and a mail fragment
 * (tab 1) into R.id.fragment, and sends the recovery request for them. initView builds both
 * fragments, adds the phone one unless a fragment was restored, and syncs the tab styling. onClick
 * routes tab taps to replace, which restyles the tabs through changeTabState and picks a slide
 * direction from the old and new index. findPswdTask serializes the entered data to JSON with a
 * hashed password, and finishes the activity on errCode 0.
 */
package com.lorrirex.carit.module.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragmentActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.SHAHelper;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.TopTabUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 * 
 */
public class ForgetPswFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageButton ibtBack;
	private TextView tvTabMail, tvTabPhone, tvTitle, tvBack;
	/**
	 * replace compares oldTabIndex with newTabIndex to choose the slide direction, so the two must
	 * be equal again after every switch.
	 */
	private int oldTabIndex = 0;
	private int newTabIndex = 0;
	/**
	 * Index 0 holds the phone fragment and index 1 the mail fragment, matching the tab indices
	 * used in onClick.
	 */
	private List<Fragment> listFg;
	private FragmentManager manager;
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psd);
		initView();
	}

	private void initView() {
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		tvBack = (TextView) findViewById(R.id.tv_top_bar_back);
		tvTabMail = (TextView) findViewById(R.id.tv_tab_mail);
		tvTabPhone = (TextView) findViewById(R.id.tv_tab_phone);
		tvTabPhone.setOnClickListener(this);
		tvTabMail.setOnClickListener(this);
		listFg = new ArrayList<Fragment>();
		listFg.add(PswdPhoneFragment.getInstance(null));
		listFg.add(PswdMailFragment.getInstance(null));
		manager = getSupportFragmentManager();
		// After recreation the restored fragment is kept, and the tabs follow whichever one it is.
		Fragment current = manager.findFragmentById(R.id.fragment);
		if (current == null) {
			transaction = manager.beginTransaction();
			transaction.add(R.id.fragment, listFg.get(0));
			transaction.commit();
		}
		tvTitle.setText("忘记密码");
		ibtBack.setOnClickListener(this);
		// When nothing was restored, current is null, instanceof yields false, and the phone tab
		// is selected.
		changeTabState(current instanceof PswdMailFragment ? 1 : 0);
		// Aligns the old index with the one just set, so the first tab tap is compared against the
		// visible tab.
		oldTabIndex = newTabIndex;

	}

	/**
	 * 切换fragment
	 * 
	 * @param contentId
	 * @param fragment
	 * @param clickIndex
	 */
	private void replace(int contentId, Fragment fragment, int clickIndex) {
		// A fragment that is already added is left alone, so tapping the active tab does nothing.
		if (!fragment.isAdded()) {
			changeTabState(clickIndex);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			// changeTabState must run first because it sets newTabIndex. Going from phone 0 to
			// mail 1 gives 1 > 0 and slides in from the right; the reverse slides in from the
			// left.
			if (newTabIndex > oldTabIndex) {
				fragmentTransaction.setCustomAnimations(
						R.anim.fragment_slide_right_enter,
						R.anim.fragment_slide_left_exit);
			} else {
				fragmentTransaction.setCustomAnimations(
						R.anim.fragment_slide_left_enter,
						R.anim.fragment_slide_right_exit);
			}
			fragmentTransaction.replace(contentId, fragment).commit();
			oldTabIndex = newTabIndex;
		}
	}

	/**
	 * tab背景改变
	 * 
	 * @param clickIndex
	 */
	private void changeTabState(int clickIndex) {

		// The index is stored even when it is outside 0 and 1, in which case neither tab's look
		// changes.
		newTabIndex = clickIndex;

		switch (clickIndex) {
		case 0:
			TopTabUtil.setResource(tvTabMail, TopTabUtil.text_color.tab_normal,
					R.drawable.top_tab_right_unselected);
			TopTabUtil.setResource(tvTabPhone, TopTabUtil.text_color.tab_selected,
					R.drawable.top_tab_left_selected);
			break;
		case 1:
			TopTabUtil.setResource(tvTabMail, TopTabUtil.text_color.tab_selected,
					R.drawable.top_tab_right_selected);
			TopTabUtil.setResource(tvTabPhone, TopTabUtil.text_color.tab_normal,
					R.drawable.top_tab_left_unselected);
			break;

		default:
			break;

		}
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.tv_tab_phone:
			replace(R.id.fragment, listFg.get(0), 0);
			break;

		case R.id.tv_tab_mail:
			replace(R.id.fragment, listFg.get(1), 1);
			break;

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

	/**
	 * 提交忘记密码请求
	 * 
	 * @param vin
	 * @param phone
	 * @param mail
	 * @param sign
	 * @param password
	 */
	public void findPswdTask(String vin, String phone, String mail,
			String sign, String password) {
		Gson jsonParams = new Gson();
		PswdUserParams pswdParams = new PswdUserParams();
		pswdParams.setUserVin(vin);
		pswdParams.setPhone(phone);
		pswdParams.setMail(mail);
		pswdParams.setSign(sign);
		// Only the password is hashed, with SHA-512, before serialization; the other fields are
		// sent as given.
		pswdParams.setPassWord(SHAHelper.doSHA512(password));
		String params = jsonParams.toJson(pswdParams);
		AnsySocketTask ask = new AnsySocketTask();
		try {
			ask.loadData(mContext, 102, 7, params, new AnsySocketTask.BCallback() {
				
				@Override
				public void bcallback(String recvmsg) {
					try {
						// A null reply does nothing. A reply missing errCode or errDesc raises
						// JSONException, which ends the callback without any message.
						if (recvmsg != null) {
							JSONObject jsonObject = new JSONObject(recvmsg);
							String errCode = jsonObject.getString("errCode");
							String errDesc = jsonObject.getString("errDesc");
							// errCode 0 shows a short toast and closes this activity; any other
							// code shows the server's errDesc and leaves the form open.
							if (errCode.equals("0")) {
								Toast.makeText(mContext, "密码修改成功", 0).show();
								finish();
							} else {
								ToastUtil.getInstance(mContext).showToast(errDesc);
							}
						}
						
					}catch (JSONException e) {

					}
				}
			});
		} catch (Exception e) {

		}
	}

}
