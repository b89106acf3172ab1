/*
 * Shows the violation records for one plate in a ListView. onCreate calls initView first, because
 * that sets context, list and the ListView. It then reads the "plateNumber" and "listinfo" extras
 * and hands the records to paserData, which builds a MyAdapter. initData repeats the same
 * AccessToNet query using intent extras and passes a successful reply to paserData, which replaces
 * the adapter.
 */
package com.lorrirex.carit.module.careless;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragmentActivity;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.module.activity.AccessToNet;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.utils.NetWorkCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 违章查询结果列表
 * 
 */
public class CareLesslistFragmentActivity extends BaseFragmentActivity
		implements View.OnClickListener {
	private String strPATH = "http://api.example/api/PeccancyInfo/queryQGPecc";
	private String carFrameNum;
	private String engineNumber;
	private String tokenId;
	private String plateNumber;
	private String code;
	private String plateNumberType;
	private String strQue_con;
	private String query_result;
	private Context context;
	private List<String> list;
	private List<String> data;
	private ImageButton bt_top_bar_back;
	private TextView tvTitle;// 标题栏
	private LinearLayout code_linear;// 参考代码
	private LinearLayout code_zhu;// 主布局
	private MyAdapter adapter;
	private TextView invi_text;// 查无此车
	private TextView network_text;  //无网络
	private int listNum;
	private ListView careless_listView;
	private LayoutInflater inflater;
	private LoadProgressDialog mLoadProgressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_careless_list);
		initView();
		plateNumber = getIntent().getStringExtra("plateNumber");
		//得到传递的集合
		List<CarelessListInfo> listinfo = (List<CarelessListInfo>) getIntent().getSerializableExtra("listinfo");
		paserData(listinfo);
		
	}

	/**
	 * 重新请求网络数据
	 * 
	 */
	private void initData() {
		Intent intent = getIntent();
		/**
		 * 获得请求的车牌号
		 */
		plateNumber = intent.getStringExtra("plateNumber");
		// Both extras are read by name; a missing extra yields null, which goes into the bundle
		// unchanged.
		carFrameNum = intent.getStringExtra("carFrameNum");
		engineNumber = intent.getStringExtra("engineNumber");
		Bundle carelessBundle = new Bundle(); 
		carelessBundle.putString("carNo", plateNumber);
		carelessBundle.putString("vin", carFrameNum);
		carelessBundle.putString("engine", engineNumber);
		// The callback stops the dialog after handling the reply, whether or not an exception was
		// caught.
		LoadProgressDialog.startProgressDialog(this);
		if(NetWorkCheck.isNetworkConnected(mContext)){
			AccessToNet.accessToNet(getApplicationContext(), SocketEntry.USER_CARELESS, carelessBundle, new AccessToNet.ResultDataListener() {
				@Override
				public void getResultData(String result) {
					try {
						if (result != null && !"".equals(result)) {
							Gson gson = new Gson();
							CareLessBean dataBean = gson.fromJson(result, CareLessBean.class);
							
							if(dataBean != null){
								if("0".equals(dataBean.getErrCode())){
									if(dataBean.getListInfo() != null){
										if(dataBean.getListInfo().size() != 0){
											// A successful, non-empty reply rebuilds the adapter
											// and replaces the records taken from the intent.
											paserData(dataBean.getListInfo());
										}else{
											UIHelper.ToastMessage(CareLesslistFragmentActivity.this, R.string.no_careless_info);
										}
									}else{
										UIHelper.ToastMessage(CareLesslistFragmentActivity.this, R.string.no_careless_info);
									}
								}else{
									// Same handling as the search screen: 1 to 99 shows
									// no_user_info, above 100000000 shows errDesc, and other codes
									// show nothing; a non-numeric code lands in the catch.
									int code = Integer.valueOf(dataBean.getErrCode());
									if(code<100&&code>0){
										UIHelper.ToastMessage(CareLesslistFragmentActivity.this, R.string.no_user_info);
									}
									if(code>100000000){
										UIHelper.ToastMessage(CareLesslistFragmentActivity.this, dataBean.getErrDesc());
									}
									
								}
							}else{
								UIHelper.ToastMessage(CareLesslistFragmentActivity.this, R.string.no_user_info);
							}
						}else{
							UIHelper.ToastMessage(CareLesslistFragmentActivity.this, R.string.get_no_info);
						}
					} catch (Exception e) {
						e.printStackTrace();
						UIHelper.ToastMessage(CareLesslistFragmentActivity.this, R.string.z_serviceError);
					}
					LoadProgressDialog.stopProgressDialog();
				}
			});
		}else{
			UIHelper.ToastMessage(CareLesslistFragmentActivity.this, "请检测网络是否正常");
		}

	}

	/**
	 * 将违章信息填充到列表
	 */
	private void paserData(List<CarelessListInfo> carelessListInfo) {
		// strList is the field list sorted in place; initView creates that list empty, and the
		// same object is passed to the adapter.
		List<String> strList = compareDate(list);
		// getData returns one title string per record, so the adapter gets lists of equal length;
		// for example, three records give three copies of z_title.
		adapter = new MyAdapter(context,
				getData(carelessListInfo), strList,
				carelessListInfo, plateNumber);
		careless_listView.setAdapter(adapter);
	}

	private void initView() {
		list = new ArrayList<String>();
		context = CareLesslistFragmentActivity.this;
		inflater = LayoutInflater.from(context);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		invi_text = (TextView) findViewById(R.id.invi_text);
		network_text = (TextView) findViewById(R.id.network_text);
		careless_listView = (ListView) findViewById(R.id.careless_listView);
		bt_top_bar_back = (ImageButton) findViewById(R.id.bt_top_bar_back);
		code_linear = (LinearLayout) findViewById(R.id.code_linear);
		tvTitle.setText(getResources().getString(R.string.z_title));

		bt_top_bar_back.setOnClickListener(this);
		code_zhu = (LinearLayout) findViewById(R.id.code_zhu);

	}

	/**
	 * 弹窗
	 * 
	 */
	protected void popupDialog() {
		// The content is set after show(), because AlertDialog installs its own layout when first
		// shown and would replace any content set earlier.
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		builder.show();
		Window window = builder.getWindow();
		// 设置弹窗背景布局
		window.setContentView(R.layout.popup_dialog);
		TextView tv_popDialog = (TextView) window
				.findViewById(R.id.tv_popDialog);
		// 点击关闭弹窗
		tv_popDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.cancel();
			}
		});
	}

	/**
	 * 动态生成列表维护
	 * 
	 * @param carelessListInfo
	 * @return data
	 */
	private List<String> getData(List<CarelessListInfo> carelessListInfo) {
		data = new ArrayList<String>();
		// carelessListInfo must be non-null because size() is called. An empty list shows a toast
		// and returns an empty list, which is still stored in data.
		int num = carelessListInfo.size();
		if (num == 0) {
			Toast.makeText(context, "没有查询到相关的违章信息", Toast.LENGTH_LONG).show();
		} else {
			for (int i = 0; i < num; i++) {
				data.add(getResources().getString(R.string.z_title));
			}
		}
		return data;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.bt_top_bar_back:// 返回标题栏
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 对列表排序
	 * 
	 * @param list
	 * @return 排序后的list
	 */
	private List<String> compareDate(List<String> list) {
		// Sorts the caller's list in place by natural String order and returns that same object,
		// not a copy.
		Collections.sort(list);
		return list;
	}

}
