/*
 * Shows a week of driving statistics: a swipeable pager of four column charts (oil fee, oil
 * consumption, mileage, driving score) with a row of dot indicators, plus three expandable rows
 * rating hard acceleration, sharp turns and braking per 100 km. On creation it inflates the
 * layout, starts on the no-data view, builds the pages and asks the hosting DWMAnalyzeActivity for
 * WEEK data, which comes back through onBackDWMData. That method parses the JSON, fills the rating
 * rows, stores the totals and the item list, then calls showPageIndex for the current page.
 * showPageIndex points the shared title, text and chart fields at that page's views and hands them
 * to showData, which chooses between the data and no-data views and calls generateChartData.
 * bottomIndex, those shared view fields and listData carry the state between these methods.
 */
package com.lorrirex.carit.module.wayanalyze;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragment;
import com.lorrirex.carit.constant.C;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;
import com.lorrirex.lib.hellocharts.model.Axis;
import com.lorrirex.lib.hellocharts.model.AxisValue;
import com.lorrirex.lib.hellocharts.model.Column;
import com.lorrirex.lib.hellocharts.model.ColumnChartData;
import com.lorrirex.lib.hellocharts.model.SubcolumnValue;
import com.lorrirex.lib.hellocharts.util.ChartUtils;
import com.lorrirex.lib.hellocharts.view.ColumnChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the three rating rows and as the DWMDataControl that the
 * activity calls back with the week's data.
 */
public class WeekFragment extends BaseFragment implements View.OnClickListener, DWMAnalyzeActivity.DWMDataControl {
	/**
	 * 柱状图显示类型，注意序号需互异
	 */
	public static final int WEEK_OW_FEE_CHART = 0;
	/**
	 * Together with WEEK_OW_FEE_CHART above, these values are also the page positions in
	 * listCharts and the indexes into bottomDots, so they must stay 0 to 3 in the order initChart
	 * adds the pages.
	 */
	public static final int WEEK_OW_CHART = 1;
	public static final int WEEK_RUN_WAY_CHART = 2;
	public static final int WEEK_DS_CHART = 3;
	
	/**
	 * 柱状图标题
	 */
	public static final String WEEK_OW_FEE_DESC = "本周油费";	
	/**
	 * These and WEEK_OW_FEE_DESC above are the titles showPageIndex writes into the matching page.
	 */
	public static final String WEEK_OW_DESC = "本周油耗";
	public static final String WEEK_RUN_WAY_DESC = "本周里程";
	public static final String WEEK_DS_DESC = "本周驾驶评分";
	
	
	
	private LinearLayout ll_has_data; // 有数据时，显示此画面

	private RelativeLayout rlHspeed, rlHturn, rlHstop;
	private ImageView ivHspeed, ivHturn, ivHstop;
	private TextView tvHspeedCounts, tvHstopCounts, tvHturnCounts, tvHspeedLevels,
			tvHstopLevels, tvHturnLevels, tvHspeedDes, tvHturnDes,
			tvHstopDes, tv_without_data;
	/**
	 * Open state of each row's description; all start false and each click on a row flips its own
	 * flag before passing it to OpenStateUtil.setVisible.
	 */
	private boolean speedDesClose = false, turnDesClose = false,
			stopDesClose = false;

	private ViewPager vpCharts;
	private ChartPagerAdapter vpAdapter;
	/**
	 * Pages in the order of the chart constants; its size also fixes how many dots initBottomDots
	 * takes from ll_bottom.
	 */
	private List<View> listCharts;	
	private View vpOw;
	private View vpOwFee;
	private View vpRunWay;
	private View vpDS; //驾驶评分
	/**
	 * Items of the last successful reply, refilled in place by onBackDWMData; generateChartData
	 * charts at most its first CHART_COUNTS entries.
	 */
	private ArrayList<DWMDataItem> listData;
	
	/**
	 * showPageIndex rebinds these fields and chart to the views of the page being shown, so they
	 * only ever refer to the current page.
	 */
	private TextView tvChartTitle; // 重用
	private TextView tvChartDesc;
	private LinearLayout ll_dot;
	private TextView tv_chart_left;
	private TextView tv_chart_right;
	private TextView tv_chart_title_right;
	/**
	 * Set by onBackDWMData only when errCode is "0", with commas removed; null until then, which
	 * showData treats as no data.
	 */
	private String desc;
	private String totalOwFee;
	private String totalOw;
	private String totalWay;
	private String avgdriveScore;
	
	private ColumnChartView chart;
	private ColumnChartData data;
	/**
	 * Fixed flags applied to every column and to the chart's zoom setting.
	 */
	private boolean hasLabels = true;
	private boolean hasLabelForSelected = false;
	private boolean isZoomEnabled = false;
	
	/**
	 * Each chart draws at most this many columns, one per day, in the order the server lists the
	 * items.
	 */
	private static final int CHART_COUNTS = 7;//一周七天，每个图表七根柱
	/**
	 * Current page; it decides which dot is disabled and which item getter generateChartData
	 * reads.
	 */
	private int bottomIndex;
	private ImageView[] bottomDots;
	
	/**
	 * Creates the fragment with the given bundle as its arguments.
	 */
	public static WeekFragment getInstance(Bundle args) {
		WeekFragment fg = new WeekFragment();
		fg.setArguments(args);
		return fg;
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; mContentView must be set before initView and initChart look
		// views up in it.
		mContentView = inflater.inflate(R.layout.fragment_dwm_week, null);
		initView();
		// listData must exist before the data request, because onBackDWMData clears and refills
		// this instance.
		listData = new ArrayList<DWMDataItem>();
		initChart(inflater);
		initData();
		initEvent();
		return mContentView;
	}

	/**
	 * Requires the host to be a DWMAnalyzeActivity, otherwise the cast throws ClassCastException;
	 * the reply arrives through onBackDWMData.
	 */
	private void initData() {
		((DWMAnalyzeActivity)mContext).getDWMData(this, C.history_type.WEEK);
	}

	private void initEvent() {
		rlHspeed.setOnClickListener(this);
		rlHturn.setOnClickListener(this);
		rlHstop.setOnClickListener(this);
	}

	private void initView() {
		FTPCommonsNet.writeFile(mContext, "zb01", null, null);
		
		ll_has_data = (LinearLayout) getViewById(R.id.ll_has_data);

		rlHspeed = (RelativeLayout) getViewById(R.id.rl_h_speed);
		rlHturn = (RelativeLayout) getViewById(R.id.rl_h_turn);
		rlHstop = (RelativeLayout) getViewById(R.id.rl_h_stop);

		ivHspeed = (ImageView) getViewById(R.id.iv_h_speed_expand);
		ivHturn = (ImageView) getViewById(R.id.iv_h_turn_expand);
		ivHstop = (ImageView) getViewById(R.id.iv_h_stop_expand);

		tvHspeedDes = (TextView) getViewById(R.id.tv_h_speed_des);
		tvHturnDes = (TextView) getViewById(R.id.tv_h_turn_des);
		tvHstopDes = (TextView) getViewById(R.id.tv_h_stop_des);

		tvHspeedCounts = (TextView) getViewById(R.id.tv_h_speed_count);
		tvHstopCounts = (TextView) getViewById(R.id.tv_h_stop_count);
		tvHturnCounts = (TextView) getViewById(R.id.tv_h_turn_count);

		tvHspeedLevels = (TextView) getViewById(R.id.tv_h_speed_level);
		tvHstopLevels = (TextView) getViewById(R.id.tv_h_stop_level);
		tvHturnLevels = (TextView) getViewById(R.id.tv_h_turn_level);
		
		tv_without_data = (TextView) getViewById(R.id.tv_without_data);
		tv_without_data.setVisibility(View.VISIBLE);// 默认显示无数据，一旦有了数据，那就赶紧换了
		ll_has_data.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		// Each row passes its own code to FTPCommonsNet.writeFile, then flips its flag (the
		// ternary is plain negation) and shows or hides its description and icon.
		case R.id.rl_h_speed:
			FTPCommonsNet.writeFile(mContext, "zb06", null, null);
			this.speedDesClose = !this.speedDesClose ? true : false;
			OpenStateUtil.setVisible(this.speedDesClose, this.tvHspeedDes,
					ivHspeed);
			break;

		case R.id.rl_h_turn:
			FTPCommonsNet.writeFile(mContext, "zb07", null, null);
			this.turnDesClose = !this.turnDesClose ? true : false;
			OpenStateUtil.setVisible(this.turnDesClose, this.tvHturnDes,
					ivHturn);
			break;

		case R.id.rl_h_stop:
			FTPCommonsNet.writeFile(mContext, "zb08", null, null);
			this.stopDesClose = !this.stopDesClose ? true : false;
			OpenStateUtil.setVisible(this.stopDesClose, this.tvHstopDes,
					ivHstop);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * 初始化图表
	 * 
	 * @param inflater
	 */
	private void initChart(LayoutInflater inflater) {
		// All four pages are inflated from the same chart_dwm layout, so each view id exists once
		// per page and must be looked up on the page view, as showPageIndex does.
		vpCharts = (ViewPager) mContentView.findViewById(R.id.vp_charts);		
		vpOwFee = inflater.inflate(R.layout.chart_dwm, null);
		vpOw = inflater.inflate(R.layout.chart_dwm, null);
		vpRunWay = inflater.inflate(R.layout.chart_dwm, null);
		vpDS = inflater.inflate(R.layout.chart_dwm, null);
		
		listCharts = new ArrayList<View>();
		
		//此处的顺序应与WEEK_OW_FEE_CHART等的值一致
		listCharts.add(vpOwFee);
		listCharts.add(vpOw);
		listCharts.add(vpRunWay);
		listCharts.add(vpDS);
		
		initBottomDots(); //注意需在listCharts个数确定后，对应的bottomDots的创建才能跟进
		
		vpAdapter = new ChartPagerAdapter(listCharts);
		vpCharts.setAdapter(vpAdapter);
		vpCharts.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				FTPCommonsNet.writeFile(mContext, "zb05", null, null);
				// Each swipe rebinds and redraws the newly selected page from the data already
				// held; no new request is made.
				setCurBottomDot(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 设定当前选择的bottomDot
	 * @param positon 新位置
	 */
	private void setCurBottomDot(int positon) {
		if(positon < 0 || positon > listCharts.size() - 1)
			return;
		
		// A disabled dot marks the current page. The new dot is disabled before the old one is
		// re-enabled, so if positon equals bottomIndex that dot ends up enabled.
		bottomDots[positon].setEnabled(false);
		bottomDots[bottomIndex].setEnabled(true);
		
		bottomIndex = positon;
		showPageIndex(bottomIndex);
	}
	
	private void showPageIndex(int bottomIndex) {
		// Only the oil fee page hides the right-hand title and forces the dot row and description
		// visible; the other three pages show the right-hand title, which showData fills.
		switch (bottomIndex) {
		case WEEK_OW_FEE_CHART:
			tvChartTitle = (TextView) vpOwFee.findViewById(R.id.tv_chart_title);
			tvChartDesc = (TextView) vpOwFee.findViewById(R.id.tv_chart_title_desc);
			ll_dot = (LinearLayout) vpOwFee.findViewById(R.id.ll_dot);
			tv_chart_left = (TextView) vpOwFee.findViewById(R.id.tv_chart_left);
			tv_chart_right = (TextView) vpOwFee.findViewById(R.id.tv_chart_right);
			tv_chart_title_right = (TextView) vpOwFee.findViewById(R.id.tv_chart_title_right);
			tv_chart_title_right.setVisibility(View.GONE);
			
			ll_dot.setVisibility(View.VISIBLE);
			tvChartDesc.setVisibility(View.VISIBLE);
			chart = (ColumnChartView) vpOwFee.findViewById(R.id.chart);
			tvChartTitle.setText(WEEK_OW_FEE_DESC);
			break;
		case WEEK_OW_CHART:
			tvChartTitle = (TextView) vpOw.findViewById(R.id.tv_chart_title);
			tvChartDesc = (TextView) vpOw.findViewById(R.id.tv_chart_title_desc);
			ll_dot = (LinearLayout) vpOw.findViewById(R.id.ll_dot);
			
			tv_chart_left = (TextView) vpOw.findViewById(R.id.tv_chart_left);
			tv_chart_right = (TextView) vpOw.findViewById(R.id.tv_chart_right);
			chart = (ColumnChartView) vpOw.findViewById(R.id.chart);
			tv_chart_title_right = (TextView) vpOw.findViewById(R.id.tv_chart_title_right);
			tv_chart_title_right.setVisibility(View.VISIBLE);
			tvChartTitle.setText(WEEK_OW_DESC);			
			break;
		case WEEK_RUN_WAY_CHART:
			tvChartTitle = (TextView) vpRunWay.findViewById(R.id.tv_chart_title);
			tvChartDesc = (TextView) vpRunWay.findViewById(R.id.tv_chart_title_desc);
			ll_dot = (LinearLayout) vpRunWay.findViewById(R.id.ll_dot);
			
			tv_chart_left = (TextView) vpRunWay.findViewById(R.id.tv_chart_left);
			tv_chart_right = (TextView) vpRunWay.findViewById(R.id.tv_chart_right);
			chart = (ColumnChartView) vpRunWay.findViewById(R.id.chart);
			tv_chart_title_right = (TextView) vpRunWay.findViewById(R.id.tv_chart_title_right);
			tv_chart_title_right.setVisibility(View.VISIBLE);
			tvChartTitle.setText(WEEK_RUN_WAY_DESC);
			break;
			
		case WEEK_DS_CHART:
			tvChartTitle = (TextView) vpDS.findViewById(R.id.tv_chart_title);
			tvChartDesc = (TextView) vpDS.findViewById(R.id.tv_chart_title_desc);
			ll_dot = (LinearLayout) vpDS.findViewById(R.id.ll_dot);
			
			tv_chart_left = (TextView) vpDS.findViewById(R.id.tv_chart_left);
			tv_chart_right = (TextView) vpDS.findViewById(R.id.tv_chart_right);
			tv_chart_title_right = (TextView) vpDS.findViewById(R.id.tv_chart_title_right);
			tv_chart_title_right.setVisibility(View.VISIBLE);
			chart = (ColumnChartView) vpDS.findViewById(R.id.chart);
			tvChartTitle.setText(WEEK_DS_DESC);
			break;
		}
		showData(tvChartTitle, tvChartDesc, ll_dot, tv_chart_left, tv_chart_right, chart);
	}

	/**
	 * Strips every comma so grouped numbers parse, e.g. "1,234.5" becomes "1234.5"; a string
	 * without commas is returned unchanged. The argument must not be null.
	 */
	private String getString(String contains) {
		String result;
		if(contains.contains(",")) {
			result = contains.replaceAll(",", "");
		}else{
			result = contains;
		}
		return result;		
	}
	
	private void showData(TextView tvChartTitle, TextView chartDesc,
			LinearLayout ll_dot,TextView tv_chart_left,TextView tv_chart_right, ColumnChartView chart) {
		// 数据尚未返回时按无数据处理
		float ftotalOwFee;
		try {
			// A null total and an unparsable total both become 0.
			ftotalOwFee = totalOwFee == null ? 0 : Float.valueOf(getString(totalOwFee));
		} catch (NumberFormatException e) {
			ftotalOwFee = 0;
		}
		
		DecimalFormat decimalFormat = new DecimalFormat("0.0");//格式化设置   
		// This test applies to all four pages, so a zero or missing oil fee total shows the
		// no-data view even on the mileage or score page.
		if(ftotalOwFee > 0 && listData != null && listData.size() != 0) {
			tv_without_data.setVisibility(View.GONE);
			ll_has_data.setVisibility(View.VISIBLE);
			chartDesc.setText(desc);
			// Total and daily average oil fee appear on every page. The average always divides by
			// 7, whatever the item count: a total of 350 gives 50.0 with the "0.0" pattern.
			tv_chart_right.setText("总油费:" + totalOwFee + "元");
			tv_chart_left.setText("平均:" + decimalFormat.format(ftotalOwFee / 7) + "元/天");
			
			// Fills the right-hand title only for the three pages where showPageIndex made it
			// visible.
			switch (bottomIndex) {
				case WEEK_OW_FEE_CHART:
					break;
				
				case WEEK_DS_CHART:
					tv_chart_title_right.setText("平均分:" + avgdriveScore);
					break;
					
				case WEEK_OW_CHART:
					tv_chart_title_right.setText("总油耗:" + totalOw);
					break;
					
				case WEEK_RUN_WAY_CHART:
					tv_chart_title_right.setText("总里程:" + totalWay);
					break;
			
			}					
			generateChartData(chart);
		}else{
			tv_without_data.setVisibility(View.VISIBLE);
			ll_has_data.setVisibility(View.GONE);			
		}
	}
	
	/**
	 * 根据当前页生成一周七天的柱状图数据
	 */
	private void generateChartData(ColumnChartView chart) {
		
		// Builds one single-value blue column per item, with the item's upload date as the x-axis
		// label at position i. The four cases differ only in the getter they read and in label
		// decimals: one for fee, consumption and mileage, none for driving score.
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		int numSubcolumns = 1;
		
		List<SubcolumnValue> values;
		List<Column> columns = new ArrayList<Column>();
		
		DWMDataItem item;
		float fValue;
		Column column;
		switch (bottomIndex) {
		case WEEK_OW_FEE_CHART:
			for (int i = 0; i < Math.min(CHART_COUNTS, listData.size()); ++i) {
				values = new ArrayList<SubcolumnValue>();
				// Reads at most CHART_COUNTS items. A shorter list draws fewer
				// columns.
				item = listData.get(i);
				for (int j = 0; j < numSubcolumns; ++j) {
					// Commas are stripped first; a value Float.valueOf cannot parse throws
					// NumberFormatException out of this method before any chart data is set.
					fValue = Float.valueOf(getString(item.getOilPrice()));
					values.add(new SubcolumnValue(fValue, ChartUtils.COLOR_BLUE));
				}
				axisValues.add(new AxisValue(i).setLabel(item.getUploadDate()));
				column = new Column(values);
				column.setHasLabels(hasLabels);
				column.setFormatter(new SimpleColumnChartValueFormatter(1));
				column.setHasLabelsOnlyForSelected(hasLabelForSelected);
				columns.add(column);
			}
			break;
			
			
		case WEEK_OW_CHART:
			for (int i = 0; i < Math.min(CHART_COUNTS, listData.size()); ++i) {
				item = listData.get(i);
				
				values = new ArrayList<SubcolumnValue>();
				for (int j = 0; j < numSubcolumns; ++j) {
					fValue = Float.valueOf(getString(item.getTotoilwear()));
					values.add(new SubcolumnValue(fValue, ChartUtils.COLOR_BLUE));
				}

				axisValues.add(new AxisValue(i).setLabel(item.getUploadDate()));
				column = new Column(values);
				column.setHasLabels(hasLabels);
				column.setFormatter(new SimpleColumnChartValueFormatter(1));
				column.setHasLabelsOnlyForSelected(hasLabelForSelected);
				columns.add(column);
			}
			break;			
			
		case WEEK_RUN_WAY_CHART:
			for (int i = 0; i < Math.min(CHART_COUNTS, listData.size()); ++i) {
				values = new ArrayList<SubcolumnValue>();
				item = listData.get(i);
				for (int j = 0; j < numSubcolumns; ++j) {
					fValue = Float.valueOf(getString(item.getRunningMile()));
					values.add(new SubcolumnValue(fValue, ChartUtils.COLOR_BLUE));
				}
				axisValues.add(new AxisValue(i).setLabel(item.getUploadDate()));
				column = new Column(values);
				column.setHasLabels(hasLabels);
				column.setFormatter(new SimpleColumnChartValueFormatter(1));
				column.setHasLabelsOnlyForSelected(hasLabelForSelected);
				columns.add(column);
			}			
			break;
			
		case WEEK_DS_CHART:
			for (int i = 0; i < Math.min(CHART_COUNTS, listData.size()); ++i) {
				values = new ArrayList<SubcolumnValue>();
				item = listData.get(i);
				for (int j = 0; j < numSubcolumns; ++j) {
					fValue = Float.valueOf(getString(item.getDriveScore()));
					values.add(new SubcolumnValue(fValue, ChartUtils.COLOR_BLUE));
				}
				axisValues.add(new AxisValue(i).setLabel(item.getUploadDate()));
				column = new Column(values);
				column.setHasLabels(hasLabels);
				column.setFormatter(new SimpleColumnChartValueFormatter(0));
				column.setHasLabelsOnlyForSelected(hasLabelForSelected);
				columns.add(column);
			}			
			break;	
		}			

		// The chart data is rebuilt from scratch on each call and replaces whatever this page's
		// chart showed before.
		data = new ColumnChartData(columns);
		data.setAxisXBottom(new Axis(axisValues).setHasLines(false).setMaxLabelChars(1));
		data.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(2));
		data.setValueLabelTextSize(10);
		data.setValueLabelBackgroundEnabled(false);
		data.setValueLabelsTextColor(-6710887);
		chart.setColumnChartData(data);
		chart.setZoomEnabled(isZoomEnabled);
	}	
	
	/**
	 * 初始化按钮
	 */
	private void initBottomDots() {
		// Takes the first listCharts.size() children of ll_bottom as the dots, so that layout
		// needs at least that many ImageView children in page order.
		LinearLayout ll = (LinearLayout) mContentView.findViewById(R.id.ll_bottom);
		
		bottomDots = new ImageView[listCharts.size()];
		for (int i = 0; i < listCharts.size(); i++) {
			bottomDots[i] = (ImageView) ll.getChildAt(i);
			bottomDots[i].setEnabled(true);
		}
		bottomIndex = 0;  //初始为油费图表
		bottomDots[bottomIndex].setEnabled(false);
	}
	
	@Override
	public void onBackDWMData(String recvmsg) {
		Log.e("drecvmsg", "--day--" + recvmsg);
		if (recvmsg != null) {
			try {
				Gson gson = new Gson();
				DWMData data = gson
						.fromJson(recvmsg,
								DWMData.class);
				// A null parse result ends the call, and only errCode "0" updates anything; other
				// codes leave the previous display.
				if (data == null) {
					return;
				}

				String errCode = data.getErrCode();
				if ("0".equals(errCode)) {
					// These totals are stored before any count is parsed below, so a later
					// NumberFormatException leaves them updated while the rows and listData keep
					// their old values; both exception types are caught without any action.
					desc = data.getDescription();
					totalOwFee = getString(data.getOilPriceTotal());
					totalOw = getString(data.getTotoilwearTotal());
					totalWay = getString(data.getRunningMileTotal());
					avgdriveScore = getString(data.getAvgdriveScore());

					
					// 急加速次数
					float iCurMile = Float
							.valueOf(getString(StringUtils.choiceValue(data.getRunningMileTotal())));
					DecimalFormat decimalFormat = new DecimalFormat("0");//格式化设置   
					// The distance is shown as a whole number, e.g. 123.6 becomes "124".
					String curRunMile = decimalFormat.format(iCurMile);
					int speedCount = Integer
							.valueOf(getString(StringUtils.choiceValue(data.getCurStepTimesTotal())));
					// Events per 100 km, truncated: 12 events over 40 km give 12 * 100 / 40 = 30,
					// which falls in the (20, 30] band. With 0 km, a positive count gives
					// Infinity, cast to Integer.MAX_VALUE and rated 偏高; a zero count gives NaN,
					// cast to 0.
					int speedCounts = (int) (speedCount * 100 / iCurMile);

					// Bands are above 50, (30, 50], (20, 30] and the rest. Both upper bands show
					// red 偏高 and both lower ones show 标准 in the normal colour; within each pair
					// only the description text differs. The turn and brake blocks below use the
					// same bands.
					if (speedCounts > 50) {
						tvHspeedCounts.setText(speedCount + "次/" + curRunMile + "km");
						tvHspeedLevels.setText("偏高");
						tvHspeedLevels.setTextColor(Color.RED);
						tvHspeedDes.setText("脚下留情！油门君表示再急踩深踩就要出事啦！");
					} else if (speedCounts > 30 && speedCounts <= 50) {
						tvHspeedCounts.setText(speedCount + "次/" + curRunMile + "km");
						tvHspeedLevels.setText("偏高");
						tvHspeedLevels.setTextColor(Color.RED);
						tvHspeedDes.setText("减少油门踩虐，发动机当然时刻好气色！");
					} else if (speedCounts > 20 && speedCounts <= 30) {
						tvHspeedCounts.setText(speedCount + "次/" + curRunMile + "km");
						tvHspeedLevels.setText("标准");
						tvHspeedLevels.setTextColor(mContext.getResources()
								.getColor(R.color.main_content_text));
						tvHspeedDes.setText("减少急加速，省油更轻松! ");
					} else {
						tvHspeedCounts.setText(speedCount + "次/" + curRunMile + "km");
						tvHspeedLevels.setText("标准");
						tvHspeedLevels.setTextColor(mContext.getResources()
								.getColor(R.color.main_content_text));
						tvHspeedDes.setText("驾驶状态满分，不明觉厉啊！");
					}

					// 急转弯次数
					int turnCount = Integer
							.valueOf(getString(StringUtils.choiceValue(data.getCurTurnTimesTotal())));
					// Same per-100 km rate and bands as acceleration, over the same distance.
					int turnCounts = (int) (turnCount * 100 / iCurMile);
					if (turnCounts > 50) {
						tvHturnCounts.setText(turnCount + "次/" + curRunMile + "km");
						tvHturnLevels.setText("偏高");
						tvHturnLevels.setTextColor(Color.RED);
						tvHturnDes
								.setText("危险高能预警！注意来往车辆，不做任性熊司机哦！");
					} else if (turnCounts > 30 && turnCounts <= 50) {
						tvHturnCounts.setText(turnCount + "次/" + curRunMile + "km");
						tvHturnLevels.setText("偏高");
						tvHturnLevels.setTextColor(Color.RED);
						tvHturnDes.setText("轮胎快受不了啦，拜托转弯轻缓些哦！");
					} else if (turnCounts > 20 && turnCounts <= 30) {
						tvHturnCounts.setText(turnCount + "次/" + curRunMile + "km");
						tvHturnLevels.setText("标准");
						tvHturnLevels.setTextColor(mContext.getResources()
								.getColor(R.color.main_content_text));
						tvHturnDes.setText("油耗高高哒？减少急转啦！ ");
					} else {
						tvHturnCounts.setText(turnCount + "次/" + curRunMile + "km");
						tvHturnLevels.setText("标准");
						tvHturnLevels.setTextColor(mContext.getResources()
								.getColor(R.color.main_content_text));
						tvHturnDes.setText("爱车状态良好，要对驾驶好习惯说声谢谢哦！");
					}

					// 刹车次数
					int stopCount = Integer
							.valueOf(getString(StringUtils.choiceValue(data.getCurBrakeTimesTotal())));
					// Same rate and bands again, for braking.
					int stopCounts = (int) (stopCount * 100 / iCurMile);
					if (stopCounts > 50) {
						tvHstopCounts.setText(stopCount + "次/" + curRunMile + "km");
						tvHstopLevels.setText("偏高");
						tvHstopLevels.setTextColor(Color.RED);
						tvHstopDes.setText("急刹易导致追尾，开车这么不专心，吓坏宝宝啦！！");
					} else if (stopCounts > 30 && stopCounts <= 50) {
						tvHstopCounts.setText(stopCount + "次/" + curRunMile + "km");
						tvHstopLevels.setText("偏高");
						tvHstopLevels.setTextColor(Color.RED);
						tvHstopDes.setText("踩踏方式太粗暴，刹车片内心几乎是崩溃哒！");
					} else if (stopCounts > 20 && stopCounts <= 30) {
						tvHstopCounts.setText(stopCount + "次/" + curRunMile + "km");
						tvHstopLevels.setText("标准");
						tvHstopLevels.setTextColor(mContext.getResources()
								.getColor(R.color.main_content_text));
						tvHstopDes.setText("节省油耗，从良好的驾驶习惯做起吖！");
					} else {
						tvHstopCounts.setText(stopCount + "次/" + curRunMile + "km");
						tvHstopLevels.setText("标准");
						tvHstopLevels.setTextColor(mContext.getResources()
								.getColor(R.color.main_content_text));
						tvHstopDes.setText("爱车越开越好，都离不开规范驾驶的司机！");
					}
					
					// 更新图表
					if (data.getData() != null) {
						List<DWMDataItem> dataItems = data.getData();
						listData.clear();
						Log.e("day", dataItems.size() + "---size---");
						listData.addAll(dataItems);
						// This runs inside the try, so a parse failure while charting is also
						// caught without any action.
						showPageIndex(bottomIndex);
					}
				}
			} catch (JsonParseException e) {
			}catch (NumberFormatException e) {  
				
			}
		}
	}	
	

}
