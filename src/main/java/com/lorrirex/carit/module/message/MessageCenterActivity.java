/*
 * Holds two message pages in a ViewPager, CarMeFragment first and CarAllFragment second, and
 * switches between them by swiping or by tapping the two tab labels. Each page selection becomes a
 * 1-based position, which picks the title text and which tab label gets the dark background.
 * Tapping a tab also calls FTPCommonsNet.writeFile with a code for that tab, right after the pager
 * changes.
 */
package com.lorrirex.carit.module.message;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragment;
import com.lorrirex.carit.base.BaseVerifyFragmentActivity;
import com.lorrirex.carit.module.MFPagerAdapter;
import com.lorrirex.carit.utils.FTPCommonsNet;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseVerifyFragmentActivity implements
		View.OnClickListener {
	/**
	 * These are 1-based page numbers: pager index 0 maps to PAGE_MESSAGE_ACTIVITY and index 1 to
	 * PAGE_MESSAGE_SYSTEM.
	 */
	private final static int PAGE_MESSAGE_ACTIVITY = 1;
	private final static int PAGE_MESSAGE_SYSTEM = 2;
	private ImageButton btBack;
	private TextView tvTitle;
	private TextView tvMsgSystem;
	private TextView tvMsgActivity;

	private ViewPager vpCarMessage;

	private MFPagerAdapter messageAdapter;

	private List<BaseFragment> listFg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		btBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvMsgSystem = (TextView) findViewById(R.id.tv_message_system);
		tvMsgActivity = (TextView) findViewById(R.id.tv_message_activity);
		vpCarMessage = (ViewPager) findViewById(R.id.vp_car_message);
		tvTitle.setText("个人消息");

		// The page listener is attached only after setCurrentItem(0), so the first page's tab look
		// is set here by hand.
		tvMsgActivity.setBackgroundResource(R.drawable.botom_bar_dark);
		listFg = new ArrayList<BaseFragment>();
		listFg.add(CarMeFragment.getInstance(null));
		listFg.add(CarAllFragment.getInstance(null));
		messageAdapter = new MFPagerAdapter(this, getSupportFragmentManager(),
				listFg);
		vpCarMessage.setAdapter(messageAdapter);
		vpCarMessage.setCurrentItem(0);
		// A limit of 2 keeps both pages' views alive while switching between the two.
		vpCarMessage.setOffscreenPageLimit(2);
		vpCarMessage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				// Pager index 0 or 1 becomes position 1 or 2. changePage also lets 3 through, but
				// changeTabTextColor has no case for it.
				int position = i + 1;
				changePage(position);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		btBack.setOnClickListener(this);
		tvMsgSystem.setOnClickListener(this);
		tvMsgActivity.setOnClickListener(this);
	}

	private void changePage(int position) {
		if (position >= 1 && position <= 3) {
			changeTabTextColor(position);
		}
	}

	private void changeTabTextColor(int position) {
		switch (position) {
		case PAGE_MESSAGE_ACTIVITY:
			tvTitle.setText("个人消息");
			tvMsgActivity.setBackgroundResource(R.drawable.botom_bar_dark);
			tvMsgSystem.setBackgroundResource(R.drawable.botom_bar_light);

			break;
		case PAGE_MESSAGE_SYSTEM:
			tvTitle.setText("系统消息");
			tvMsgActivity.setBackgroundResource(R.drawable.botom_bar_light);
			tvMsgSystem.setBackgroundResource(R.drawable.botom_bar_dark);
			break;
		}

	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.tv_message_activity:
			vpCarMessage.setCurrentItem(0);
			// The two tab taps differ only in the second code, 11 for this tab and 12 for the
			// system tab.
			FTPCommonsNet.writeFile(this, "103","11", null);
			break;
		case R.id.tv_message_system:
			vpCarMessage.setCurrentItem(1);
			FTPCommonsNet.writeFile(this, "103","12", null);
			
			break;
		case R.id.bt_top_bar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
