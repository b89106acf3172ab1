/*
 * Lets the user pick a dealer from a fast-scrolling, sorted list and hands the chosen dealer's map
 * back to the caller with result code 21. onCreate wires the views and starts a dealer table
 * download when the local table is empty. It then starts a Baidu location request, guarded by a
 * 12-second timeout in run. A location fix filters dealers by the first two characters of province
 * and city, and a null fix lists dealers with no keyword. The city picker, keyword search and
 * refresh button rebuild the same list. Both query methods share dlrListCHN and mItems and replace
 * the list adapter each time.
 */
package com.lorrirex.carit.carserver.carefix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;
import com.lorrirex.carit.carserver.db.DlrDownloadHelper;
import com.lorrirex.carit.carserver.type.DlrComparator;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.view.LogoDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@SuppressLint("NewApi")
public class DlrIndexableActivity extends DfnSherlockActivity  implements View.OnClickListener
{
    private static final String TAG = "FoursIndexableActivity"; 
    private static final String[] COLUMNS = {"_id", "suggest_text_1"};
    
    private ImageButton ibtBack = null;
    private TextView tvTitle = null;
    private Button refreashBt;
    private ProgressBar refreashPb;
    
    private Button city_btn;                          //选择城市的按钮
    private EditText etSearchCondition;
    private Button btnSearch;

    private IndexableListView mListView;
    private DlrDownloadHelper dlrDownloadHelper;
    private ArrayList<DlrComparator> dlrListCHN;

    private LocationManagerProxy mAMapLocManager = null;
    private BDLocation mBDLocation;
    /**
     * Runs this activity's run method twelve seconds after location starts, to end a location
     * attempt that never reported.
     */
    private Handler handler = new Handler();
    /**
     * Filled from a location fix or the city picker; city_name also feeds the hint text, where a
     * null or empty name is shown as empty.
     */
    private  String province_name = null;
    private  String city_name = null;
    private String mCarBrandCode = null;
    private boolean mIsEngineInitSuccess = false; 
    private ArrayList<HashMap<String, String>> mItems;
    
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private boolean isLocating = true;
    
    private LogoDialog mLogoDialog;
     
    private TextView locationhints;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Order matters: initViews creates dlrDownloadHelper and mLogoDialog, which init and
        // initAMap use, so it runs first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlrindexable_activity);

        initViews();
        initEvents();
        init();
        initAMap();
    }
    
    @Override
    protected void initViews() 
    {
    	ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
    	tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
        refreashBt=(Button) findViewById(R.id.right_option_bt);
        refreashPb=(ProgressBar) findViewById(R.id.topbar_progressBar);
    	
    	refreashBt.setVisibility(View.VISIBLE);
    	refreashBt.setText(R.string.action_refresh);
    	
    	tvTitle.setText(R.string.dlrsearch_text);
    	
    	ibtBack.setOnClickListener(this);
    	refreashBt.setOnClickListener(this);
    	
    	// Shared by the item click and onClick, both of which hide the soft keyboard through it.
    	imm= (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
    	
        locationhints = (TextView) findViewById(R.id.locationhints);
        
        dlrDownloadHelper = new DlrDownloadHelper(this);
        dlrListCHN = new ArrayList<DlrComparator>();
        
        mListView = (IndexableListView) findViewById(R.id.dlrindexable_listview);
        mListView.setFastScrollEnabled(true);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) 
            {
            	// The dealer map is read back from the tag of the row's name view, not from the
            	// position, so the row layout must keep dlr_layout and dlr_name with that tag set.
            	RelativeLayout dlr_layout=(RelativeLayout) view.findViewById(R.id.dlr_layout);
            	TextView dlr_name=(TextView) dlr_layout.findViewById(R.id.dlr_name);
            	HashMap<String, String> item=(HashMap<String, String>) dlr_name.getTag();
            	
            	Intent intent = new Intent();
        		Bundle bundle = new Bundle();
        		bundle.putSerializable("intentextra_nametag", item);
        		
        		intent.putExtras(bundle);
        		// Result code 21 is what FixBookingFragment.onActivityResult matches to read
        		// DLR_SHORT_NAME and DLR_CODE from this map.
        		setResult(21, intent);
        		DlrIndexableActivity.this.finish();
        		
        		imm.hideSoftInputFromWindow(view.getWindowToken(),0); //强制隐藏键盘
            }
        });
        etSearchCondition = (EditText) findViewById(R.id.search_condition);
        btnSearch = (Button) findViewById(R.id.searchbtn);
        city_btn = (Button) findViewById(R.id.city_btn);
        
        
        mLogoDialog = new LogoDialog(this);
    }
    
    @Override
    protected void initEvents() 
    {
    	btnSearch.setOnClickListener(this);
    	city_btn.setOnClickListener(this);
    }
    
    private void init()
    {
        // With an empty dealer table, the download starts when a network is connected; otherwise
        // the network error toast is shown.
        if(dlrDownloadHelper.isTableEmpty())
         {
            if (application.isNetworkConnected()) 
            {
             InitDlrDownloadTask getDLrInfoTask = new InitDlrDownloadTask(this, application);
                getDLrInfoTask.execute(new Integer[]{Integer.valueOf(0)});
             }
            else
                UIHelper.ToastMessage(this, R.string.network_error);
         }
    }
    
    private void initAMap()
    {
    	// The logo dialog stays up until the first location callback or the timeout in run
    	// dismisses it.
    	mLogoDialog.showLogoDialog();
    	
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        
        LocationClientOption option = new LocationClientOption();
        option.setProdName("szdemo");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Asks for a fix every 5000 ms, but the listener stops the client after its first
        // callback, so only one fix is used.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        
        // If no fix has arrived after 12 seconds, run shows a timeout hint, dismisses the dialog
        // and stops the client.
        handler.postDelayed(this, 12 * 1000);
        putInHandlerList(handler);
    }
    
    @Override
    public void onDestroy() 
    {
    	super.onDestroy();
        // Closes the dealer database helper, then stops the client and detaches the listener so no
        // location callback reaches the finished activity.
        dlrDownloadHelper.close();
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        
    }
    
    @Override
    public void run() 
    {
    	// mBDLocation is set only by a non-null fix, so null here means the wait ended without a
    	// usable location.
    	if (mBDLocation == null) 
        {
			ConnectivityManager cm=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			TelephonyManager tm=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			//获得可用网络
			NetworkInfo actnet=cm.getActiveNetworkInfo();
			//根据条件判断
			if(actnet!=null&&actnet.getType()==0&&tm.getNetworkType()==13)
			{
				locationhints.setText(R.string.location_lte_timeout_error);
			}
			else
				locationhints.setText(R.string.locationtimeouterror);
        	
        	 mLogoDialog.dismissLogoDialog();
        	 mLocationClient.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	if(data!=null)
     	{
			switch (resultCode) 
		    {
				// Result code 24 comes from the city picker opened by city_btn; its map carries
				// the chosen CITY_NAME.
				case 24:    //城市选择返回的
					@SuppressWarnings("unchecked")
					HashMap<String, Object> param=(HashMap<String, Object>) data.getExtras().getSerializable("intentextra_nametag");
					city_name=param.get("CITY_NAME").toString();
					// An empty province becomes null in the query method, so only the city filters
					// the dealers.
					getDlrInfosByProvinceAndCity("",city_name);
					String dlrback_text=getResources().getString(R.string.dlrpre_text);
					if(StringUtils.isEmpty(city_name))
						city_name="";
					locationhints.setText(dlrback_text+city_name);
					break;
				default:
					break;
			}
     	}		
    }
    
    //返回条件查找后的经销商集合
    
    private void getDlrInfosByKeyValue(String condition)
    {
    	refreashPb.setVisibility(View.VISIBLE);
    	refreashBt.setVisibility(View.GONE);
    	
        // Both query methods reuse dlrListCHN, so it is cleared before refilling; on an empty
        // result a new adapter is still set and the list goes blank.
        dlrListCHN.clear();
		// The condition is passed unchanged; refresh sends null here together with the nationwide
		// hint text.
		mItems = dlrDownloadHelper.getFourS(null,null,condition,mCarBrandCode);
		
        if(mItems==null||mItems.size()==0)
        {
            locationhints.setText(R.string.can_not_find_city);
        }
    	else
    	{
    		for (int i = 0; i < mItems.size(); i++)
            {
			 	 DlrComparator dlr_comparator = new DlrComparator();
			 	 HashMap<String, String> dlr = mItems.get(i);
			 	 // Each dealer is paired with the pinyin of its DLR_SHORT_NAME, and the sort below
			 	 // uses DlrComparator's natural ordering.
			 	 dlr_comparator.setPinyin(StringUtils.converterToPinYin(dlr.get("DLR_SHORT_NAME")));
			 	 dlr_comparator.setFours(dlr);

			 	 dlrListCHN.add(dlr_comparator);
            }
		
            Collections.sort(dlrListCHN);
		}
    			
        ListDlrIndexableViewAdapter mAdapter = new ListDlrIndexableViewAdapter(this, dlrListCHN, R.layout.dlrindexable_listitem);
        mListView.setAdapter(mAdapter);
        
        refreashPb.setVisibility(View.GONE);
    	refreashBt.setVisibility(View.VISIBLE);
    }
    
    //通过省份和城市返回经销商集合
    private void getDlrInfosByProvinceAndCity(String pName,String cName)
    {
    	 // Both names are cut to their first two characters before the query; for example, a
    	 // five-character name keeps characters 0 and 1, and a one-character name is kept whole.
    	 // An empty or null name becomes null. Unlike the keyword search, this method leaves the
    	 // progress bar and refresh button alone.
    	 dlrListCHN.clear();
    	 String province = null;
    	 String city = null;
 		 
 		 if(!StringUtils.isEmpty(pName))
 			 province = pName.length()>=2 ? pName.substring(0, 2) : pName;
 		 
 		 if(!StringUtils.isEmpty(cName))
 			 city = cName.length()>=2 ? cName.substring(0, 2) : cName;
    	
    	 mItems = dlrDownloadHelper.getFourS(province,city,null,mCarBrandCode);
		
         if(mItems==null||mItems.size()==0)
         {
             locationhints.setText(R.string.can_not_find_city);
         }
         else
         {
        	 for (int i = 0; i < mItems.size(); i++)
             {
			 	 DlrComparator dlr_comparator = new DlrComparator();
			 	 HashMap<String, String> dlr = mItems.get(i);
			 	 dlr_comparator.setPinyin(StringUtils.converterToPinYin(dlr.get("DLR_SHORT_NAME")));
			 	 dlr_comparator.setFours(dlr);
 
 			 	 dlrListCHN.add(dlr_comparator);
             }
 		 
             Collections.sort(dlrListCHN);
         }
     			
         ListDlrIndexableViewAdapter mAdapter = new ListDlrIndexableViewAdapter(this, dlrListCHN, R.layout.dlrindexable_listitem);
         mListView.setAdapter(mAdapter);
        
    }
    
    private InputMethodManager imm;	//软键盘
	@Override
	public void onClick(View v) 
	{
		// The keyboard is hidden for every click before dispatching on the view id.
		imm.hideSoftInputFromWindow(v.getWindowToken(),0); //强制隐藏键盘
		
		String dlr_condition=null;
		
		switch (v.getId()) 
		{
			case R.id.searchbtn:     //模糊查找按钮点击后
				dlr_condition=etSearchCondition.getText().toString();
				imm.hideSoftInputFromWindow(v.getWindowToken(),0); //强制隐藏键盘
				
				String keyword_text=getResources().getString(R.string.keyword_text);
				
				getDlrInfosByKeyValue(dlr_condition);
				
				// This only keeps the hint text from showing null; the query has already run with
				// the raw text.
				if(StringUtils.isEmpty(dlr_condition))
					dlr_condition="";
				
				locationhints.setText(keyword_text+dlr_condition);
				
				break;
	
			case R.id.city_btn:      //选择城市
				// The keyword is cleared because the city list that follows replaces any keyword
				// results.
				etSearchCondition.setText("");
				UIHelper.showAMapCityPickupActivity(this);
				break;
				
			case R.id.bt_top_bar_back:   //返回
				this.finish();
				break;
				
			case R.id.right_option_bt://刷新按钮点击后全国查找经销商
				etSearchCondition.setText("");
				
				// Refresh queries with a null keyword under the nationwide hint text.
				dlr_condition=null;
				
				String dlrback_text=getResources().getString(R.string.dlrpre_text);
				String allcountry_dlr=getResources().getString(R.string.allcountry_text);
				
				locationhints.setText(dlrback_text+allcountry_dlr);
				getDlrInfosByKeyValue(dlr_condition);
				
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Handles the first location callback: the logo dialog is dismissed in every case, and the
	 * client is stopped, so later periodic fixes are not processed.
	 */
	public class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location) 
		{
			mLogoDialog.dismissLogoDialog();
			if (location != null) 
			{
				// Storing the fix is what tells run that the timeout has nothing to do.
				mBDLocation = location;
				province_name=location.getProvince();
				city_name=location.getCity();
				
				getDlrInfosByProvinceAndCity(province_name,city_name);
				
				String dlrback_text=getResources().getString(R.string.dlrpre_text);
				if(StringUtils.isEmpty(city_name))
					city_name="";
				locationhints.setText(dlrback_text+city_name);
				
				mLocationClient.stop();
			}
			else 
			{
				locationhints.setText(R.string.locationtimeouterror);
				mLocationClient.stop();
				
				// With no fix, a null-keyword query still fills the list, so the screen is not
				// left empty.
				getDlrInfosByKeyValue(null);
			}
			isLocating = false;
		}
	}
	
}
