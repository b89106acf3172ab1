/*
 * Edits one profile field in a single text box and hands the new text back to the caller. The
 * launching intent supplies a title ("desc"), the current text ("value") and a field key
 * ("param"). initViews uses the key to pick the keyboard type or a length limit. When the save
 * button is tapped, verify applies the rule for that key; on success the trimmed text goes back
 * with the same key through setResult using Config.ResultCode.process.
 */
package com.lorrirex.carit.carserver.bluecoin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.bluecoin.config.Config;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.ToastUtil;

public class InfoEditActivity extends DfnSherlockActivity implements
		View.OnClickListener {

	private String desc;
	private String value;
	/**
	 * Field key from the intent: it picks the input type in initViews and the rule in verify,
	 * decides the suffix on save, and is sent back so the caller knows which field changed.
	 */
	private String param;

	private EditText et_value;

	private View iv_back;
	private View iv_clear;

	private TextView tv_title;
	private TextView tv_text_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_edit);
		// initData must run first because initViews reads desc and param.
		initData();
		initViews();
		initEvents();
		// Set after initEvents so the watcher fires for the starting text and shows the clear icon
		// when the incoming value is non-empty.
		et_value.setText(value);
	}

	private void initData() {
		Intent intent = getIntent();
		desc = intent.getStringExtra("desc");
		value = intent.getStringExtra("value");
		param = intent.getStringExtra("param");
	}

	@Override
	protected void initViews() {
		iv_back = findViewById(R.id.iv_back);
		iv_clear = findViewById(R.id.iv_clear);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_text_right = (TextView) findViewById(R.id.tv_text_right);
		et_value = (EditText) findViewById(R.id.et_value);
		tv_title.setText(desc);
		tv_text_right.setText("完成");
		tv_text_right.setVisibility(View.VISIBLE); // 保存按钮
		// Only these three keys change the box; any other key keeps the layout's default input
		// settings.
		if (param.equals("drivingYears")) {
			et_value.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if (param.equals("commonPhone")) {
			et_value.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		if (param.equals("personalitySign")) {
			// LengthFilter stops typing past 100 characters, which is why verify has no rule for
			// personalitySign.
			et_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		}
	}

	@Override
	protected void initEvents() {
		iv_back.setOnClickListener(this);
		tv_text_right.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		et_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while there is text; after iv_clear sets "", this same
				// callback hides it again.
				if (s != null && s.length() != 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear:
			et_value.setText("");
			break;
		case R.id.iv_back:
			// Finishing without setResult gives the caller no changed value.
			finish();
			break;
		case R.id.tv_text_right:
			if (verify()) {
				// Shadows the field with the trimmed text; for drivingYears an entry of "5" is
				// sent back as "5年".
				String value = et_value.getText().toString().trim();
				if (param.equals("drivingYears")) {
					value = value + "年";
				}
				Intent intent = new Intent();
				intent.putExtra("param", param);
				intent.putExtra("value", value);
				setResult(Config.ResultCode.process, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the text for the current key, shows a toast and returns false on the first failed
	 * rule; keys with no rule always pass. Lengths count characters after trimming, so an
	 * 11-character nickname fails while 10 passes.
	 */
	private boolean verify() {
		if (param.equals("commonPhone")) {
			String phoneNum = et_value.getText().toString().trim();
			if (!StringUtils.isCellphone(phoneNum)) {
				ToastUtil.getInstance(InfoEditActivity.this).showToast(
						"请输入正确的手机号码");
				return false;
			}
		}
		if (param.equals("nickName")) {
			String nickName = et_value.getText().toString().trim();
			if (nickName.length() > 10) {
				ToastUtil.getInstance(InfoEditActivity.this).showToast(
						"昵称不能超过10个字");
				return false;
			}
		}
		if (param.equals("profession")) {
			String profession = et_value.getText().toString().trim();
			if (profession.length() > 30) {
				ToastUtil.getInstance(InfoEditActivity.this).showToast(
						"职业不能超过30个字");
				return false;
			}
		}
		if (param.equals("drivingYears")) {
			int year;
			try {
				// Empty text or non-digits throw NumberFormatException and are rejected with a
				// toast; "100" passes the next check and "101" fails it.
				year = Integer.valueOf(et_value.getText().toString().trim());
			} catch (NumberFormatException e) {
				ToastUtil.getInstance(InfoEditActivity.this).showToast(
						"请输入正确的驾龄");
				return false;
			}
			if (year > 100) {
				ToastUtil.getInstance(InfoEditActivity.this).showToast(
						"驾龄不能超过100年");
				return false;
			}
		}
		if (param.equals("email")) {
			if (!StringUtils.isEmail(et_value.getText().toString())) {
				ToastUtil.getInstance(InfoEditActivity.this).showToast(
						"请输入正确的邮箱地址");
				return false;
			}
		}
		return true;
	}
}
