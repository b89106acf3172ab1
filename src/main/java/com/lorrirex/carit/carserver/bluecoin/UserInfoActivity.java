/*
 * Shows and edits the signed-in user's profile from values cached in SharePreferenceUtils.
 * initData copies each key in C.userInfo1 into the userInfo map, and the views are filled from
 * that map. Tapping a row opens an edit screen; a returned value is merged back into the map and
 * redrawn. Saving sends the whole map over AnsySocketTask. The preferences are overwritten only
 * after the server answers errCode "0", and a changed car type then triggers a second command.
 */
package com.lorrirex.carit.carserver.bluecoin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseVerifyFragmentActivity;
import com.lorrirex.carit.carserver.bluecoin.config.Config;
import com.lorrirex.carit.carserver.utils.CarTypeUtil;
import com.lorrirex.carit.constant.C;
import com.lorrirex.carit.module.user.EditInfo2Activity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.cropimage.CropImage;
import com.lorrirex.carit.view.LoadingDialog;

import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示用户详细信息
 */
public class UserInfoActivity extends BaseVerifyFragmentActivity implements View.OnClickListener {
	private final String TAG = UserInfoActivity.class.getSimpleName();
	
	private View iv_back;//返回按钮
	private TextView tv_name;//昵称
	private TextView tv_number;//德车通号
	private TextView tv_city;//所在地区
	private TextView tv_sign;//个性签名
	private TextView tv_phone;//电话
	private TextView tv_job;//职业
	private TextView tv_drive_year;//驾龄
	private TextView tv_mail;//邮箱
	private ImageView iv_head;//用户头像
	private TextView tv_title;//页面标题
	private TextView tv_text_right;//标题右边按钮
	private Spinner spinner_car_type;
	private Spinner spinner_sex;
	
	/**
	 * Current head image code, shown in iv_head and passed to SelectHeadActivity; an empty or
	 * missing value is replaced by "a00".
	 */
	private String headImg;//头像
	/**
	 * Car type captured once at load, so that noticeCarTypeChangeToOBD can tell whether the saved
	 * type differs.
	 */
	private String origCarType;	//用户的原车型
	/**
	 * Working copy of the profile. Edits change only this map until a successful save writes every
	 * entry back to the preferences.
	 */
	private Map<String,String> userInfo;//用户信息（详细）
	private SharePreferenceUtils spUtils;//SharePreferenceUtils对象
	private LoadingDialog dialog;//加载框
	/**
	 * One task instance shared by save and by the follow-up car type command.
	 */
	private AnsySocketTask task;//异步访问
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// Order matters: initViews reads userInfo, so initData runs first. initEvents and
		// showViewData use fields that initViews assigns.
		initData();
		initViews();
		initEvents();
		showViewData();
		FTPCommonsNet.writeFile(this, "wd02", null, null);
	}
	
	private void initData() {
		task = new AnsySocketTask();//异步访问
		dialog = new LoadingDialog(this);//加载框
		spUtils = SharePreferenceUtils.getInstance(this);//SharePreferenceUtils对象
		userInfo = new HashMap<>();//用户信息
		// Every key in C.userInfo1 is loaded, so later lookups for those keys find an entry even
		// when the stored preference is empty.
		for(String key:C.userInfo1){
			userInfo.put(key, spUtils.getString(key));
		}
		origCarType = userInfo.get("carType");
		
	}
	
	protected void initViews() {
		TextView tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		TextView tv_car_no    = (TextView) findViewById(R.id.tv_car_no) ;
		TextView tv_vin       = (TextView) findViewById(R.id.tv_vin)	  ;
		TextView tv_member_no = (TextView) findViewById(R.id.tv_member_no);
		// These four values are set only here; showViewData does not refresh them after an edit.
		tv_user_name.setText(userInfo.get("custName"));
		tv_car_no.setText  (userInfo.get("carNo")   );
		tv_vin.setText     (userInfo.get("vin")     );
		tv_member_no.setText(userInfo.get("cardNo")   );

		iv_back=       findViewById(R.id.iv_back);
		tv_title=      (TextView) findViewById(R.id.tv_title);
		tv_name=       (TextView) findViewById(R.id.tv_name);
		tv_number=     (TextView) findViewById(R.id.tv_number);
		tv_city=       (TextView) findViewById(R.id.tv_city);
		tv_sign=       (TextView) findViewById(R.id.tv_sign);
		tv_phone=      (TextView) findViewById(R.id.tv_phone);
		tv_job=        (TextView) findViewById(R.id.tv_job);
		tv_drive_year= (TextView) findViewById(R.id.tv_drive_year);
		tv_mail=       (TextView) findViewById(R.id.tv_mail);
		iv_head=       (ImageView) this.findViewById(R.id.iv_head);
		tv_text_right= (TextView) this.findViewById(R.id.tv_text_right);

		spinner_car_type = (Spinner) findViewById(R.id.spinner_car_type);
		spinner_sex		 = (Spinner) findViewById(R.id.spinner_sex);
		// The adapter shows this list in order, so a list index is also the spinner position.
		List<String> ctList = CarTypeUtil.getAllCarTypeDesc();
		ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, ctList);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, new String[] { "男", "女" });
		adapter1.setDropDownViewResource(R.layout.spinner_item);
		adapter2.setDropDownViewResource(R.layout.spinner_item);

		spinner_car_type.setAdapter(adapter1);
		spinner_sex.setAdapter(adapter2);

		// 设置spinner初始选项
		int pos1 = 0, pos2 = 0;
		// The stored code is mapped to its description, which is looked up in the list. An unknown
		// type keeps position 0. Gender "女" selects position 1; any other value, including null,
		// selects 0.
		String carTypeDesc = CarTypeUtil.getDesc(userInfo.get("carType"));
		if (ctList.contains(carTypeDesc))
			pos1 = ctList.indexOf(carTypeDesc);
		if ("女".equals(userInfo.get("gender")))
			pos2 = 1;
		spinner_car_type.setSelection(pos1);
		spinner_sex.setSelection(pos2);

		tv_title.setText(getResources().getString(R.string.personalinfo_text));
		tv_text_right.setText("保存");
		tv_text_right.setVisibility(View.VISIBLE);


		findViewById(R.id.rl1).setOnClickListener(this);//头像
		findViewById(R.id.rl2).setOnClickListener(this);//昵称
		findViewById(R.id.rl7).setOnClickListener(this);//个性签名
		findViewById(R.id.rl8).setOnClickListener(this);//电话号码
		findViewById(R.id.rl9).setOnClickListener(this);//职业
		findViewById(R.id.rl10).setOnClickListener(this);//驾龄
		findViewById(R.id.rl11).setOnClickListener(this);//邮箱
	}
	
	/**
	 * 显示用户信息
	 */
	private void showViewData() {
		tv_name.setText(userInfo.get("nickName"));
		tv_number.setText(userInfo.get("dcmNo"));
		// String concatenation turns a missing province or city into the text "null".
		tv_city.setText(userInfo.get("addrProvince") + " " + userInfo.get("addrCity"));
		tv_sign.setText(userInfo.get("personalitySign"));
		tv_phone.setText(userInfo.get("commonPhone"));
		tv_mail.setText(userInfo.get("email"));
		tv_job.setText(userInfo.get("profession"));
		tv_drive_year.setText(userInfo.get("drivingYears"));
		headImg = userInfo.get("headImg");
		// Fallback image code, so CropImage always receives a non-empty name.
		if(headImg==null || headImg.equalsIgnoreCase(""))
			headImg = "a00";
		CropImage.showCropImage(iv_head, this, headImg);
	}
	
	protected void initEvents() {
		//返回
		iv_back.setOnClickListener(this);
		//右上角保存
		tv_text_right.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Defaults to InfoEditActivity; individual cases may switch the target or return before
		// the common extras are added.
		Intent intent=new Intent();
		intent.setClass(this, InfoEditActivity.class);
		String desc = "";//名称
		String value = "";//值
		String param = "";//参数名称
		switch (v.getId()) {
		// The head image uses its own picker and returns early, so the desc/value/param extras
		// below are not sent.
		case R.id.rl1://个人头像
			Intent intent11 = new Intent(this, SelectHeadActivity.class);
			intent11.putExtra("headImg", headImg);
			intent11.putExtra("param", "headImg");
			startActivityForResult(intent11, Config.RequestCode.normal);
			return;
		case R.id.rl2://昵称
			desc = "昵称";//名称
			value = tv_name.getText().toString();//值
			param = "nickName";//参数
			break;
		case R.id.rl7://个性签名
			desc = "个性签名";
			value = tv_sign.getText().toString();
			param = "personalitySign";
			break;
		case R.id.rl8://电话号码
			desc = "电话号码";
			value = tv_phone.getText().toString();
			param = "commonPhone";
			// Checks the phone number saved in preferences, not the text on screen. When one
			// exists, the edit goes to EditInfo2Activity instead.
			String phoneNum = spUtils.getString("commonPhone");
			if (phoneNum != null && !"".equals(phoneNum)) {
				value = tv_mail.getText().toString();
				intent.setClass(this, EditInfo2Activity.class);
			}
			break;
		case R.id.rl11://邮箱
			desc = "邮箱";
			value = tv_mail.getText().toString();
			param = "email";
			String email = spUtils.getString("email");
			if (email != null && !"".equals(email)) {
				value = tv_phone.getText().toString();
				intent.setClass(this, EditInfo2Activity.class);
			}
			break;
		case R.id.rl9://职业
			desc = "职业";
			value = tv_job.getText().toString();
			param = "profession";
			break;
		case R.id.rl10://驾龄
			desc = "驾龄";
			// Strips the unit so the editor gets a bare number, e.g. "5年" becomes "5".
			value = tv_drive_year.getText().toString().replace("年", "");
			param = "drivingYears";
			break;
		// Leaves without saving. Unsaved edits held in userInfo are discarded because the
		// preferences were never written.
		case R.id.iv_back:
			FTPCommonsNet.writeFile(this, "wd0201", null, null);
			finish();
			return;
		case R.id.tv_text_right:
			FTPCommonsNet.writeFile(this, "wd0202", null, null);
			save();
			return;
		}
		
		// Each editor receives a label, the current value and the userInfo key under which its
		// result must come back.
		intent.putExtra("desc", desc);//名称
		intent.putExtra("value", value);//值
		intent.putExtra("param", param);//参数名称		
		startActivityForResult(intent, Config.RequestCode.normal);
	}
	
	/**
	 * 选择列表或编辑内容返回时执行
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only ResultCode.process merges the returned value. The returned param must be a userInfo
		// key for showViewData to display it.
		if(resultCode==Config.ResultCode.process){
			String param = data.getStringExtra("param");
			String value = data.getStringExtra("value");
			userInfo.put(param, value);
			showViewData();
		}
	}
	
	/**
	 * 保存用户信息
	 */
	private void save(){
		// 保存用户信息到网络和本地
		dialog.show();
		// Spinner choices and the on-screen phone and email are copied into the map first. The
		// full map is then serialised, not just the changed fields.
		userInfo.put("carType", CarTypeUtil.getCode(spinner_car_type
				.getSelectedItem().toString())); 
		userInfo.put("gender", spinner_sex.getSelectedItem().toString());
		userInfo.put("commonPhone", tv_phone.getText().toString());
		userInfo.put("email", tv_mail.getText().toString());

		try {//获得用户信息转换为json
			JSONObject params = new JSONObject();
			for (Map.Entry<String, String> entry : userInfo.entrySet()) {
				params.put(entry.getKey(), entry.getValue());
			}

			task.loadData(this, 102, 6, params.toString(), new AnsySocketTask.BCallback() {
				@Override
				public void bcallback(String recvmsg) {
					Log.i(TAG, String.valueOf(recvmsg));
					boolean success = false;
					try {
						JSONObject json = new JSONObject(recvmsg);
						// Success requires errCode "0". Any other code, a missing field or
						// unparsable text leaves success false and falls through to the failure
						// toast.
						if ("0".equals(json.getString("errCode"))) {
							success = true;
							// 更新本地到spUtils中
							for (Map.Entry<String, String> entry : userInfo
									.entrySet()) {
								// 将项目的配置信息同步到spUtils
								spUtils.putString(entry.getKey(),
										entry.getValue());
							} 
							// Runs after the preferences are updated and compares against the car
							// type captured at load.
							noticeCarTypeChangeToOBD();	//如果车型变化，需要通知OBD设备
							dialog.dismiss();
							Toast.makeText(UserInfoActivity.this,
									"保存成功", Toast.LENGTH_SHORT).show();
							// Tells the caller to reload its data once this screen closes.
							setResult(Config.ResultCode.reloadData);	
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!success) {
						dialog.dismiss();
						Toast.makeText(UserInfoActivity.this,
								"保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			dialog.dismiss();
			Toast.makeText(UserInfoActivity.this, "保存失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 如果车型变化，需要通知OBD设备
	 */
	private void noticeCarTypeChangeToOBD() {
		String newCarType = userInfo.get("carType");
		// The command is sent only when the code changed. It passes no callback, so its outcome is
		// not checked and exceptions are only printed.
		if (!newCarType.equals(origCarType)) {
			try {
				JSONObject params = new JSONObject();
				params.put("userId", userInfo.get("userId"));
				params.put("dcmNo", userInfo.get("dcmNo"));
				params.put("cmdType", "4"); // 车型的指令标识
				params.put("cmdValue", newCarType);
				task.loadData(this, 105, 3, params.toString(), null);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}
}
