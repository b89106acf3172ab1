/*
 * Shows a list of dealer shops read from the local database through DlrDownloadHelper, filtered by
 * a typed keyword, by a city picked in a separate screen, or by the city the Baidu location client
 * reports. onCreate reads the intent extras, builds the views, then starts locating; either the
 * first location callback or the 12-second run() timeout ends the locating phase, and the timeout
 * falls back to a keyword-less list. Every query passes the current brand code, refills the shared
 * dlrListCHN, sorts it and sets a new ListViewDlrInfosAdapter. The brand spinner re-runs whichever
 * query the fields selectFlag, isLocating and mBDLocation point to.
 */
package com.lorrirex.carit.carserver.fours;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.carefix.IndexableListView;
import com.lorrirex.carit.carserver.db.DlrDownloadHelper;
import com.lorrirex.carit.carserver.type.DlrComparator;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.view.LogoDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DlrSearchActivity extends DfnSherlockActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	private static final String TAG = "DlrSearchActivity";
	private TextView locationhints;
	private EditText search_condition;
	private Button searchbtn, citypickup_btn;
	private ImageButton ibtBack;
	private TextView tvTitle;
	private Spinner shopTypeSp;// 4s店类型
	private ImageView spinnerIV;

	private Context mContext;
	private ArrayList<DlrComparator> dlrListCHN;
	private InputMethodManager imm;
	private DlrDownloadHelper dlrDownloadHelper;

	private LocationManagerProxy mAMapLocManager = null;
	private Handler handler = new Handler();
	private String province_name = null;
	private String pickup_city_name;
	private String city_name = null;
	/**
	 * Starts from the intent extra and is then overwritten by the spinner in onItemSelected, where
	 * the third entry sets it to null; every getFourS call receives its current value.
	 */
	private String mCarBrandCode = null; // 2为启辰，1为日产

	private IndexableListView mListView;
	/**
	 * Replaced by the return value of each getFourS call, so it may be null; it is only read while
	 * that query's rows are wrapped for sorting.
	 */
	private ArrayList<HashMap<String, String>> lvDlrInfosData = new ArrayList<HashMap<String, String>>();
	private int dlrsearch_type = 0;
	/**
	 * Never reset once set, so after one keyword search every later brand change repeats a keyword
	 * search, even if the box has been emptied.
	 */
	private int selectFlag = 0; // 选择的标志，0为初始，1为搜索按钮的关键字，2为CityPickup选择的城市
	private int SELECT_SEARCH = 1;
	private int SELECT_CITY = 2;

	/**
	 * Stays true until the first location callback or the timeout in run(); while true,
	 * onItemSelected lists shops without a city filter.
	 */
	private boolean isLocating = true;
	private boolean mIsEngineInitSuccess = false;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private BDLocation mBDLocation;

	private LogoDialog mLogoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlrsearchlist_avtivity);
		// Bundle.getInt returns 0 for a missing key, so the -1 test only skips an explicit -1, and
		// a missing type leaves the default 0.
		if (null != getIntent().getExtras()) {
			if (null != getIntent().getExtras().getString("CarBrandCode")) {
				mCarBrandCode = getIntent().getExtras().getString("CarBrandCode");
			}
			if (-1 != getIntent().getExtras().getInt("dlrsearch_type")) {
				this.dlrsearch_type = getIntent().getExtras().getInt("dlrsearch_type");
			}
		}
		// initAMap shows mLogoDialog, which initViews creates, so these three calls must keep this
		// order.
		initViews();
		initEvents();
		initAMap();
	}

	@Override
	protected void initViews() {
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		spinnerIV = (ImageView) findViewById(R.id.spinner_iv);
		shopTypeSp = (Spinner) findViewById(R.id.right_option_sp);
		spinnerIV.setVisibility(View.VISIBLE);
		shopTypeSp.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.dlrsearch_text);
		ibtBack.setOnClickListener(this);
		mContext = this;

		// 初始化spinner的list
		spinnerList.add("启辰");
		// The order of these three entries is the position order that onItemSelected maps to brand
		// codes 2, 1 and null.
		spinnerList.add("Nissan");
		spinnerList.add("全部");
		// A Spinner reports its initial selection through onItemSelected once it is laid out, so
		// position 0 can replace a brand code read from the intent.
		shopTypeSp.setAdapter(createAdapterForSpiner(spinnerList));

		locationhints = (TextView) findViewById(R.id.locationhints);
		search_condition = (EditText) findViewById(R.id.search_condition);
		searchbtn = (Button) findViewById(R.id.searchbtn);
		citypickup_btn = (Button) findViewById(R.id.citypickup_btn);
		imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		dlrDownloadHelper = new DlrDownloadHelper(mContext);
		dlrListCHN = new ArrayList<DlrComparator>();
		mListView = (IndexableListView) findViewById(R.id.dlrsearchlist_listview);
		mListView.setFastScrollEnabled(true);
		mLogoDialog = new LogoDialog(mContext);
	}

	@Override
	protected void initEvents() {
		searchbtn.setOnClickListener(this);
		citypickup_btn.setOnClickListener(this);
		shopTypeSp.setOnItemSelectedListener(this);
	}

	/**
	 * mLogoDialog stays visible until a location callback or the timeout in run() dismisses it.
	 */
	private void initAMap() {
		mLogoDialog.showLogoDialog();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setProdName("szdemo");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		option.setOpenGps(true);

		mLocationClient.setLocOption(option);
		// With a 5000 ms scan span the client would keep requesting, so both MyLocationListener
		// and run() stop it after the first outcome; run() is posted 12000 ms later as the
		// timeout.
		mLocationClient.start();

		// 定位超时后由run()处理
		handler.postDelayed(this, 12000L);
		putInHandlerList(handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != data) {
			switch (resultCode) {
			// A result code of 24 carries the picked city under CITY_NAME inside a serialized map.
			case 24:
				// Setting SELECT_CITY makes later brand changes re-query this city instead of the
				// located one.
				this.selectFlag = SELECT_CITY;
				HashMap<String, Object> map = (HashMap<String, Object>) data.getExtras()
						.getSerializable("intentextra_nametag");
				this.pickup_city_name = map.get("CITY_NAME").toString();
				// The box is cleared because onItemSelected treats any non-blank text as a keyword
				// search.
				this.search_condition.setText("");
				// An empty province becomes null in getDlrInfosByProvinceAndCity, so only the city
				// and the brand filter the query.
				this.getDlrInfosByProvinceAndCity("", pickup_city_name);
				String dlrback_text = getResources().getString(R.string.dlrpre_text);
				// The empty-string fallback only affects the hint text; the query above has
				// already run with the original value.
				if (StringUtils.isEmpty(pickup_city_name)) {
					pickup_city_name = "";
				}
				this.locationhints.setText(dlrback_text + pickup_city_name);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dlrDownloadHelper.close();
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener);
	};

	@Override
	public void run() {
		// Once a location has arrived, mBDLocation is set, so the delayed timeout does nothing.
		if (null == this.mBDLocation) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// The LTE-specific message is chosen only when the active network is mobile and the
			// telephony network type is LTE.
			if (null != activeNetwork && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE
					&& tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
				locationhints.setText(R.string.location_lte_timeout_error);
			} else {
				locationhints.setText(R.string.locationtimeouterror);
			}
			mLogoDialog.dismissLogoDialog();
			mLocationClient.stop();
			// The fallback lists shops filtered only by the current brand code.
			getDlrInfosByKeyValue(null);
			isLocating = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchbtn: {
			FTPCommonsNet.writeFile(mContext, "yy0503", null, null);
			String condition = search_condition.getText().toString();
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			String keyword_text = this.getResources().getString(R.string.keyword_text);
			// The raw text is queried; converting null or empty text to "" only changes the hint.
			this.getDlrInfosByKeyValue(condition);
			if (StringUtils.isEmpty(condition)) {
				condition = "";
			}
			this.locationhints.setText(keyword_text + condition);
			// After this, onItemSelected always repeats a keyword search with whatever text the
			// box holds.
			selectFlag = SELECT_SEARCH;
			break;
		}
		case R.id.citypickup_btn:
			FTPCommonsNet.writeFile(mContext, "yy0501", null, null);
			// The picked city comes back through onActivityResult.
			this.search_condition.setText("");
			UIHelper.showAMapCityPickupActivity(mContext);
			break;
		case R.id.bt_top_bar_back:
			FTPCommonsNet.writeFile(mContext, "yy0502", null, null);
			finish();
			break;
		default:
			break;
		}
	}

	// 按关键字查询4S店并刷新列表
	private void getDlrInfosByKeyValue(String condition) {
		// The same list instance is cleared and refilled on every query, and each new adapter is
		// given that instance.
		dlrListCHN.clear();
		// Province and city are null, so only the keyword and the brand code narrow the query;
		// run() and the location fallbacks pass a null keyword.
		this.lvDlrInfosData = this.dlrDownloadHelper.getFourS(null, null, condition, mCarBrandCode);
		if (null == this.lvDlrInfosData || this.lvDlrInfosData.size() == 0) {
			locationhints.setText(R.string.can_not_find_city);
		} else {
			for (int i = 0; i < lvDlrInfosData.size(); i++) {
				DlrComparator dlr_comparator = new DlrComparator();
				HashMap<String, String> dlr = lvDlrInfosData.get(i);
				// Each row is wrapped with the pinyin of its DLR_SHORT_NAME, and the sort below
				// uses DlrComparator's own ordering.
				dlr_comparator.setPinyin(StringUtils.converterToPinYin(dlr.get("DLR_SHORT_NAME")));
				dlr_comparator.setFours(dlr);
				dlrListCHN.add(dlr_comparator);
			}
			Collections.sort(dlrListCHN);
		}
		// A new adapter is set even when nothing matched, so the earlier results disappear from
		// the list.
		ListViewDlrInfosAdapter adapter = new ListViewDlrInfosAdapter(this, dlrListCHN,
				R.layout.dlrinfo_listitem, dlrsearch_type, mListView);
		mListView.setAdapter(adapter);
	}

	/**
	 * Both names are cut to their first two characters before querying, for example "广东省" becomes
	 * "广东" and "深圳市" becomes "深圳"; an empty or null name stays null and names of one character
	 * pass unchanged.
	 */
	private void getDlrInfosByProvinceAndCity(String pName, String cName) {
		dlrListCHN.clear();
		String province = null;
		String city = null;
		if (!StringUtils.isEmpty(pName)) {
			if (pName.length() >= 2) {
				province = pName.substring(0, 2);
			} else {
				province = pName;
			}
		}

		if (!StringUtils.isEmpty(cName)) {
			if (cName.length() >= 2) {
				city = cName.substring(0, 2);
			} else {
				city = cName;
			}
		}

		this.lvDlrInfosData = this.dlrDownloadHelper.getFourS(province, city, null, mCarBrandCode);
		if (null == this.lvDlrInfosData || this.lvDlrInfosData.size() == 0) {
			locationhints.setText(R.string.can_not_find_city);
		} else {
			for (int i = 0; i < lvDlrInfosData.size(); i++) {
				DlrComparator dlr_comparator = new DlrComparator();
				HashMap<String, String> dlr = lvDlrInfosData.get(i);
				dlr_comparator.setPinyin(StringUtils.converterToPinYin(dlr.get("DLR_SHORT_NAME")));
				dlr_comparator.setFours(dlr);
				dlrListCHN.add(dlr_comparator);
			}
			Collections.sort(dlrListCHN);
		}
		ListViewDlrInfosAdapter adapter = new ListViewDlrInfosAdapter(this, dlrListCHN,
				R.layout.dlrinfo_listitem, dlrsearch_type, mListView);
		mListView.setAdapter(adapter);
	}

	/**
	 * 初始化一个spinner用的ArrayAdapter对象
	 */
	private final ArrayAdapter<String> createAdapterForSpiner(List<String> textList) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_tv_ly,
				textList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * Field initializers run before onCreate, so the list already exists when initViews adds the
	 * entries.
	 */
	private List<String> spinnerList = new ArrayList<String>();

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order the entries were added in initViews; any other position keeps
		// the current brand code.
		switch (position) {
		case 0:
			mCarBrandCode = "2";
			break;
		case 1:
			mCarBrandCode = "1";
			break;
		case 2:
			mCarBrandCode = null;
			break;
		default:
			break;
		}

		String condition = search_condition.getText().toString();
		String keyword_text = this.getResources().getString(R.string.keyword_text);
		// Keyword mode applies when the last action was a search or the box has text; otherwise a
		// picked city is re-queried, then the located city once locating has ended, and while
		// locating is still running a keyword-less list is shown. When locating ended without a
		// location, the list is left as it was.
		if (selectFlag != SELECT_SEARCH && com.lorrirex.carit.utils.StringUtils.isBlank(condition)) {
			if (selectFlag == SELECT_CITY) {
				this.getDlrInfosByProvinceAndCity("", pickup_city_name);
				if (StringUtils.isEmpty(pickup_city_name)) {
					pickup_city_name = "";
				}
				locationhints.setText(this.getResources().getString(R.string.dlrpre_text)
						+ pickup_city_name);
			} else {
				if (!isLocating) {
					if (null != mBDLocation) {
						this.getDlrInfosByProvinceAndCity(province_name, city_name);
						if (StringUtils.isEmpty(city_name)) {
							city_name = "";
						}
						locationhints.setText(this.getResources().getString(R.string.dlrpre_text)
								+ city_name);
					}
				} else {// 如果定位还没成功
					getDlrInfosByKeyValue(null);
				}
			}
		} else {
			this.getDlrInfosByKeyValue(condition);
			locationhints.setText(keyword_text + condition);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Gets the location result on the client's callback; in both branches it stops the client and
	 * clears isLocating, so the 5000 ms scan span produces no further queries.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			mLogoDialog.dismissLogoDialog();
			if (null != location) {
				// Storing the location turns the later timeout into a no-op and lets
				// onItemSelected re-query this province and city.
				mBDLocation = location;
				province_name = location.getProvince();
				city_name = location.getCity();
				DlrSearchActivity.this.getDlrInfosByProvinceAndCity(DlrSearchActivity.this.province_name,
						DlrSearchActivity.this.city_name);
				String dlrback_text = getResources().getString(R.string.dlrpre_text);
				if (!StringUtils.isEmpty(city_name)) {
					locationhints.setText(dlrback_text + city_name);
				} else {
					locationhints.setText(getResources().getString(R.string.locationcitytimeouterror));
				}
				mLocationClient.stop();
			} else {
				locationhints.setText(R.string.locationtimeouterror);
				mLocationClient.stop();
				// A null location gets the same keyword-less fallback as the timeout in run().
				getDlrInfosByKeyValue(null);
			}
			isLocating = false;
		}
	}
}
