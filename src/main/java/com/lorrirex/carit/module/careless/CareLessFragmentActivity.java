/*
 * Collects the plate, frame and engine numbers for a traffic violation query and sends them to the
 * server. onCreate pre-fills the fields from SharePreferenceUtils and starts a thread that posts a
 * JSON login body to strURL; the handler then shows the returned tokenId, or an error, in
 * tv_carless_tokenId. A search tap validates the input and calls AccessToNet with
 * SocketEntry.USER_CARELESS. When records come back, it opens CareLesslistFragmentActivity with
 * the list and the plate. The login thread and the search run independently, so a search does not
 * wait for the token.
 */
package com.lorrirex.carit.module.careless;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseVerifyFragmentActivity;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.module.activity.AccessToNet;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.JsonUtil;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.view.LoadingDialog;
import com.lorrirex.carit.view.LogoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CareLessFragmentActivity extends BaseVerifyFragmentActivity
		implements View.OnClickListener {

	/**
	 * The body is empty, so this class adds no user check of its own.
	 */
	@Override
	protected void verifyUser() {
	}

	private int carType;
	private String strURL = System.getProperty("carit.url.api.example", "http://api.example") + "/api/sys/login";
	private String strPATH = "http://203.0.113.10:13278/api/NPeccancyInfo/queryByGX";
	private String result;
	private String strQue_con;
	private String query_result;
	private String strJson;
	private EditText et_carless_carnum;// 车牌号
	private EditText et_carless_framenum;// 车架号
	private EditText et_carless_enginenum;// 发动机号
	private Button bt_carless_search;// 查询
	private Spinner sp_carless_cartype;// 车型
	private ArrayAdapter<String> adapter;// 滚动关联类型
	private ImageButton bt_top_bar_back;// 返回标题栏
	private TextView tvTitle;// 标题栏
	private Map<Integer, String> map = new HashMap<Integer, String>();
	private List<Map> list = new ArrayList<Map>();
	/**
	 * A spinner position indexes this array directly: position 0 gives 2, 1 gives 1 and 2 gives
	 * 15. onCreate starts with num[0].
	 */
	private int[] num = {2, 1, 15};// 车型代码，默认取第一个
	private TextView tv_carless_tokenId;
	private String vin6;
	private String energy6;
	private TextView tv_carless_enginenum;
	private TextView tv_carless_framenum;
	private LoadingDialog mLoadingDialog;
	private LogoDialog mLogoDialog;

	@Override
	protected void onResume() {
		Log.d("zhu", "CareLessFragmentActivity>>>>重新启动");
		super.onResume();

	}
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_violation_queries);
		mLoadingDialog= new LoadingDialog(this);
		initView();
		// 将json数据变成字符串
		try {
			// If put throws a JSONException, the exception is only printed and strJson stays null,
			// so the login thread posts a null body.
			JSONObject json = new JSONObject();
			json.put("account", "YOUR_ACCOUNT");

			json.put("password", "YOUR_PASSWORD");

			json.put("accountType", "1");

			strJson = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 设置默认车型
		carType = num[0];

		// 启动子线程请求网络
		MyRunnable myRunnable = new MyRunnable();
		// The POST runs off the main thread, and its reply comes back through handler as message
		// 1.
		Thread thread = new Thread(myRunnable);
		thread.start();

	}

	private void initView() {
		tv_carless_enginenum = (TextView) findViewById(R.id.tv_carless_enginenum);
		tv_carless_framenum = (TextView) findViewById(R.id.tv_carless_framenum);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		tv_carless_tokenId = (TextView) findViewById(R.id.tv_carless_tokenId);

		tvTitle.setText("违章查询");

		bt_top_bar_back = (ImageButton) findViewById(R.id.bt_top_bar_back);
		bt_top_bar_back.setOnClickListener(this);
		// 车牌号
		et_carless_carnum = (EditText) findViewById(R.id.et_carless_carnum);
		// 车架号
		et_carless_framenum = (EditText) findViewById(R.id.et_carless_framenum);
		// 发动机号
		et_carless_enginenum = (EditText) findViewById(R.id.et_carless_enginenum);
		// 车型
		sp_carless_cartype = (Spinner) findViewById(R.id.sp_carless_cartype);
		// 查询
		bt_carless_search = (Button) findViewById(R.id.bt_carless_search);
		// 下拉菜单点击事件
		sp_carless_cartype
				.setOnItemSelectedListener(new SpinnerSelectedListener());
		// 开启车型默认可见
		sp_carless_cartype.setVisibility(View.VISIBLE);
		bt_carless_search.setOnClickListener(this);
		
		/**
		 * 填充默认车牌号，车架号(后六位)，发动机号(后六位)
		 */
		String carNo = SharePreferenceUtils.getInstance(this).getString("carNo");
		String vin = SharePreferenceUtils.getInstance(this).getString("vin");
		String energy = SharePreferenceUtils.getInstance(this).getString("engineNo");
		
		// Each stored value fills its field only when it is non-empty; getString must not return
		// null here, because equals is called on its result.
		if(!carNo.equals("")){
			et_carless_carnum.setText(carNo);
		}
		if(!vin.equals("")){
			// Frame and engine numbers are cut to their last six characters; for example, a
			// 17-character VIN keeps its characters 12 to 17.
			vin6 = lastSixbit(vin);
			et_carless_framenum.setText(vin6);
		}
		if(!energy.equals("")){
			energy6 = lastSixbit(energy);
			et_carless_enginenum.setText(energy6);
		}
		Log.d("pig", vin6+"-------"+energy6);
	}

	/**
	 * 取最后六位
	 */
	private String lastSixbit(String vin) {
		// Keeps the final six characters. An input shorter than six gives a negative start index,
		// and substring then throws StringIndexOutOfBoundsException.
		String vin6 = vin.substring(vin.length() - 6, vin.length());
		return vin6;
	}

	// 点击控件事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_carless_search:// 查询
			// Calls writeFile with this tap's code before any validation, so it runs even when the
			// input is rejected below.
			FTPCommonsNet.writeFile(this, "yy0402", null, null);
			// The plate must be one CJK character in U+4E00 to U+9FA5 followed by exactly six
			// ASCII letters or digits, for example "京A12345". Lowercase letters pass this check
			// and are upper-cased before sending.
			if (et_carless_carnum
					.getText()
					.toString()
					.matches("^[\\u4E00-\\u9FA5][\\da-zA-Z]{6}$")) {
				
			} else {
				ToastUtil.getInstance(getApplicationContext()).showToast("车牌号不合法");
				// Each failed check breaks out of the switch, so only the first problem is shown
				// and no request is sent.
				break;
			}
			if(TextUtils.isEmpty(et_carless_framenum.getText())){
				ToastUtil.getInstance(getApplicationContext()).showToast("车架号不能为空");
				break;
			}
			if(TextUtils.isEmpty(et_carless_enginenum.getText())){
				ToastUtil.getInstance(getApplicationContext()).showToast("发动机号不能为空");
				break;
			}
			
			// The plate is upper-cased and all three values are trimmed; frame and engine numbers
			// are sent as typed, not cut to six characters.
			checkFromServer(et_carless_carnum.getText().toString().toUpperCase().trim(),et_carless_framenum.getText().toString().trim(), et_carless_enginenum.getText().toString().trim());
			break;

		case R.id.bt_top_bar_back:// 返回标题栏
			FTPCommonsNet.writeFile(this, "yy0401", null, null);
			finish();
			break;

		default:
			break;
		}
	}
 
	// 检索输入框输入是否正确
	private void checkform(View v) {
		// Checks the plate field alone: an empty field gets an inline error on the EditText, and a
		// value that fails the plate pattern shows a toast.
		switch (v.getId()) {
		case R.id.et_carless_carnum:// 车牌号
			if (TextUtils.isEmpty(et_carless_carnum.getText())) {
				et_carless_carnum.setError("不能为空");
			} else if (et_carless_carnum
					.getText()
					.toString()
					.matches("^[\\u4E00-\\u9FA5][\\da-zA-Z]{6}$")) {

			} else {
				ToastUtil.getInstance(getApplicationContext()).showToast("车牌号不合法");
			}
			break;

		}

	}
	private void checkFromServer( String carNo, String vin, String engine) {
		Bundle carelessBundle = new Bundle(); 
		carelessBundle.putString("carNo", carNo);
		carelessBundle.putString("vin", vin);
		carelessBundle.putString("engine", engine);
		// The dialog is shown before the network check. It is dismissed in the offline branch, or
		// at the end of the callback once the reply has been handled.
		mLoadingDialog.show();
		if(NetWorkCheck.isNetworkConnected(mContext)){
			AccessToNet.accessToNet(getApplicationContext(), SocketEntry.USER_CARELESS, carelessBundle, new AccessToNet.ResultDataListener() {
				@Override
				public void getResultData(String result) {
					try {
						if (result != null && !"".equals(result)) {
							Gson gson = new Gson();
							// Gson fills errCode, errDesc and listInfo by field name.
							CareLessBean dataBean = gson.fromJson(result, CareLessBean.class);
							
							if(dataBean != null){
								if("0".equals(dataBean.getErrCode())){
									// Only a success code with a non-empty list opens the result
									// screen; a null or empty list shows no_careless_info.
									if(dataBean.getListInfo() != null){
										if(dataBean.getListInfo().size() != 0){
											Intent intent = new Intent();
											intent.setClass(CareLessFragmentActivity.this, CareLesslistFragmentActivity.class);
											//传查询到的违章信息集合
											intent.putExtra("listinfo", dataBean.getListInfo());
											//查询的车牌号码
											intent.putExtra("plateNumber", et_carless_carnum.getText().toString().toUpperCase().trim());
											
											startActivity(intent);
										}else{
											UIHelper.ToastMessage(CareLessFragmentActivity.this, R.string.no_careless_info);
										}
									}else{
										UIHelper.ToastMessage(CareLessFragmentActivity.this, R.string.no_careless_info);
									}
									
								}else{
									// A non-numeric code throws NumberFormatException, which the
									// catch below reports as a server error. Codes 1 to 99 show
									// no_user_info, codes above 100000000 show the server's
									// errDesc, and any other value, such as 100 or -5, shows
									// nothing.
									int code = Integer.valueOf(dataBean.getErrCode());
									if(code<100&&code>0){
										UIHelper.ToastMessage(CareLessFragmentActivity.this, R.string.no_user_info);
									}
									if(code>100000000){
										UIHelper.ToastMessage(CareLessFragmentActivity.this, dataBean.getErrDesc());
									}
									
								}
							}else{
								UIHelper.ToastMessage(CareLessFragmentActivity.this, R.string.no_user_info);
							}
						}else{
							UIHelper.ToastMessage(CareLessFragmentActivity.this, R.string.get_no_info);
						}
					} catch (Exception e) {
						e.printStackTrace();
						UIHelper.ToastMessage(CareLessFragmentActivity.this, R.string.z_serviceError);
					}
					mLoadingDialog.dismiss();
				}
			});
		}else{
			mLoadingDialog.dismiss();
			UIHelper.ToastMessage(CareLessFragmentActivity.this, "请检测网络是否正常");
		}
	}
	// 开启子线程
	class MyRunnable implements Runnable {
		@Override
		public void run() {
			// result is assigned on this worker thread before the message is sent, so
			// handleMessage reads the finished reply.
			result = JsonUtil.httpPostData(strURL, strJson);
			handler.sendEmptyMessage(1);
		}
	}

	// 构造Handler 用于处理消息队列的传入
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// httpPostData's literal "error" marks a failed request; any other reply is parsed
				// as JSON with a string "code" field.
				if (result.equals("error")) {
					tv_carless_tokenId.setText(getResources().getString(R.string.z_serviceError));
					tv_carless_tokenId.setTextColor(Color.RED);
					
				} else {
					try {
						JSONObject obj = new JSONObject(result);
						int code = Integer.valueOf(obj.getString("code"));
						// Codes -99, -7, -6 and -1 show red messages and 0 shows the tokenId in
						// blue; any other code leaves the label unchanged.
						switch (code) {
						case -99:
							tv_carless_tokenId.setText("操作异常，请重试");
							tv_carless_tokenId.setTextColor(Color.RED);
							ToastUtil.getInstance(getApplicationContext()).showToast("操作异常，请重试");
							
							break;
						case -7:
							tv_carless_tokenId.setText("未登陆");
							tv_carless_tokenId.setTextColor(Color.RED);
							// A duration of 1 equals Toast.LENGTH_LONG.
							Toast.makeText(CareLessFragmentActivity.this, "未登陆", 1).show();
							break;
						case -6:
							tv_carless_tokenId.setText("没有权限");
							tv_carless_tokenId.setTextColor(Color.RED);
							Toast.makeText(CareLessFragmentActivity.this, "没有权限", 1).show();
							break;
						case -1:
							tv_carless_tokenId.setText("操作失败");
							tv_carless_tokenId.setTextColor(Color.RED);
							Toast.makeText(CareLessFragmentActivity.this, "操作失败", 1).show();
							break;
						case 0:
							tv_carless_tokenId.setText(obj.getString("tokenId"));
							tv_carless_tokenId.setTextColor(Color.BLUE);
							break;

						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

			}
		}
	};

	//Spinner选择事件
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) { 
			// position indexes num directly, so the spinner must offer no more than three entries.
			carType = num[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
