/*
 * Shows another user's profile, picked from a rank entry. The RankItem passed as "userInfo"
 * supplies the name, which is shown at once. loadData then sends the current user's id and the
 * viewed user's id to the server and fills in driving years, city, car type, signature, gender
 * icon and avatar from the reply. A failure to send the request or a non-success reply ends in the
 * single toast from showError.
 */
package com.lorrirex.carit.carserver.bluecoin;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.bluecoin.model.RankItem;
import com.lorrirex.carit.carserver.utils.CarTypeUtil;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.cropimage.CropImage;

import org.json.JSONObject;

public class OtherInfoActivity extends DfnSherlockActivity implements
		View.OnClickListener {

	private static final String TAG = OtherInfoActivity.class.getSimpleName();

	private View bt_top_bar_back;

	private TextView tv_top_bar_title;

	private TextView tv_name;
	
	private ImageView iv_sex;

	private ImageView iv_avatar;

	private TextView tv_drive_year;

	private TextView tv_car_type;

	private TextView tv_sign;

	private TextView tv_city;

	/**
	 * Set in onCreate before initViews and loadData, and both of them read it.
	 */
	private RankItem userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_info);
		userInfo = (RankItem) getIntent().getSerializableExtra("userInfo");

		// The views must be found before loadData, because its callback writes into them.
		initViews();
		initEvents();

		loadData();
	}

	private void loadData() {
		try {
			JSONObject params = new JSONObject();
			params.put("userId", ((CarItApplication)getApplication()).getCurrentUserId());
			params.put("userIdForInfo", userInfo.getUserId());
			AnsySocketTask task = new AnsySocketTask();
			task.loadData(this, 103, 10, params.toString(),
					new AnsySocketTask.BCallback() {

						@Override
						public void bcallback(String recvmsg) {
							Log.i(TAG, "----" + recvmsg);
							// Turns true only when errCode is "0"; any other code or a reply that
							// cannot be parsed leads to the error toast.
							boolean GET_DATA_SUCCESS = false;

							try {
								JSONObject json = new JSONObject(recvmsg);
								String errCode = json.getString("errCode");
								if ("0".equals(errCode)) {
									GET_DATA_SUCCESS = true;
									
									tv_drive_year.setText(json.getString("driverTimeCode"));
									tv_city.setText(json.getString("addrCity"));
									// CarTypeUtil.getDesc turns the car type value from the reply
									// into the text shown.
									String carType = CarTypeUtil.getDesc(json.getString("carType"));
									tv_car_type.setText(carType);
									tv_sign.setText(json.getString("personalitSign"));
									// "男" sets the male icon and "女" the female one; any other
									// gender value leaves iv_sex as the layout set it.
									if ("男".equals(json.getString("gender"))){
										iv_sex.setImageResource(R.drawable.ic_male);
									} else if ("女".equals(json.getString("gender"))){
										iv_sex.setImageResource(R.drawable.ic_female);
									}
									CropImage.showCropImage(iv_avatar, OtherInfoActivity.this, json.getString("headImg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (!GET_DATA_SUCCESS) {
								showError();
							}
						}
					});
		} catch (Exception e) {
			// Reached when the request cannot be built or sent; the user sees the same toast as
			// for a failed reply.
			e.printStackTrace();
			showError();
		}
	}

	/**
	 * Shared by both failure paths of loadData so they show the same message.
	 */
	private void showError() {
		Toast.makeText(OtherInfoActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void initViews() {
		bt_top_bar_back = findViewById(R.id.bt_top_bar_back);
		tv_top_bar_title = (TextView) findViewById(R.id.tv_top_bar_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_drive_year = (TextView) findViewById(R.id.tv_drive_year);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_top_bar_title.setText("详细信息");

		String name = userInfo.getName();
		String custName = userInfo.getCustName();

		String displayName = UIHelper.getDisplayName(name, custName);

		tv_name.setText(displayName);
	}

	@Override
	protected void initEvents() {
		bt_top_bar_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_top_bar_back:
			finish();
			break;

		default:
			break;
		}
	}

}
