/*
 * Hosts the care-booking and fix-booking fragments as two pages of a ViewPager, under a top bar
 * with two tab labels and a back button. onCreate builds both fragments, wraps them in a
 * CarStateAdapter and shows page 0. Tab clicks and page swipes both move the pager, restyle the
 * tabs through changeTabState and switch the title. TAB_CURRENT, oldTabIndex and newTabIndex are
 * state shared by the swipe listener, the click handler and the helpers displayContent and
 * replace, which swap fragments directly in a container rather than through the pager.
 */
package com.lorrirex.carit.carserver.carefix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.module.state.CarStateAdapter;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.TopTabUtil;

import java.util.ArrayList;
import java.util.List;

public class CareFixBookingFragmentActivity extends SherlockFragmentActivity implements View.OnClickListener {
	
	private final static String TAG = CareFixBookingFragmentActivity.class.getSimpleName();
	
	/** fragment被替换之前的位置标号 **/
	private int oldTabIndex = 0;
	
	/** fragment即将替换到的位置标号 **/
	private int newTabIndex = 1;
	
	/** top bar标题 **/
	private TextView tvTitle;
	
	/** top bar back按钮 **/
	private ImageButton ibtBack;
	
	/** 预约保养标签按钮 **/
	private TextView carCare;
	
	/** 预约维修标签按钮 **/
	private TextView carFix;
	
	/** 预约维保fragment容器viewPager **/
	private ViewPager vpCarState;
	
	/** ViewPager的适配器 **/
	private CarStateAdapter carStateAdapter;
	
	/** 全局唯一的应用管理对象 **/
	private CarItApplication application;
	
	/** 维保fragment所对应的页面实例数组 **/
	private List<DfnBaseFragment> listFg;
	
	/** 预约保养标签页 **/
	private CareBookingFragment careBookingFragment;
	
	/** 预约维修标签页 **/
	private FixBookingFragment fixBookingFragment;
	
	/**
	 * The fragment displayContent showed last. It is hidden on the next call.
	 */
	private Fragment lastFragment;
	
	/**
	 * These page indexes must match the order in which the fragments are added to listFg.
	 */
	private final int TAB_CAREBOOKING = 0;
	private final int TAB_FIXBOOKING = 1;
	/**
	 * The page the swipe listener takes to be showing. It starts on care.
	 */
	private int TAB_CURRENT = TAB_CAREBOOKING;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carefix_activity);
		
		initViews();
		initDatas();
	}
	
	/**
	 * 初始界面控件与事件
	 */
	private void initViews() {
		ibtBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		carCare = (TextView) findViewById(R.id.tv_car_care);
		carFix = (TextView) findViewById(R.id.tv_car_fix);
		
		// Gives the care tab its initial background, since care is the page shown first.
		carCare.setBackgroundResource(R.drawable.botom_bar_dark);
		tvTitle.setText(R.string.carebooking_text);
		
		ibtBack.setOnClickListener(this);
		carCare.setOnClickListener(this);
		carFix.setOnClickListener(this);
		
		//初始化viewPager
		vpCarState = (ViewPager) findViewById(R.id.car_carefix_vp);
		
		application = (CarItApplication) getApplication();

		// These fields are still null when onCreate calls initViews, so both fragments are created
		// here with this activity as both activity and context.
		if(careBookingFragment == null)
				careBookingFragment=new CareBookingFragment(application,this,this);
		
		if(fixBookingFragment == null)
			fixBookingFragment=new FixBookingFragment(application,this,this);
		
		listFg = new ArrayList<DfnBaseFragment>();
		// Insertion order fixes the page indexes: care is 0 and fix is 1.
		listFg.add(careBookingFragment);
		listFg.add(fixBookingFragment);
		
		carStateAdapter = new CarStateAdapter(this,getSupportFragmentManager(), listFg);
		
		 vpCarState.setAdapter(carStateAdapter);
		 //将第一个fragment显示
		 vpCarState.setCurrentItem(CareFixBookingFragmentActivity.this.TAB_CAREBOOKING);
		 vpCarState.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Ignores position and flips TAB_CURRENT instead. With exactly two pages, every
				// selection change moves to the other page, so the flip keeps the title in step.
				if(CareFixBookingFragmentActivity.this.TAB_CURRENT == CareFixBookingFragmentActivity.this.TAB_CAREBOOKING){
					CareFixBookingFragmentActivity.this.TAB_CURRENT = CareFixBookingFragmentActivity.this.TAB_FIXBOOKING;
					changeTabState(CareFixBookingFragmentActivity.this.oldTabIndex);
					tvTitle.setText(R.string.fixbooking_text);
				} else {
					CareFixBookingFragmentActivity.this.TAB_CURRENT = CareFixBookingFragmentActivity.this.TAB_CAREBOOKING;
					changeTabState(CareFixBookingFragmentActivity.this.newTabIndex);
					tvTitle.setText(R.string.carebooking_text);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		
		// oldTabIndex is 0 at this point, so the care tab starts highlighted.
		changeTabState(oldTabIndex);
	}

	
	private void displayContent(Fragment fragment,String fragmentTag){
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		// 开启Fragment事务
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		//隐藏之前一个显示的fragment
		if(lastFragment != null)
			fragmentTransaction.hide(lastFragment);
		
		// 检测fragment是否已经存在
		Fragment existedFragment = fragmentManager.findFragmentByTag(fragmentTag);
		// If no fragment has the tag, this one is added. If a different instance holds the tag, it
		// is swapped out. If it is the same instance, it is only shown again.
		if (existedFragment == null){
			fragmentTransaction.add(android.R.id.content, fragment, fragmentTag);
		} else if (existedFragment != fragment) {
			fragmentTransaction.remove(existedFragment);
			fragmentTransaction.add(android.R.id.content, fragment, fragmentTag);
		}
		fragmentTransaction.show(fragment);
		
		// Recorded before commit so the next call hides this fragment.
		lastFragment = fragment;//保存最后一个显示的fragment
		
		// 提交Fragment事务
		fragmentTransaction.commit();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Calling super lets FragmentActivity pass results on to the fragments that called
		// startActivityForResult, such as CareBookingFragment.
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_car_care:
			
			FTPCommonsNet.writeFile(CareFixBookingFragmentActivity.this, "yy0301", null, null);
			
			// Sets the pager, the tab styling and the title directly on click, rather than leaving
			// them to the swipe listener alone.
			vpCarState.setCurrentItem(TAB_CAREBOOKING);
			changeTabState(oldTabIndex);
			tvTitle.setText(R.string.carebooking_text);
			
			break;
		case R.id.tv_car_fix:
			
			FTPCommonsNet.writeFile(CareFixBookingFragmentActivity.this, "yy0302", null, null);
			
			vpCarState.setCurrentItem(TAB_FIXBOOKING);
			changeTabState(newTabIndex);
			tvTitle.setText(R.string.fixbooking_text);
			
			break;
		case R.id.bt_top_bar_back:
			FTPCommonsNet.writeFile(CareFixBookingFragmentActivity.this, "yy0303", null, null);
			// overridePendingTransition takes effect only right after finish, so the exit
			// animation must be set in this order.
			CareFixBookingFragmentActivity.this.finish();
			CareFixBookingFragmentActivity.this.overridePendingTransition(R.anim.swip_stay, R.anim.swip_out);
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 根据位置标号切换标签的背景与文字颜色
	 * @param newTabIndex 被切换的fragment位置标号
	 */
	private void changeTabState(int newTabIndex) {
		// Index 0 selects the care tab and index 1 the fix tab. Any other value leaves both styles
		// as they are.
		switch (newTabIndex) {
		case 0:
			TopTabUtil.setResource(carCare, Color.WHITE, R.drawable.top_tab_left_selected);
			TopTabUtil.setResource(carFix, Color.parseColor("#00AEEF"), R.drawable.top_tab_right_unselected);
			break;
		case 1:
			TopTabUtil.setResource(carCare, Color.parseColor("#00AEEF"), R.drawable.top_tab_left_unselected);
			TopTabUtil.setResource(carFix, Color.WHITE, R.drawable.top_tab_right_selected);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 使用Fragment事务来切换fragment
	 * @param contentId Activity布局中Fragment容器的id
	 * @param fg 即将显示的Fragment对象
	 * @param newTabIndex 即将显示的Fragment的位置标号
	 */
	private void replace(int contentId,Fragment fg,int newTabIndex) {
		// A fragment that is already added is skipped, so tab styling and the index fields change
		// only on a real swap.
		if (!fg.isAdded()) {
			changeTabState(newTabIndex);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// 设置fragment切换时的动画
			if(CareFixBookingFragmentActivity.this.newTabIndex>CareFixBookingFragmentActivity.this.oldTabIndex){
				fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
			}else{
				fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
			}
			// 替换Fragment并设置要显示的Fragment
			fragmentTransaction.replace(contentId, fg).commit();
			CareFixBookingFragmentActivity.this.oldTabIndex = CareFixBookingFragmentActivity.this.newTabIndex;
		}

	}
}
