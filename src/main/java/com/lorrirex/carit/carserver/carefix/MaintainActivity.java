/*
 * Shows two booking pages in a LazyViewPager, both MyCareInfoFragment instances told apart by an
 * int argument under ParamKey: 1 for the care page and 2 for the repair page. The radio group and
 * the pager keep each other in step: checking a button moves the pager, and selecting a page
 * checks the matching button. In the title bar, the back icon closes the screen and the right-hand
 * text opens CareFixBookingFragmentActivity.
 */
package com.lorrirex.carit.carserver.carefix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.bluecoin.ViewPagerAdapter;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title:保养维修预约主页面
 * </p>
 */
public class MaintainActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		LazyViewPager.OnPageChangeListener {

	/**
	 * Bundle key under which each page fragment gets its booking type.
	 */
	public static final String ParamKey = "ParamKey";
	private RadioGroup rg_type;
	private LazyViewPager mLazyViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintain);
		initViews();
		initEvents();
	}

	protected void initViews() {
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		mLazyViewPager = (LazyViewPager) findViewById(R.id.LazyViewPager);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_text_right = (TextView) findViewById(R.id.tv_text_right);

		tv_title.setText("保养/维修预约");

		tv_text_right.setText("预约");
		tv_text_right.setVisibility(View.VISIBLE);
		tv_text_right.setOnClickListener(this);
	}

	/**
	 * Order matters: the radio listener and the pager adapter are both set before the final
	 * rg_type.check, so that check runs onCheckedChanged and moves the already filled pager to
	 * page 0.
	 */
	protected void initEvents() {
		rg_type.setOnCheckedChangeListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);

		List<Fragment> fragments = new ArrayList<Fragment>();
		Fragment care = new MyCareInfoFragment();
		Fragment fix = new MyCareInfoFragment();

		Bundle careParam = new Bundle();
		Bundle fixParam = new Bundle();

		// Pages follow list order: care is at index 0 with type 1 and fix is at index 1 with type
		// 2; onCheckedChanged and onPageSelected depend on this.
		careParam.putInt(ParamKey, 1);
		fixParam.putInt(ParamKey, 2);

		care.setArguments(careParam);
		fix.setArguments(fixParam);

		fragments.add(care);
		fragments.add(fix);
		mLazyViewPager.setAdapter(new ViewPagerAdapter(
				getSupportFragmentManager(), fragments));
		mLazyViewPager.setOnPageChangeListener(this);

		rg_type.check(R.id.rb_care);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_text_right:
			ActivityManage.startActivityWithoutData(this,
					CareFixBookingFragmentActivity.class);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_care:
			mLazyViewPager.setCurrentItem(0);
			break;
		case R.id.rb_fix:
			mLazyViewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * RadioGroup.check on an already checked button does not fire onCheckedChanged again, so the
	 * two listeners stop calling each other after one round.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			rg_type.check(R.id.rb_care);
			break;
		case 1:
			rg_type.check(R.id.rb_fix);
			break;
		}
	}
}
