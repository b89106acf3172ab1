package com.lorrirex.carit.module.partinglead;

import com.baidu.location.BDLocation;
import com.lorrirex.carit.R;
import com.lorrirex.carit.module.navigation.NavigationFragmentActivity;

/**
 * 泊车指引：从当前位置规划到附近停车场的驾车线路。
 */
public class PartingLeadFragmentActivity extends NavigationFragmentActivity {

	public PartingLeadFragmentActivity() {
		super(R.layout.activity_parting_lead, "泊车指引", "附近未找到停车场");
	}

	@Override
	protected String getDestination() {
		return "停车场";
	}

	/** The parking screen leaves the app's last known position alone. */
	@Override
	protected void keepFix(BDLocation location) {
	}
}
