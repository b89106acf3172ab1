/*
 * Shows one day's driving analysis. On view creation it builds the widgets, attaches an empty list
 * adapter and asks the host DWMAnalyzeActivity for DAY data, passing itself as the callback.
 * onBackDWMData parses the JSON reply with Gson and fills the fuel and trip summary. It rates
 * acceleration, turning and braking events per 100 km into bands, and swaps the placeholder for
 * the data layout when an item list is present. Tapping one of the three rows toggles its
 * description through OpenStateUtil.
 */
package com.lorrirex.carit.module.wayanalyze;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragment;
import com.lorrirex.carit.constant.C;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 路况分析Fragment
 */
public class DayFragment extends BaseFragment implements View.OnClickListener, DWMAnalyzeActivity.DWMDataControl{
	
	private TextView tvWaOil, tvWaWay, tvWaTime, tvWaSpeed, tvWaOWPrice, tvWaOWDesc;		//油耗分析
	private ImageView ivHspeed,ivHturn,ivHstop;								//展开
	/**
	 * Toggle state per row, false until the first tap; true means the description is shown.
	 */
	private boolean speedDesClose,turnDesClose,stopDesClose;
	private RelativeLayout rlHspeed,rlHturn,rlHstop;						//加速、转弯、刹车
	private TextView tvHspeedDes,tvHturnDes,tvHstopDes;						//描述
	private TextView tvHspeedCounts,tvHstopCounts,tvHturnCounts;
	private TextView tvHspeedLevels, tvHstopLevels, tvHturnLevels;
	private	SListView lvDwmDay;				
	
	private DWMDayAdapter adapter;
	/**
	 * Backing list handed to the adapter in initData; onBackDWMData clears and refills this same
	 * instance rather than replacing it.
	 */
	private ArrayList<DWMDataItem> listData;
	
	private ScrollView sl_day;
	private LinearLayout ll_has_data;
	private TextView tv_without_data;
	
	public static DayFragment getInstance(Bundle args) {
		DayFragment fg = new DayFragment();
		fg.setArguments(args);
		return fg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_dwm_day, null);
		// initView must run first, because initData and initEvent use the views it looks up, and
		// initData requests the data whose callback writes into them.
		initView();
		initData();
		initEvent();
		return mContentView;
	}
	
	/**
	 * 根据所有子项的高度计算并设置ListView的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
	    // 获取ListView对应的Adapter  
	    DWMDayAdapter listAdapter = (DWMDayAdapter) listView.getAdapter();   
	    if (listAdapter == null) {  
	    	return;
	    }  
	    int totalHeight = 0;  
	    // listAdapter.getCount()返回数据项的数目  
	    int len = listAdapter.getCount();
	    for (int i = 0; i < len; i++) {
	    	// 计算子项View 的宽高  
	    	View listItem = listAdapter.getView(i, null, listView);
	    	// measure(0,0) passes UNSPECIFIED for both dimensions, so each row reports its natural
	    	// height; each row view is freshly built because no convertView is passed.
	    	listItem.measure(0, 0);
	    	// 统计所有子项的总高度  
	    	totalHeight += listItem.getMeasuredHeight();
	    }  	
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  	
	    // Sum of row heights plus one divider between each pair of rows: three 100px rows with a
	    // 2px divider give 304. With no rows, no divider height is added.
	    params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));  
		listView.setLayoutParams(params);
	}

	/**
	 * Requires mContext to be a DWMAnalyzeActivity, otherwise the cast throws ClassCastException;
	 * the answer arrives through onBackDWMData.
	 */
	private void initData() {
		listData = new ArrayList<DWMDataItem>();
		adapter = new DWMDayAdapter(mContext, listData);
		lvDwmDay.setAdapter(adapter);
		
		((DWMAnalyzeActivity)mContext).getDWMData(this, C.history_type.DAY);
	}

	private void initEvent() {
		rlHspeed.setOnClickListener(this);
		rlHturn.setOnClickListener(this);
		rlHstop.setOnClickListener(this);
	}

	private void initView() {
		lvDwmDay = (SListView) mContentView.findViewById(R.id.lv_dwm_day);
		
		sl_day = (ScrollView) getViewById(R.id.sl_day);
		sl_day.smoothScrollTo(0, 0);
		tv_without_data = (TextView) getViewById(R.id.tv_without_data);
		// Start in the empty state; only a reply with errCode "0" and a non-null item list flips
		// these two views in onBackDWMData.
		tv_without_data.setVisibility(View.VISIBLE);
		ll_has_data = (LinearLayout) getViewById(R.id.ll_has_data);
		ll_has_data.setVisibility(View.GONE);
		
		//油耗分析
		tvWaOil = (TextView) getViewById(R.id.tv_way_analyze_oil);
		tvWaWay = (TextView) getViewById(R.id.tv_way_analyze_way);
		tvWaTime = (TextView) getViewById(R.id.tv_way_analyze_time);
		tvWaSpeed = (TextView) getViewById(R.id.tv_way_analyze_speed);
		tvWaOWPrice = (TextView) getViewById(R.id.tv_wa_oil_wear_price);
		tvWaOWDesc = (TextView) getViewById(R.id.tv_wa_oil_wear_desc);
		//加速、转弯、刹车
		rlHspeed = (RelativeLayout) getViewById(R.id.rl_h_speed);
		rlHturn = (RelativeLayout) getViewById(R.id.rl_h_turn);
		rlHstop = (RelativeLayout) getViewById(R.id.rl_h_stop);
		//展开
		ivHspeed = (ImageView) getViewById(R.id.iv_h_speed_expand);
		ivHturn = (ImageView) getViewById(R.id.iv_h_turn_expand);
		ivHstop = (ImageView) getViewById(R.id.iv_h_stop_expand);
		//描述
		tvHspeedDes = (TextView) getViewById(R.id.tv_h_speed_des);
		tvHturnDes = (TextView) getViewById(R.id.tv_h_turn_des);
		tvHstopDes = (TextView) getViewById(R.id.tv_h_stop_des);
		//次数
		tvHspeedCounts = (TextView) getViewById(R.id.tv_h_speed_count);
		tvHstopCounts = (TextView) getViewById(R.id.tv_h_stop_count);
		tvHturnCounts = (TextView) getViewById(R.id.tv_h_turn_count);
		
		tvHspeedLevels = (TextView) getViewById(R.id.tv_h_speed_level);
		tvHstopLevels = (TextView) getViewById(R.id.tv_h_stop_level);
		tvHturnLevels = (TextView) getViewById(R.id.tv_h_turn_level);
		
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch(viewID){
		// Each tap writes an entry via FTPCommonsNet, flips the row's flag and applies it; the
		// first tap sets true, showing the description with ic_open.
		case R.id.rl_h_speed:
			FTPCommonsNet.writeFile(mContext, "ls08", null, null);
			speedDesClose=!speedDesClose;
			OpenStateUtil.setVisible(speedDesClose,tvHspeedDes,ivHspeed);
			break;
		case R.id.rl_h_turn:
			FTPCommonsNet.writeFile(mContext, "ls09", null, null);
			turnDesClose=!turnDesClose;
			OpenStateUtil.setVisible(turnDesClose,tvHturnDes,ivHturn);
			break;
		case R.id.rl_h_stop:
			FTPCommonsNet.writeFile(mContext, "ls10", null, null);
			stopDesClose=!stopDesClose;
			OpenStateUtil.setVisible(stopDesClose,tvHstopDes,ivHstop);
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackDWMData(String recvmsg) {
		Log.e("drecvmsg", "--day--"+recvmsg);
		if (recvmsg != null) {
			try {
				Gson gson=new Gson();
				final DWMData data = gson.fromJson(recvmsg, DWMData.class);
				// Gson returns null for empty input, so a blank reply leaves the view untouched.
				if (data == null) {
					return;
				}
				final String errCode = data.getErrCode();
				data.getErrDesc();
				// Any errCode other than "0" is ignored with no change to the UI.
				if("0".equals(errCode)){
					// These summary texts are set before any number parsing, so they stay even if
					// a NumberFormatException below aborts the rest.
					tvWaWay.setText(data.getRunningMileTotal()+"km");
					tvWaTime.setText(data.getSteertimeTotal());
					tvWaSpeed.setText(data.getAverageSpeedTotal()+"km/h");
					tvWaOil.setText(data.getTotoilwearTotal()+"L");
					tvWaOWPrice.setText(data.getOilPriceTotal());
					tvWaOWDesc.setText(data.getDescription());
					
					String imileStr = data.getRunningMileTotal();
					// getString strips commas so Float.valueOf can parse a value such as "1,234.5"
					// as 1234.5.
					imileStr=getString(StringUtils.choiceValue(imileStr));
					float iCurMile = Float.valueOf(imileStr);
					// Pattern "0" rounds the mileage to a whole number for display only, with
					// DecimalFormat's default HALF_EVEN: 12.5 shows as 12 and 13.5 as 14, while
					// the unrounded iCurMile is used for the rates.
					DecimalFormat decimalFormat=new DecimalFormat("0");
					String curRunMile=decimalFormat.format(iCurMile);//format 返回的是字符串
					
					int speedCount = Integer.valueOf(getString(StringUtils.choiceValue(data.getCurStepTimesTotal())));
					// Events per 100 km, truncated: 12 events over 30.0 km gives 1200/30 = 40, the
					// 31-50 band. Zero mileage divides to Infinity, which the int cast turns into
					// Integer.MAX_VALUE, landing in the top band.
					int speedCounts = (int)((speedCount* 100 )/iCurMile);
					// Bands: above 50 and 31-50 both read 偏高 in red with different texts; 21-30
					// and 20 or less read 标准 in the normal content colour.
					if(speedCounts>50){//转换成已跑公里数值的次数百分比
						tvHspeedCounts.setText(speedCount +"次/"+curRunMile+"km");
						tvHspeedLevels.setText("偏高");
						tvHspeedLevels.setTextColor(Color.RED);
						tvHspeedDes.setText("脚下留情！油门君表示再急踩深踩就要出事啦！");
					}else if(speedCounts>30 && speedCounts <=50){
						tvHspeedCounts.setText(speedCount +"次/"+curRunMile+"km");
						tvHspeedLevels.setText("偏高");
						tvHspeedLevels.setTextColor(Color.RED);
						tvHspeedDes.setText("减少油门踩虐，发动机当然时刻好气色！");
					}else if(speedCounts>20 && speedCounts <=30){
						tvHspeedCounts.setText(speedCount +"次/"+curRunMile+"km");
						tvHspeedLevels.setText("标准");
						tvHspeedLevels.setTextColor(mContext.getResources().getColor(R.color.main_content_text));
						tvHspeedDes.setText("减少急加速，省油更轻松! ");
					}else{
						tvHspeedCounts.setText(speedCount +"次/"+curRunMile+"km");
						tvHspeedLevels.setText("标准");
						tvHspeedLevels.setTextColor(mContext.getResources().getColor(R.color.main_content_text));
						tvHspeedDes.setText("驾驶状态满分，不明觉厉啊！");
					}
					
					int turnCount = Integer.valueOf(getString(StringUtils.choiceValue(data.getCurTurnTimesTotal())));
					// Same per-100-km rate and bands as acceleration, applied to the turn count.
					int turnCounts = (int)((turnCount*100)/iCurMile);
					
					if(turnCounts>50){
						tvHturnCounts.setText(turnCount +"次/"+curRunMile+"km");
						tvHturnLevels.setText("偏高");
						tvHturnLevels.setTextColor(Color.RED);
						tvHturnDes.setText("危险高能预警！注意来往车辆，不做任性熊司机哦！");
					}else if(turnCounts>30 && turnCounts <=50){
						tvHturnCounts.setText(turnCount +"次/"+curRunMile+"km");
						tvHturnLevels.setText("偏高");
						tvHturnLevels.setTextColor(Color.RED);
						tvHturnDes.setText("轮胎快受不了啦，拜托转弯轻缓些哦！");
					}else if(turnCounts>20 && turnCounts <=30){
						tvHturnCounts.setText(turnCount +"次/"+curRunMile+"km");
						tvHturnLevels.setText("标准");
						tvHturnLevels.setTextColor(mContext.getResources().getColor(R.color.main_content_text));
						tvHturnDes.setText("油耗高高哒？减少急转啦！ ");
					}else{
						tvHturnCounts.setText(turnCount +"次/"+curRunMile+"km");
						tvHturnLevels.setText("标准");
						tvHturnLevels.setTextColor(mContext.getResources().getColor(R.color.main_content_text));
						tvHturnDes.setText("爱车状态良好，要对驾驶好习惯说声谢谢哦！");
					}
					
					int stopCount = Integer.valueOf(getString(StringUtils.choiceValue(data.getCurBrakeTimesTotal())));
					// Same per-100-km rate and bands again, applied to the brake count.
					int stopCounts = (int)((stopCount*100)/iCurMile);
					
					if(stopCounts>50){
						tvHstopCounts.setText(stopCount +"次/"+curRunMile+"km");
						tvHstopLevels.setText("偏高");
						tvHstopLevels.setTextColor(Color.RED);
						tvHstopDes.setText("急刹易导致追尾，开车这么不专心，吓坏宝宝啦！！");
					}else if(stopCounts>30 && stopCounts <=50){
						tvHstopCounts.setText(stopCount +"次/"+curRunMile+"km");
						tvHstopLevels.setText("偏高");
						tvHstopLevels.setTextColor(Color.RED);
						tvHstopDes.setText("踩踏方式太粗暴，刹车片内心几乎是崩溃哒！");
					}else if(stopCounts>20 && stopCounts <=30){
						tvHstopCounts.setText(stopCount +"次/"+curRunMile+"km");
						tvHstopLevels.setText("标准");
						tvHstopLevels.setTextColor(mContext.getResources().getColor(R.color.main_content_text));
						tvHstopDes.setText("节省油耗，从良好的驾驶习惯做起吖！");
					}else{
						tvHstopCounts.setText(stopCount +"次/"+curRunMile+"km");
						tvHstopLevels.setText("标准");
						tvHstopLevels.setTextColor(mContext.getResources().getColor(R.color.main_content_text));
						tvHstopDes.setText("爱车越开越好，都离不开规范驾驶的司机！");
					}					
				
					// A null item list leaves the placeholder showing even though the summary
					// fields were filled.
					if(data.getData()!= null){
						List<DWMDataItem> dataItems = data.getData();	
						tv_without_data.setVisibility(View.GONE);
						ll_has_data.setVisibility(View.VISIBLE);
						listData.clear();
						listData.addAll(dataItems);
						// Fixes the list height to the sum of all rows so every refilled row is
						// shown at full length.
						setListViewHeightBasedOnChildren(lvDwmDay);
						adapter.notifyDataSetChanged();
					}
				}
			} catch (JsonParseException e) {
				
				// Malformed JSON or an unparsable count ends the update silently; setText calls
				// already made remain on screen.
				return;
			} catch (NumberFormatException e) {
				return;
			}
		}
		
	}
	
	/**
	 * Removes every comma; replaceAll treats "," as a regex that matches only a literal comma. A
	 * null argument throws NullPointerException from contains.
	 */
	private String getString(String contains){
		if(contains.contains(",")){
			return contains.replaceAll(",", "");
		}else{
			return contains;
		}
		
	}


	

}
