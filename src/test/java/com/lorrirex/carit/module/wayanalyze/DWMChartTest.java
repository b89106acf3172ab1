package com.lorrirex.carit.module.wayanalyze;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.lib.hellocharts.model.Column;
import com.lorrirex.lib.hellocharts.model.ColumnChartData;
import com.lorrirex.lib.hellocharts.view.ColumnChartView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The week and month tabs of the history bill turn a 105/4 reply into their column charts.
 */
@RunWith(RobolectricTestRunner.class)
public class DWMChartTest {

	/** A 105/4 reply with n items whose fuel fee is 10.25 + i and upload date "d" + i. */
	private static String reply(String oilPriceTotal, int n) throws Exception {
		JSONArray data = new JSONArray();
		for (int i = 0; i < n; i++) {
			data.put(new JSONObject().put("oilPrice", String.valueOf(10.25 + i))
					.put("totoilwear", "3.5").put("runningMile", "1,200").put("avgOilWear", "7.1")
					.put("driveScore", "88").put("uploadDate", "d" + i));
		}
		return new JSONObject().put("errCode", "0").put("description", "本期油费")
				.put("oilPriceTotal", oilPriceTotal).put("totoilwearTotal", "24.5")
				.put("runningMileTotal", "1,200").put("curStepTimesTotal", "3")
				.put("curTurnTimesTotal", "2").put("curBrakeTimesTotal", "1")
				.put("avgdriveScore", "88").put("totoilwearAvg", "30").put("runningMileAvg", "900")
				.put("avgOilWearMonth", "7.5").put("avgOilWearMonthUser", "7.1")
				.put("avgdriveScoreMonth", "80").put("data", data).toString();
	}

	private static View tab(DWMAnalyzeActivity activity, int tabId) {
		activity.findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
	}

	/** The chart on the pager's first page, once the pager has laid its pages out. */
	private static ColumnChartView firstChart(View page) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewPager pager = (ViewPager) page.findViewById(R.id.vp_charts);
		return (ColumnChartView) pager.getChildAt(0).findViewById(R.id.chart);
	}

	@Test
	public void weekReplyDrawsSevenDailyFeeColumnsLabelledByDate() throws Exception {
		DWMAnalyzeActivity activity = Robolectric.buildActivity(DWMAnalyzeActivity.class).setup().get();
		View page = tab(activity, R.id.tv_tab_week);
		WeekFragment week = (WeekFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);

		week.onBackDWMData(reply("93.1", 7));

		ColumnChartData data = firstChart(page).getColumnChartData();
		assertEquals(7, data.getColumns().size());
		Column last = data.getColumns().get(6);
		assertEquals(16.25f, last.getValues().get(0).getValue(), 0f);
		assertEquals("16.3", last.getFormatter().formatChartValue(last.getValues().get(0)));
		assertEquals("d6", data.getAxisXBottom().getValues().get(6).getLabel());
		assertEquals(16.25f, firstChart(page).getMaximumViewport().top, 0f);
		assertEquals("平均:13.3元/天", ((TextView) page.findViewById(R.id.tv_chart_left)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_has_data).getVisibility());
	}

	@Test
	public void monthReplyDrawsFourWeeklyColumnsAndNoFeeShowsNoData() throws Exception {
		DWMAnalyzeActivity activity = Robolectric.buildActivity(DWMAnalyzeActivity.class).setup().get();
		View page = tab(activity, R.id.tv_tab_month);
		MonthFragment month = (MonthFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);

		month.onBackDWMData(reply("0", 4));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_without_data).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_has_data).getVisibility());

		month.onBackDWMData(reply("50", 4));
		ColumnChartData data = firstChart(page).getColumnChartData();
		assertEquals(4, data.getColumns().size());
		assertEquals(13.25f, data.getColumns().get(3).getValues().get(0).getValue(), 0f);
		assertEquals("前一周", data.getAxisXBottom().getValues().get(3).getLabel());
		assertEquals(View.GONE, page.findViewById(R.id.tv_without_data).getVisibility());
	}
}
