/*
 * Fragment form of the activity detail screen, showing the same layout inside a filter host
 * activity. onCreateView inflates the view, takes the fragment arguments into bundle, wires the
 * views and sends the detail request. The reply fills activityData and the text and picture views.
 * The join button sends the same bundle as a join request, and on error code "0" the button is
 * labelled "已参加". Back finishes the hosting FilterFragmentActivity. It checks no login and sets no
 * result for a caller.
 */
package com.lorrirex.carit.module.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.net.SocketEntry;

/**
 * 
 * 
 * <p>类名：DetailActivityFragment</p>
 * <p>功能描述：活动详情
 * </p>
 *
 */

public class DetailActivityFragment extends BaseFilterFragment implements View.OnClickListener {
	private ImageButton ibtBack;
    private TextView tvTitle;
    /**
     * Read from the fragment arguments, so each instance loads its own activity.
     */
    private Bundle bundle;
    private TextView activityTpoicTv;
    private TextView activityContentTv;
    private TextView activityRuleTv;
    private TextView activityHoleTimeTv;
    private TextView activitySignupTimeTv;
    private TextView activityJoinBt;
    private ImageView activityPicIv;
    private CarActivitiesBean activityData;
    private ImageLoader imageLoader;
    
    
    /**
     * Stores b in the arguments for both the detail request and the join request.
     */
    public static DetailActivityFragment getInstance(Bundle b){
	 DetailActivityFragment mDetailActivityFragment = new DetailActivityFragment();
	 mDetailActivityFragment.setArguments(b);
	 return mDetailActivityFragment;
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// mContentView must be set before initView, which looks up every view inside it.
    	mContentView = inflater.inflate(R.layout.fragment_detail_activity, null);
    	bundle = getArguments();
    	
        initView();
        
        // The detail request goes out on each onCreateView, so recreating the view reloads the
        // data.
        getActivityDatas() ;
        return mContentView;
    }
    
    private void initView(){
        ibtBack = (ImageButton) mContentView.findViewById(R.id.bt_top_bar_back);
        tvTitle = (TextView) mContentView.findViewById(R.id.tv_top_bar_title);
        activityTpoicTv = (TextView) mContentView.findViewById(R.id.activity_detail_topic);
        activityContentTv = (TextView) mContentView.findViewById(R.id.activity_detail_content);
        activityRuleTv = (TextView) mContentView.findViewById(R.id.activity_detail_rule);
        activityHoleTimeTv = (TextView) mContentView.findViewById(R.id.activity_detail_opentime);
        activitySignupTimeTv = (TextView) mContentView.findViewById(R.id.activity_detail_signuptime);
        activityJoinBt = (TextView) mContentView.findViewById(R.id.activity_detail_join_bt);
        activityPicIv = (ImageView) mContentView.findViewById(R.id.activity_detail_picture);
        
        tvTitle.setText(R.string.car_activity_detail);
        ibtBack.setOnClickListener(this);
        activityJoinBt.setOnClickListener(this);
        
        imageLoader = ImageLoader.getInstance();
    }
    private void getAvtivityDetailData(String recvmsg) {
		Gson gson = new Gson();
		activityData = gson.fromJson(recvmsg, CarActivitiesBean.class);
		if (null != activityData){
			String errCOode = activityData.getErrCode();
			if (null != errCOode){
				if ("0".equals(errCOode)){	
					Log.e("picture path", String.valueOf(activityData.getActionPicturePath()));
					// Only haveJoin "1" changes the label; otherwise the layout's own label stays,
					// and canJoin is not consulted here.
					if (!"1".equals(activityData.getActionType())) {//活动类型不为1时显示参与按钮
						activityJoinBt.setVisibility(View.VISIBLE);
						if("1".equals(activityData.getHaveJoin())){//已报名
							activityJoinBt.setText("已参加");
						}
					}
					// The image URL is a base read from a system property with a built-in
					// fallback, then "/uploadFiles", then the server's picture path. For example,
					// a path "/a.jpg" yields the base followed by "/uploadFiles/a.jpg".
					imageLoader.displayImage(System.getProperty("carit.url.203.0.113.13:5555", "http://203.0.113.13:5555") + "/uploadFiles" + activityData.getActionPicturePath(), activityPicIv);
					activityTpoicTv.setText("" + activityData.getActionName());
					activityContentTv.setText("活动内容：" + activityData.getActionNote());
					activityRuleTv.setText("活动规则：" + activityData.getActionRule());
					// Times are joined with " ~ "; a null value appears as the text null.
					activityHoleTimeTv.setText("活动时间：" + activityData.getActionBeginTime() + " ~ " + activityData.getActionEndTime());
					activitySignupTimeTv.setText("报名时间：" + activityData.getSignUpBeginTime() + " ~ " + activityData.getSignUpEndTime());
				}
				else{
					if(null != activityData.getErrDesc())
					UIHelper.ToastMessage(getActivity(), activityData.getErrDesc());
				}
			} else{
				UIHelper.ToastMessage(getActivity(), R.string.get_no_info);
			}
		} else {
			UIHelper.ToastMessage(getActivity(), R.string.get_no_info);
		} 
	}
    
    private void getAvtivityJoinData(String recvmsg) {
		Gson gson = new Gson();
		// The join reply is parsed into a local bean and leaves the loaded detail as it is. The
		// button label is updated on success.
		CarActivitiesBean activityData = gson.fromJson(recvmsg, CarActivitiesBean.class);
		if (null != activityData){
			String errCOode = activityData.getErrCode();
			if (null != errCOode){
				// Success sets the joined label whatever the state was before; the reply's other
				// fields are only logged.
				if ("0".equals(errCOode)){
					Log.e("picture path", String.valueOf(activityData.getActionPicturePath()));
					activityJoinBt.setText("已参加");
				}
				else{
					if(null != activityData.getErrDesc())
					UIHelper.ToastMessage(getActivity(), activityData.getErrDesc());
				}
			} else{
				UIHelper.ToastMessage(getActivity(), R.string.get_no_info);
			}
		} else {
			UIHelper.ToastMessage(getActivity(), R.string.get_no_info);
		} 
	}
    
    private void getActivityDatas(){ //获取活动详情接口
    	// The request uses the application context, and the callback toasts on mContext when no
    	// reply string comes back.
    	AccessToNet.accessToNet(mContext.getApplicationContext(), SocketEntry.ACTIVIE_DETAIL, bundle, new AccessToNet.ResultDataListener() {
				
				@Override
				public void getResultData(String result) {
					if(null != result){
						getAvtivityDetailData(result);
				  }
				  else{
				  UIHelper.ToastMessage(mContext, R.string.get_no_info);
				  }
					
				}
			});
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
       
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Closes the whole host activity rather than popping this fragment; mContext has to be a
     * FilterFragmentActivity for the cast to succeed.
     */
    @Override
	public void onBackPressed() {
		((FilterFragmentActivity) mContext).finish();
	}
    private void getJoinDatas(){ //活动参与退出接口
    	// Sends the fragment arguments unchanged, the same bundle used for the detail request.
    	AccessToNet.accessToNet(mContext, SocketEntry.ACTIVIE_JOIN, bundle, new AccessToNet.ResultDataListener() {
			
			@Override
			public void getResultData(String result) {
				if(null != result){
					getAvtivityJoinData(result);
			  }
			  else{
			  UIHelper.ToastMessage(mContext, R.string.get_no_info);
			  }
				
			}
		});
    }
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID){
            case R.id.activity_detail_join_bt:
                // The join request is sent without any login check.
                getJoinDatas();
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

}
