/*
 * Shows one month of driving statistics. A JSON reply requested through the hosting
 * DWMAnalyzeActivity fills a set of string fields, the harsh acceleration, turn and braking
 * panels, and listData, and then redraws whichever chart page is showing. Five copies of one chart
 * layout sit in a ViewPager. showPageIndex points shared view fields at the selected page and
 * calls showData, which chooses between the no-data and data layouts and then calls
 * generateChartData to build four weekly columns. bottomIndex is the shared state: setCurBottomDot
 * updates it, and both showData and generateChartData branch on it.
 */
package com.lorrirex.carit.module.wayanalyze;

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
 * Gets month data back through the DWMDataControl callback onBackDWMData, and handles clicks on
 * the three event panels itself.
 */
public class MonthFragment extends BaseFragment implements View.OnClickListener, DWMAnalyzeActivity.DWMDataControl {

    /**
     * Only one of ll_has_data and tv_without_data is visible at a time; showData flips them
     * together on every redraw.
     */
    private LinearLayout ll_has_data;
    private RelativeLayout rlHspeed, rlHturn, rlHstop;
    private TextView tvHspeedDes, tvHturnDes, tvHstopDes;
    private TextView tvHspeedCounts, tvHstopCounts, tvHturnCounts;
    private TextView tvHspeedLevels, tvHstopLevels, tvHturnLevels;
    private ImageView ivHspeed, ivHturn, ivHstop;
    /**
     * Each flag starts false and is inverted on each click of its panel, so the first click passes
     * true to OpenStateUtil.setVisible.
     */
    private boolean speedDesClose;
    private boolean turnDesClose;
    private boolean stopDesClose;

    private ViewPager vpCharts;
    private List<View> listCharts;
    private View vpRunWay, vpOWFee, vpOW, vpPerOW, vpDS;
    private ChartPagerAdapter vpAdapter;

    private LinearLayout ll_dot;
    private ImageView[] bottomDots;

    /**
     * Index of the page currently shown. It indexes bottomDots and selects the branch in
     * showPageIndex, showData and generateChartData, so it must stay within 0..4.
     */
    private int bottomIndex;
    private TextView tvChartTitle, tvChartDesc;


    /**
     * Number of list items drawn per chart and the minimum list size showData accepts. It is
     * separate from the page count: there are five pages, indexed 0 to 4.
     */
    private static final int CHART_COUNTS = 4;
    /**
     * Page indices. They must match the order in which initChart adds views to listCharts: fee,
     * consumption, per-100 km, mileage, then score.
     */
    public static final int MONTH_OW_FEE_CHART = 0;
    public static final String MONTH_OW_FEE_DESC = "本月油费";
    public static final int MONTH_OW_CHART = 1;
    public static final String MONTH_OW_DESC = "本月油耗";
    public static final int MONTH_PER_OW_CHART = 2;
    public static final String MONTH_PER_OW_DESC = "本月百公里油耗";
    public static final int MONTH_RUN_WAY_CHART = 3;
    public static final String MONTH_RUN_WAY_DESC = "本月里程";
    public static final int MONTH_DS_CHART = 4;

    public static final String MONTH_DS_DESC = "本月驾驶评分";
    private ColumnChartView chart;
    private ColumnChartData data;

    /**
     * These three settings are applied to every column, or passed to the chart, each time
     * generateChartData runs.
     */
    private boolean hasLabels = true; // 是否显示数据
    private boolean hasLabelForSelected = false; // 点击是否显示数据
    private boolean isZoomEnabled = false; // 是否允许缩放

    /**
     * One label per column. generateChartData indexes it with i from 0 to CHART_COUNTS - 1, so it
     * needs at least CHART_COUNTS entries.
     */
    public static final String[] XLabels = new String[]{"前四周", "前三周", "前二周", "前一周"};


    /**
     * Replaced as a whole by onBackDWMData. generateChartData reads only its first CHART_COUNTS
     * items, in order.
     */
    private ArrayList<DWMDataItem> listData;
    private TextView tv_chart_desc;
    private TextView tv_chart_left;
    private TextView tv_chart_right;
    /**
     * The strings from here down are set by onBackDWMData with commas removed. They stay null
     * until a reply with errCode "0" arrives.
     */
    private String totalOwFee;
    private String avgPerOilWear;
    private String avgOilWear;
    private String avgTotalWay;
    private String desc;
    private TextView tv_without_data;
    private String totalOilWear;
    private String totalPerOilWear;
    private String totalTotalWay;
    private String avgdriveScore;
    private TextView tv_chart_title_right;
    private String avgOilWearMonthUser;
    private String avgdriveScoreMonth;


    /**
     * Stores args with setArguments before the fragment is attached, so the arguments are kept
     * with the fragment's saved state.
     */
    public static MonthFragment getInstance(Bundle args) {
        MonthFragment fg = new MonthFragment();
        fg.setArguments(args);
        return fg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with no parent, so the layout's root layout parameters are not applied here.
        mContentView = inflater.inflate(R.layout.fragment_dwm_month, null);
        // initView and initChart must run before initData, because a reply handled in
        // onBackDWMData writes to the panel views and redraws through the chart pages.
        initView();
        initChart(inflater);
        // Must exist before initData, since onBackDWMData calls clear and addAll on it without a
        // null check.
        listData = new ArrayList<DWMDataItem>();
        initData();
        initEvent();
        return mContentView;
    }

    /**
     * Asks the activity for MONTH data, passing this fragment as the receiver. The answer comes
     * back through onBackDWMData. It assumes mContext is a DWMAnalyzeActivity; otherwise the cast
     * throws.
     */
    private void initData() {
        ((DWMAnalyzeActivity) mContext).getDWMData(this, C.history_type.MONTH);
    }

    private void initEvent() {
        rlHspeed.setOnClickListener(this);
        rlHturn.setOnClickListener(this);
        rlHstop.setOnClickListener(this);
    }

    private void initView() {
        // Passes a fixed tag to FTPCommonsNet.writeFile each time the views are set up. onClick
        // and onPageSelected do the same with their own tags.
        FTPCommonsNet.writeFile(mContext, "yb01", null, null);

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
        // Starts in the no-data state. showData switches to the data layout once a reply arrives
        // with a positive fee total and at least CHART_COUNTS list items.
        tv_without_data.setVisibility(View.VISIBLE);
        ll_has_data.setVisibility(View.GONE);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The three cases follow one pattern: report a tag, invert the panel's flag, then pass the
        // flag with the panel's description text and arrow image.
        int viewID = v.getId();
        switch (viewID) {
            case R.id.rl_h_speed:
                FTPCommonsNet.writeFile(mContext, "yb06", null, null);

                // Equivalent to speedDesClose = !speedDesClose. The same idiom is used for the
                // turn and stop flags.
                speedDesClose = !speedDesClose ? true : false;
                OpenStateUtil.setVisible(speedDesClose, tvHspeedDes, ivHspeed);
                break;
            case R.id.rl_h_turn:
                FTPCommonsNet.writeFile(mContext, "yb07", null, null);

                turnDesClose = !turnDesClose ? true : false;
                OpenStateUtil.setVisible(turnDesClose, tvHturnDes, ivHturn);
                break;
            case R.id.rl_h_stop:
                FTPCommonsNet.writeFile(mContext, "yb08", null, null);

                stopDesClose = !stopDesClose ? true : false;
                OpenStateUtil.setVisible(stopDesClose, tvHstopDes, ivHstop);
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Inflates chart_dwm five times so each page has its own chart and text views. showPageIndex
     * later looks these up by id inside the page view.
     */
    private void initChart(LayoutInflater inflater) {
        vpCharts = (ViewPager) mContentView.findViewById(R.id.vp_charts);

        vpOWFee = inflater.inflate(R.layout.chart_dwm, null);
        vpOW = inflater.inflate(R.layout.chart_dwm, null);
        vpPerOW = inflater.inflate(R.layout.chart_dwm, null);
        vpRunWay = inflater.inflate(R.layout.chart_dwm, null);
        vpDS = inflater.inflate(R.layout.chart_dwm, null);

        listCharts = new ArrayList<View>();
        listCharts.add(vpOWFee);
        listCharts.add(vpOW);
        listCharts.add(vpPerOW);
        listCharts.add(vpRunWay);
        // listCharts must be filled before initBottomDots, which sizes the dot array from it.
        listCharts.add(vpDS);
        initBottomDots();

        vpAdapter = new ChartPagerAdapter(listCharts);
        vpCharts.setAdapter(vpAdapter);
        //设置监听，主要是设置点点的背景
        vpCharts.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            //当滑动状态改变时调用
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // arg0 ==1的时辰默示正在滑动，arg0==2的时辰默示滑动完毕了，arg0==0的时辰默示什么都没做。
            }

            //当前页面被滑动时调用
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // arg0 :当前页面，及你点击滑动的页面；arg1:当前页面偏移的百分比；
                // arg2:当前页面偏移的像素位置；arg0和arg1表示的是当前你看到的页面；arg0+1表示的是你要滑向的页面         
            }

            //当新的页面被选中时调用
            @Override
            public void onPageSelected(int arg0) {
                // The dots, the page bindings and the chart are redrawn only on a page change.
                // Before that, only the data reply triggers showPageIndex.
                setCurBottomDot(arg0);
                FTPCommonsNet.writeFile(mContext, "yb05", null, null);

            }
        });
    }

    /**
     * A disabled dot marks the current page. The new page's dot is disabled first, the previous
     * one is re-enabled, and then bottomIndex moves.
     */
    private void setCurBottomDot(int positon) {
        // Ignores positions outside 0..listCharts.size() - 1. Any position this allows is also
        // valid for bottomDots, which has the same length.
        if (positon < 0 || positon > listCharts.size() - 1) {
            return;
        }
        bottomDots[positon].setEnabled(false);
        bottomDots[bottomIndex].setEnabled(true);
        bottomIndex = positon;
        showPageIndex(bottomIndex);
    }

    /**
     * Points the shared fields at the views inside the page for bottomIndex, sets the page title,
     * and hands those views to showData.
     */
    private void showPageIndex(int bottomIndex) {
        switch (bottomIndex) {
            case MonthFragment.MONTH_OW_FEE_CHART:
                tvChartTitle = (TextView) vpOWFee.findViewById(R.id.tv_chart_title);
                tvChartDesc = (TextView) vpOWFee.findViewById(R.id.tv_chart_title_desc);
                ll_dot = (LinearLayout) vpOWFee.findViewById(R.id.ll_dot);

                tv_chart_left = (TextView) vpOWFee.findViewById(R.id.tv_chart_left);

                tv_chart_right = (TextView) vpOWFee.findViewById(R.id.tv_chart_right);

                ll_dot.setVisibility(View.VISIBLE);
                tvChartDesc.setVisibility(View.VISIBLE);
                chart = (ColumnChartView) vpOWFee.findViewById(R.id.chart);
                // Only the fee page hides the right-hand title. The other four show it and fill it
                // in showData.
                tv_chart_title_right = (TextView) vpOWFee.findViewById(R.id.tv_chart_title_right);
                tv_chart_title_right.setVisibility(View.GONE);
                tvChartTitle.setText(MonthFragment.MONTH_OW_FEE_DESC);
                break;
            case MonthFragment.MONTH_OW_CHART:
                tvChartTitle = (TextView) vpOW.findViewById(R.id.tv_chart_title);
                tvChartDesc = (TextView) vpOW.findViewById(R.id.tv_chart_title_desc);
                ll_dot = (LinearLayout) vpOW.findViewById(R.id.ll_dot);
                tv_chart_left = (TextView) vpOW.findViewById(R.id.tv_chart_left);
                tv_chart_right = (TextView) vpOW.findViewById(R.id.tv_chart_right);

                chart = (ColumnChartView) vpOW.findViewById(R.id.chart);

                // The fee page never assigns tv_chart_desc. On that page the field keeps the view
                // from the last other page bound, or null, and showData does not write to it for
                // that page.
                tv_chart_desc = (TextView) vpOW.findViewById(R.id.tv_chart_desc);
                tv_chart_title_right = (TextView) vpOW.findViewById(R.id.tv_chart_title_right);
                tv_chart_title_right.setVisibility(View.VISIBLE);
                tvChartTitle.setText(MonthFragment.MONTH_OW_DESC);

                tv_chart_desc.setVisibility(View.VISIBLE);
                break;
            case MonthFragment.MONTH_PER_OW_CHART:
                tvChartTitle = (TextView) vpPerOW.findViewById(R.id.tv_chart_title);

                tvChartDesc = (TextView) vpPerOW.findViewById(R.id.tv_chart_title_desc);
                ll_dot = (LinearLayout) vpPerOW.findViewById(R.id.ll_dot);
                tv_chart_left = (TextView) vpPerOW.findViewById(R.id.tv_chart_left);
                tv_chart_right = (TextView) vpPerOW.findViewById(R.id.tv_chart_right);
                chart = (ColumnChartView) vpPerOW.findViewById(R.id.chart);
                tv_chart_title_right = (TextView) vpPerOW.findViewById(R.id.tv_chart_title_right);
                tv_chart_title_right.setVisibility(View.VISIBLE);

                tv_chart_desc = (TextView) vpPerOW.findViewById(R.id.tv_chart_desc);
                tvChartTitle.setText(MonthFragment.MONTH_PER_OW_DESC);

                tv_chart_desc.setVisibility(View.VISIBLE);

                break;
            case MonthFragment.MONTH_RUN_WAY_CHART:
                tvChartTitle = (TextView) vpRunWay.findViewById(R.id.tv_chart_title);
                tvChartDesc = (TextView) vpRunWay.findViewById(R.id.tv_chart_title_desc);
                ll_dot = (LinearLayout) vpRunWay.findViewById(R.id.ll_dot);
                tv_chart_left = (TextView) vpRunWay.findViewById(R.id.tv_chart_left);
                tv_chart_right = (TextView) vpRunWay.findViewById(R.id.tv_chart_right);

                tv_chart_desc = (TextView) vpRunWay.findViewById(R.id.tv_chart_desc);

                chart = (ColumnChartView) vpRunWay.findViewById(R.id.chart);
                tv_chart_title_right = (TextView) vpRunWay.findViewById(R.id.tv_chart_title_right);
                tv_chart_title_right.setVisibility(View.VISIBLE);
                tvChartTitle.setText(MonthFragment.MONTH_RUN_WAY_DESC);

                tv_chart_desc.setVisibility(View.VISIBLE);
                break;

            case MonthFragment.MONTH_DS_CHART:
                tvChartTitle = (TextView) vpDS.findViewById(R.id.tv_chart_title);
                tvChartDesc = (TextView) vpDS.findViewById(R.id.tv_chart_title_desc);
                ll_dot = (LinearLayout) vpDS.findViewById(R.id.ll_dot);
                tv_chart_left = (TextView) vpDS.findViewById(R.id.tv_chart_left);
                tv_chart_right = (TextView) vpDS.findViewById(R.id.tv_chart_right);

                tv_chart_desc = (TextView) vpDS.findViewById(R.id.tv_chart_desc);

                chart = (ColumnChartView) vpDS.findViewById(R.id.chart);
                tv_chart_title_right = (TextView) vpDS.findViewById(R.id.tv_chart_title_right);
                tv_chart_title_right.setVisibility(View.VISIBLE);
                tvChartTitle.setText(MonthFragment.MONTH_DS_DESC);
                tv_chart_desc.setVisibility(View.VISIBLE);
                break;

        }

        // Passes tv_chart_desc in the first parameter slot. Inside showData that parameter is
        // named tvChartTitle and shadows the field.
        showData(tv_chart_desc, tvChartDesc, ll_dot, tv_chart_left, tv_chart_right, chart);

    }

    /**
     * Removes every comma. For example, "1,234.5" becomes "1234.5", which Float.valueOf can parse.
     * The input must be non-null, because contains is called on it.
     */
    private String getString(String contains) {
        String result = "";
        if (contains.contains(",")) {
            result = contains.replaceAll(",", "");
        } else {
            result = contains;
        }
        return result;
    }

    /**
     * The first parameter receives the page's tv_chart_desc, so national averages go there, while
     * the user's own figure goes to the field tv_chart_title_right.
     */
    private void showData(TextView tvChartTitle, TextView chartDesc, LinearLayout ll_dot, TextView tv_chart_left, TextView tv_chart_right, ColumnChartView chart) {


        // 尚未收到数据时按无数据处理
        float f_totalOwFee;
        try {
            // A null total or an unparsable total both count as zero, which leads to the no-data
            // layout.
            f_totalOwFee = totalOwFee == null ? 0 : Float.valueOf(getString(totalOwFee));
        } catch (NumberFormatException e) {
            f_totalOwFee = 0;
        }
        DecimalFormat decimalFormata2 = new DecimalFormat("0.0");
        // !(x > 0) also catches NaN: Float.valueOf("NaN") parses, but NaN > 0 is false. Fewer than
        // CHART_COUNTS items also shows no data, so generateChartData never reads past the list.
        if (!(f_totalOwFee > 0) || listData == null || listData.size() < CHART_COUNTS) {
            tv_without_data.setVisibility(View.VISIBLE);
            ll_has_data.setVisibility(View.GONE);
        } else {
            tv_without_data.setVisibility(View.GONE);
            ll_has_data.setVisibility(View.VISIBLE);

            chartDesc.setText(desc);

            tv_chart_right.setText("总油费:" + totalOwFee + "元");
            // The average is the total divided by the four weeks. For example, a total of "250"
            // gives 62.5, shown as "平均:62.5元". The right-hand text uses totalOwFee as stored,
            // already without commas.
            tv_chart_left.setText("平均:" + decimalFormata2.format(f_totalOwFee / 4) + "元");

            // The fee page needs nothing beyond the fee texts set just above. The other pages pair
            // the user's figure with the national monthly average.
            switch (bottomIndex) {
                case MONTH_OW_FEE_CHART:

                    break;
                case MONTH_OW_CHART:
                    tv_chart_title_right.setText("总油耗:" + totalOilWear);
                    tvChartTitle.setText("全国车友月平均总油耗:" + avgOilWear);
                    break;
                case MONTH_PER_OW_CHART:
                    tv_chart_title_right.setText("月平均百公里油耗:" + avgOilWearMonthUser);
                    tvChartTitle.setText("全国车友月平均百公里油耗:" + avgPerOilWear);
                    break;
                case MONTH_RUN_WAY_CHART:
                    tv_chart_title_right.setText("总里程:" + totalTotalWay);
                    tvChartTitle.setText("全国车友月平均总里程:" + avgTotalWay);
                    break;
                case MONTH_DS_CHART:
                    tv_chart_title_right.setText("平均分:" + avgdriveScore);
                    tvChartTitle.setText("全国车友月平均驾驶评分:" + avgdriveScoreMonth);
                    break;
            }

            // The chart is rebuilt on every call, even when the page's data has not changed.
            generateChartData(chart);
        }


    }

    /**
     * Rebuilds the chart for bottomIndex from listData. It is called only from the data branch of
     * showData, after the size check.
     */
    private void generateChartData(ColumnChartView chart) {

        int size = listData.size();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        // Each column holds exactly one subcolumn, so the inner loops in every branch run once per
        // week.
        int numSubcolumns = 1;
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        DWMDataItem item;
        switch (bottomIndex) {
            case MonthFragment.MONTH_OW_FEE_CHART:

                for (int i = 0; i < CHART_COUNTS; ++i) {
                    values = new ArrayList<SubcolumnValue>();
                    item = listData.get(i);
                    for (int j = 0; j < numSubcolumns; ++j) {
                        // Any value Float.valueOf cannot parse throws NumberFormatException out of
                        // this method. When the call comes from onBackDWMData, that method's catch
                        // absorbs it.
                        float max = Float.valueOf(getString(item.getOilPrice()));
                        values.add(new SubcolumnValue(max, ChartUtils.COLOR_BLUE));
                    }

                    // The axis value position i matches the column's index in columns, so each
                    // label sits under its own column.
                    axisValues.add(new AxisValue(i).setLabel(XLabels[i]));

                    Column column = new Column(values);
                    column.setHasLabels(hasLabels);
                    // One decimal place for fee, consumption, per-100 km and mileage values. The
                    // score branch below uses zero.
                    column.setFormatter(new SimpleColumnChartValueFormatter(1));
                    column.setHasLabelsOnlyForSelected(hasLabelForSelected);
                    columns.add(column);

                }

                break;
            case MonthFragment.MONTH_OW_CHART:

                for (int i = 0; i < CHART_COUNTS; ++i) {
                    values = new ArrayList<SubcolumnValue>();
                    item = listData.get(i);
                    for (int j = 0; j < numSubcolumns; ++j) {

                        float max = Float.valueOf(getString(item.getTotoilwear()));
                        values.add(new SubcolumnValue(max, ChartUtils.COLOR_BLUE));
                    }

                    axisValues.add(new AxisValue(i).setLabel(XLabels[i]));

                    Column column = new Column(values);
                    column.setHasLabels(hasLabels);
                    column.setFormatter(new SimpleColumnChartValueFormatter(1));
                    column.setHasLabelsOnlyForSelected(hasLabelForSelected);
                    columns.add(column);

                }

                break;
            case MonthFragment.MONTH_PER_OW_CHART:

                for (int i = 0; i < CHART_COUNTS; ++i) {
                    values = new ArrayList<SubcolumnValue>();
                    item = listData.get(i);
                    for (int j = 0; j < numSubcolumns; ++j) {

                        float max = Float.valueOf(getString(item.getAvgOilWear()));
                        values.add(new SubcolumnValue(max, ChartUtils.COLOR_BLUE));
                    }

                    axisValues.add(new AxisValue(i).setLabel(XLabels[i]));

                    Column column = new Column(values);
                    column.setHasLabels(hasLabels);
                    column.setFormatter(new SimpleColumnChartValueFormatter(1));
                    column.setHasLabelsOnlyForSelected(hasLabelForSelected);
                    columns.add(column);

                }

                break;
            case MonthFragment.MONTH_DS_CHART:

                for (int i = 0; i < CHART_COUNTS; ++i) {
                    values = new ArrayList<SubcolumnValue>();
                    item = listData.get(i);
                    for (int j = 0; j < numSubcolumns; ++j) {

                        float max = Float.valueOf(getString((item.getDriveScore())));
                        values.add(new SubcolumnValue(max, ChartUtils.COLOR_BLUE));
                    }

                    axisValues.add(new AxisValue(i).setLabel(XLabels[i]));

                    Column column = new Column(values);
                    column.setHasLabels(hasLabels);
                    // Scores are labelled with no decimals. For example, a parsed 86.0 shows as
                    // 86.
                    column.setFormatter(new SimpleColumnChartValueFormatter(0));
                    column.setHasLabelsOnlyForSelected(hasLabelForSelected);
                    columns.add(column);

                }

                break;
            case MonthFragment.MONTH_RUN_WAY_CHART:

                for (int i = 0; i < CHART_COUNTS; ++i) {
                    values = new ArrayList<SubcolumnValue>();
                    item = listData.get(i);
                    for (int j = 0; j < numSubcolumns; ++j) {
                        float max = Float.valueOf(getString((item.getRunningMile())));
                        values.add(new SubcolumnValue(max, ChartUtils.COLOR_BLUE));
                    }

                    axisValues.add(new AxisValue(i).setLabel(XLabels[i]));

                    Column column = new Column(values);
                    column.setHasLabels(hasLabels);
                    column.setFormatter(new SimpleColumnChartValueFormatter(1));
                    column.setHasLabelsOnlyForSelected(hasLabelForSelected);
                    columns.add(column);

                }
                break;

        }


        // If bottomIndex matched no case, columns and axisValues would be empty and the chart
        // would be drawn with no columns.
        data = new ColumnChartData(columns);

        data.setAxisXBottom(new Axis(axisValues).setHasLines(false).setMaxLabelChars(1));

        // The left axis has no fixed values, so its labels come from the data range, with grid
        // lines drawn.
        data.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(2));
        //文字大小
        data.setValueLabelTextSize(10);
        //设置数据背景是否跟随节点颜色
        data.setValueLabelBackgroundEnabled(false);
        //设置数据文字颜色
        data.setValueLabelsTextColor(0xff999999);

        // Assigns the new data to whichever chart view showPageIndex bound for this page. The
        // other pages keep their last drawn data.
        chart.setColumnChartData(data);
        chart.setZoomEnabled(isZoomEnabled);

    }

    /**
     * 初始化底部圆点
     */
    private void initBottomDots() {
        // ll_bottom must have at least listCharts.size() children, and each must be an ImageView.
        // Otherwise the cast fails or getChildAt returns null.
        LinearLayout ll_bottom = (LinearLayout) mContentView.findViewById(R.id.ll_bottom);
        bottomDots = new ImageView[listCharts.size()];
        for (int i = 0; i < listCharts.size(); i++) {
            bottomDots[i] = (ImageView) ll_bottom.getChildAt(i);
            bottomDots[i].setEnabled(true);
        }
        bottomIndex = 0;
        // Page 0 starts as current. This matches the ViewPager's initial page, which does not fire
        // onPageSelected.
        bottomDots[bottomIndex].setEnabled(false);

    }


    @Override
    public void onBackDWMData(String recvmsg) {
        Log.e("drecvmsg", "--day--" + recvmsg);
        if (recvmsg != null) {
            try {
                Gson gson = new Gson();
                // Malformed JSON throws JsonParseException, which the catch at the end absorbs, so
                // nothing is updated.
                DWMData data = gson.fromJson(recvmsg, DWMData.class);
                if (data == null) {
                    return;
                }
                String errCode = data.getErrCode();
                String errDesc = data.getErrDesc();
                if ("0".equals(errCode)) {
                    desc = data.getDescription();
                    // Every value passes through getString, so a null getter result throws
                    // NullPointerException here, which neither catch handles.
                    totalOwFee = getString(data.getOilPriceTotal());
                    avgOilWear = getString(data.getTotoilwearAvg());
                    avgTotalWay = getString(data.getRunningMileAvg());
                    avgPerOilWear = getString(data.getAvgOilWearMonth());

                    totalOilWear = getString(data.getTotoilwearTotal());
                    totalTotalWay = getString(data.getRunningMileTotal());
                    avgdriveScore = getString(data.getAvgdriveScore());

                    avgOilWearMonthUser = getString(data.getAvgOilWearMonthUser());

                    avgdriveScoreMonth = getString(data.getAvgdriveScoreMonth());


                    // Mileage for the event ratios. DecimalFormat "0" rounds half-even for
                    // display, so 40.5 shows as "40" and 41.5 as "42".
                    float iCurMile = Float.valueOf(getString(StringUtils.choiceValue(data.getRunningMileTotal())));
                    DecimalFormat decimalFormat = new DecimalFormat("0");
                    String curRunMile = decimalFormat.format(iCurMile);

                    int speedCount = Integer.valueOf(getString(StringUtils.choiceValue(data.getCurStepTimesTotal())));
                    // Events per 100 km, truncated toward zero. Example: 13 events over 40 km
                    // gives 1300 / 40 = 32.5, stored as 32. With zero mileage and a count above
                    // zero, the float division gives Infinity, which casts to Integer.MAX_VALUE.
                    // With both zero, 0/0 gives NaN, which casts to 0.
                    int speedCounts = (int) (speedCount * 100 / iCurMile);
                    // Bands: above 50 and 30–50 are both "偏高" in red with different texts, and
                    // 20–30 and 20 or below are both "标准" in the normal color. Each upper bound is
                    // inclusive. For example, 30 falls in the 20–30 band.
                    if (speedCounts > 50) {  //偏高
                        tvHspeedCounts.setText(speedCount + "次" + "/" + curRunMile + "km");
                        tvHspeedLevels.setText("偏高");
                        tvHspeedLevels.setTextColor(0xffff0000);
                        tvHspeedDes.setText("脚下留情！油门君表示再急踩深踩就要出事啦！");
                    } else if (speedCounts > 30 && speedCounts <= 50) {
                        tvHspeedCounts.setText(speedCount + "次" + "/" + curRunMile + "km");
                        tvHspeedLevels.setText("偏高");
                        tvHspeedLevels.setTextColor(0xffff0000);
                        tvHspeedDes.setText("减少油门踩虐，发动机当然时刻好气色！");
                    } else if (speedCounts > 20 && speedCounts <= 30) {
                        tvHspeedCounts.setText(speedCount + "次" + "/" + curRunMile + "km");
                        tvHspeedLevels.setText("标准");
                        tvHspeedLevels.setTextColor(mContext.getResources().getColor(R.color.main_content_text));
                        tvHspeedDes.setText("减少急加速，省油更轻松! ");
                    } else {
                        tvHspeedCounts.setText(speedCount + "次" + "/" + curRunMile + "km");
                        tvHspeedLevels.setText("标准");
                        tvHspeedLevels.setTextColor(mContext.getResources().getColor(R.color.main_content_text));
                        tvHspeedDes.setText("驾驶状态满分，不明觉厉啊！");
                    }


                    // Same ratio and bands as acceleration, applied to turn events with their own
                    // texts.
                    int turnCount = Integer.valueOf(getString(StringUtils.choiceValue(data.getCurTurnTimesTotal())));
                    int turnCounts = (int) (turnCount * 100 / iCurMile);
                    if (turnCounts > 50) {
                        tvHturnCounts.setText(turnCount + "次" + "/" + curRunMile + "km");
                        tvHturnLevels.setText("偏高");
                        tvHturnLevels.setTextColor(0xffff0000);
                        tvHturnDes.setText("危险高能预警！注意来往车辆，不做任性熊司机哦！");
                    } else if (turnCounts > 30 && turnCounts <= 50) {
                        tvHturnCounts.setText(turnCount + "次" + "/" + curRunMile + "km");
                        tvHturnLevels.setText("偏高");
                        tvHturnLevels.setTextColor(0xffff0000);
                        tvHturnDes.setText("轮胎快受不了啦，拜托转弯轻缓些哦！");
                    } else if (turnCounts > 20 && turnCounts <= 30) {
                        tvHturnCounts.setText(turnCount + "次" + "/" + curRunMile + "km");
                        tvHturnLevels.setText("标准");
                        tvHturnLevels.setTextColor(mContext.getResources().getColor(R.color.main_content_text));
                        tvHturnDes.setText("油耗高高哒？减少急转啦！ ");
                    } else {
                        tvHturnCounts.setText(turnCount + "次" + "/" + curRunMile + "km");
                        tvHturnLevels.setText("标准");
                        tvHturnLevels.setTextColor(mContext.getResources().getColor(R.color.main_content_text));
                        tvHturnDes.setText("爱车状态良好，要对驾驶好习惯说声谢谢哦！");
                    }

                    // Same ratio and bands again, for braking events. A NumberFormatException at
                    // any earlier step skips this panel and the list update below.
                    int stopCount = Integer.valueOf(getString(StringUtils.choiceValue(data.getCurBrakeTimesTotal())));
                    int stopCounts = (int) (stopCount * 100 / iCurMile);
                    if (stopCounts > 50) {
                        tvHstopCounts.setText(stopCount + "次" + "/" + curRunMile + "km");
                        tvHstopLevels.setText("偏高");
                        tvHstopLevels.setTextColor(0xffff0000);
                        tvHstopDes.setText("急刹易导致追尾，开车这么不专心，吓坏宝宝啦！！");
                    } else if (stopCounts > 30 && stopCounts <= 50) {
                        tvHstopCounts.setText(stopCount + "次" + "/" + curRunMile + "km");
                        tvHstopLevels.setText("偏高");
                        tvHstopLevels.setTextColor(0xffff0000);
                        tvHstopDes.setText("踩踏方式太粗暴，刹车片内心几乎是崩溃哒！");
                    } else if (stopCounts > 20 && stopCounts <= 30) {
                        tvHstopCounts.setText(stopCount + "次" + "/" + curRunMile + "km");
                        tvHstopLevels.setText("标准");
                        tvHstopLevels.setTextColor(mContext.getResources().getColor(R.color.main_content_text));
                        tvHstopDes.setText("节省油耗，从良好的驾驶习惯做起吖！");
                    } else {
                        tvHstopCounts.setText(stopCount + "次" + "/" + curRunMile + "km");
                        tvHstopLevels.setText("标准");
                        tvHstopLevels.setTextColor(mContext.getResources().getColor(R.color.main_content_text));
                        tvHstopDes.setText("爱车越开越好，都离不开规范驾驶的司机！");
                    }

                    // When the reply has no data list, the old listData stays in place and no
                    // chart redraw happens. The panels above have already been updated.
                    if (data.getData() != null) {
                        List<DWMDataItem> dataItems = data.getData();

                        listData.clear();
                        Log.e("day", dataItems.size() + "---size---");

                        listData.addAll(dataItems);

                        // Redraws only the current page. The other pages pick up the new listData
                        // when they are next selected.
                        showPageIndex(bottomIndex);
                    }


                }
            } catch (JsonParseException e) {

            } catch (NumberFormatException e) {

            }
        }

    }

}
