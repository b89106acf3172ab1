/*
 * Shows the maintenance fees for one mileage package of the user's car. init reads the package
 * code from an intent extra and reads the VIN, brand code and dealer code from the application's
 * login info, then shows the package name. onCreate then starts a GetMileagePriceTask through
 * putAsyncTask, handing it these values together with the fee text views and both layouts. The
 * back button and the home menu item close the screen.
 */
package com.lorrirex.carit.carserver.carefix;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.agent.DfnSherlockActivity;

import java.util.HashMap;

/**
 * 车辆里程费用
 * 
 */
public class MileagePriceActivity extends DfnSherlockActivity implements
		View.OnClickListener {
	private static final String TAG = "CareBookingActivity";
	private TextView tvTitle;
	private ImageButton ibtBack;
	private Context mContext;
	/**
	 * Request values set by init and passed to the task in onCreate.
	 */
	private String vin, car_brand_code, comb_type, dlr_code; 

	private TextView car_series;
	private TextView mileage_type;
	private TextView mileageprice_part_fee;
	private TextView mileageprice_workitem_fee;
	private TextView mileageprice_total_fee;

	private LinearLayout change_linearLayout;
	private LinearLayout check_linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mileageprice_activity);

		// Order matters: the views must exist before the task receives them, and init must run
		// before the task starts so that the request values are set.
		initViews();
		initEvents();
		init();
		putAsyncTask(new GetMileagePriceTask(this, application, car_series,
				mileageprice_part_fee, mileageprice_workitem_fee,
				mileageprice_total_fee, change_linearLayout,
				check_linearLayout, comb_type, vin, null, dlr_code,
				car_brand_code));
	}

	protected void initViews() {
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		tvTitle.setText(R.string.mileageprice_title);
		ibtBack.setOnClickListener(this);
		mContext = this;

		car_series = (TextView) findViewById(R.id.car_series);
		mileage_type = (TextView) findViewById(R.id.mileage_type);
		mileageprice_part_fee = (TextView) findViewById(R.id.mileageprice_part_fee);
		mileageprice_workitem_fee = (TextView) findViewById(R.id.mileageprice_workitem_fee);
		mileageprice_total_fee = (TextView) findViewById(R.id.mileageprice_total_fee);

		change_linearLayout = (LinearLayout) findViewById(R.id.change_layout);
		check_linearLayout = (LinearLayout) findViewById(R.id.check_layout);
	}

	protected void initEvents() {
	}

	private void init() {
		// An empty string or a missing extra leaves comb_type null; any other value is cast to
		// String and used as the package code.
		if (!"".equals(getIntent().getExtras().getSerializable(
				"intentextra_nametag"))) {
			comb_type = (String) getIntent().getExtras().getSerializable(
					"intentextra_nametag");
		}
		HashMap userinfo = application.getDecryUserLoginInfo();
		// Members use their member dealer code and others their sale dealer code; if the chosen
		// key is missing, toString throws.
		if (application.isMember()) {
			dlr_code = userinfo.get("MEMBER_DLR_CODE").toString();
		} else {
			dlr_code = userinfo.get("SALE_DLR_CODE").toString();
		}
		vin = userinfo.get("VIN").toString();
		car_brand_code = userinfo.get("CAR_BRAND_CODE").toString();
		
		// Codes A to E select the five mileage labels in order; any other code, or null, leaves
		// mileage_type with its layout text.
		if ("A".equals(comb_type)) {
			mileage_type.setText(R.string.caremileage_array_1);
		} else if ("B".equals(comb_type)) {
			mileage_type.setText(R.string.caremileage_array_2);
		} else if ("C".equals(comb_type)) {
			mileage_type.setText(R.string.caremileage_array_3);
		} else if ("D".equals(comb_type)) {
			mileage_type.setText(R.string.caremileage_array_4);
		} else if ("E".equals(comb_type)) {
			mileage_type.setText(R.string.caremileage_array_5);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Returns true for every item, so each selection counts as handled, but only home closes
		// the screen.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only ibtBack registers this listener, so any click that reaches here closes the
		// activity.
		finish();
	}
}
