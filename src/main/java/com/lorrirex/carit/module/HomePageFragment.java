/*
 * Runs the home dashboard. On resume it shows the cached MainInfoBean, then, if the user is logged
 * in, sends request 105 through the socket task. A reply with error code "0" is handed to
 * MainActivity, cached and drawn. Drawing fills in mileage, fuel use against the previous value,
 * rank on the rating bar and driving-event counts, and tints the background by the reply's color.
 * Shortcuts are split into grid pages of six inside the scroll layout, and MyHandler switches the
 * page adapters into and out of delete mode or rebuilds the pages.
 */
package com.lorrirex.carit.module;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseIndicatorFragment;
import com.lorrirex.carit.carserver.bluecoin.UserInfoActivity;
import com.lorrirex.carit.module.linechart.HistoryLine;
import com.lorrirex.carit.module.message.MessageCenterActivity;
import com.lorrirex.carit.module.user.MainInfoBean;
import com.lorrirex.carit.module.wayanalyze.WayAnalyzeActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.skin.ChangeSkinPlugin;
import com.lorrirex.carit.skin.SkinShortcutAdapter;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.FileCacheUtil;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.UserManager;
import com.lorrirex.carit.utils.cropimage.CropImage;
import com.lorrirex.carit.view.RefreshY;
import com.lorrirex.carit.view.ScrollLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseIndicatorFragment implements
		View.OnClickListener, AdapterView.OnItemLongClickListener,
		View.OnTouchListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Status codes passed to setRlMainContentBg, which also forwards them to the skin plugin.
	 */
	private static final String TAG = "HomePageFragment";
	private static final int LOW = -1;
	private static final int NORMAL = 0;
	private static final int HIGH = 1;
	/* 删除快捷栏模式 */
	private static final int STATE_EDIT = 10;
	/* 普通模式 */
	private static final int STATE_COMMON = 11;
	/**
	 * Public message codes for MyHandler. DELETE rebuilds the pages, saves the list and goes back
	 * into edit mode. UPDATE reloads the list from the file cache and rebuilds.
	 */
	public static final int DELETE = 12;
	public static final int UPDATE = 13;
	/**
	 * Points at the most recently created fragment; it is null until the first onCreate.
	 */
	private static HomePageFragment instance;
	private ScrollLayout mScrollLayout;
	/**
	 * Holds one adapter per grid page, in page order. initShortcutView refills it and MyHandler
	 * walks it to switch delete mode.
	 */
	private List<ShortcutAdapter> adapters;// 官读装Adapter List
	private List<Shortcut> listShortcut; // 装功能内容的List
	public MyHandler handler; // 对于删除功能响应
	private ImageView iv_bg_dot;
	private RelativeLayout rlMainContentBg;
	private TextView tvMainetailTo;
	private TextView tvAllWay;
	private TextView tvOilWearVol;
	private TextView tvOilCompare;
	private TextView tvOilWearPer;
	private RatingBar rbOilWear;
	private TextView tvSpeedCounts;
	private TextView tvTurnCounts;
	private TextView tvStopCounts;
	private TextView tvCompareDes;
	private UserManager mUserManager;
	private ChangeSkinPlugin mChangeSkinPlugin;
	private RefreshY mSwipeLayout;

	public static HomePageFragment getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		handler = new MyHandler();
		mUserManager = new UserManager();
		// Must be non-null before initShortcutView runs, because that method divides its size into
		// pages.
		listShortcut = FileCacheUtil.getShortcuts();
		this.adapters = new ArrayList<ShortcutAdapter>();
		mChangeSkinPlugin = new ChangeSkinPlugin(getActivity(),
				CarItApplication.getInstance().getSkinFolderPath());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		FTPCommonsNet.writeFile(mContext, "sy01", null, null);
		// Skin version "1" draws the head picture here; any other version gets the skin plugin
		// applied in initViews.
		if (CarItApplication.getInstance().getSkinVer().equals("1")) {
			CropImage.showHeadPic(rivMainHead, mContext);
		}
		// Draws the cached data first so the views are filled while the network request runs; a
		// null cache is ignored by showDataOnViews.
		showDataOnViews(UserManager.getInstance(mContext).getCache());
		getUpdateInfos();

	}

	@Override
	public View initLayoutView(LayoutInflater inflater) {
		mContentView = inflater.inflate(R.layout.fragment_home_page, null,
				false);
		return mContentView;
	}

	@Override
	public void initViews() {
		rlMainContentBg = (RelativeLayout) mContentView
				.findViewById(R.id.rl_main_content_bg);
		iv_bg_dot = (ImageView) mContentView.findViewById(R.id.iv_bg_dot);
		tvMainetailTo = (TextView) mContentView
				.findViewById(R.id.tv_main_detail_to);
		mScrollLayout = (ScrollLayout) mContentView
				.findViewById(R.id.mScrollLayout);
		mSwipeLayout = (RefreshY) mContentView
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		tvAllWay = getViewById(R.id.tv_all_way);
		tvOilWearVol = getViewById(R.id.tv_oil_wear_vol);
		tvOilCompare = getViewById(R.id.tv_oil_compare);
		tvOilWearPer = getViewById(R.id.tv_oil_wear_per);
		rbOilWear = getViewById(R.id.rb_oil_wear);
		tvSpeedCounts = getViewById(R.id.tv_speed_counts);
		tvTurnCounts = getViewById(R.id.tv_turn_counts);
		tvStopCounts = getViewById(R.id.tv_stop_counts);
		tvCompareDes = getViewById(R.id.tv_oil_wear_compare_des);
		initShortcutView();
		if (!CarItApplication.getInstance().getSkinVer().equals("1")) {
			mChangeSkinPlugin.chageMain(mContentView);
		}
	}

	@Override
	public void onRefresh() {
		FTPCommonsNet.writeFile(mContext, "sy02", null, null);
		getUpdateInfos();
	}

	private void initShortcutView() {
		// 实例化所有的GridView（每页一个）
		mScrollLayout.removeAllViews();
		adapters.clear();// 全部删除以防叠加
		ColorDrawable selector = new ColorDrawable(Color.TRANSPARENT); // 实例化一个颜色为透明的图形
		// 根据总数除以每页显示数，求出总共要分的页数
		int pageNo = (int) Math.ceil(listShortcut.size() / 6.0f);
		final String skinFolderPath = CarItApplication.getInstance()
				.getSkinFolderPath();
		boolean hasSkin = !CarItApplication.getInstance().getSkinVer()
				.equals("1");
		for (int i = 0; i < pageNo; i++) {
			GridView gv = new GridView(getActivity()); // 实例化一个GridView
			// 配置GridView
			gv.setGravity(Gravity.CENTER);
			gv.setSelector(selector); // 把空的整个图形穿进去GridView
			gv.setNumColumns(3);
			gv.setHorizontalSpacing(1); // 设置GridView的水平间距
			gv.setVerticalSpacing(1); // 设置GridView的垂直间距
			// Each page's adapter and click listener get the full list plus page index i; the
			// listener's page size of 6 must match the divisor above.
			SkinShortcutAdapter adapter = new SkinShortcutAdapter(handler,
					getActivity(), listShortcut, i, skinFolderPath);
			adapter.setHasSkin(hasSkin);
			gv.setAdapter(collectAdapter(adapter));
			gv.setOnItemClickListener(new ShortcutItemClickListener(
					getActivity(), listShortcut, i, 6));
			// A long press posts STATE_EDIT. Every touch-down posts STATE_COMMON, and because
			// onTouch returns false the grid still handles scrolling and clicks.
			gv.setOnItemLongClickListener(this);
			gv.setOnTouchListener(this);
			mScrollLayout.addView(gv);
		}

	}

	@Override
	public void initDatas() {

	}

	/**
	 * 更新信息
	 */
	private void getUpdateInfos() {
		// Parameters are the stored userId and dcmNo serialised to JSON; if the user is not logged
		// in, only a toast is shown and the spinner is stopped.
		if (mUserManager.isIsLogin()) {
			AnsySocketTask ask = new AnsySocketTask();
			Gson jsonParams = new Gson();
			HistoryLine lineParams = new HistoryLine();
			lineParams.setUserId(SharePreferenceUtils.getInstance(mContext)
					.getString("userId"));
			lineParams.setDcmNo(SharePreferenceUtils.getInstance(mContext)
					.getString("dcmNo"));
			String params = jsonParams.toJson(lineParams);
			try {
				ask.loadData(mContext, 105, 1, params,
						new AnsySocketTask.BCallback() {

							@Override
							public void bcallback(String recvmsg) {
								Log.d(TAG, "recvmsg - " + recvmsg);
								if (recvmsg != null) {
									try {
										Gson gson = new Gson();
										MainInfoBean data = gson.fromJson(
												recvmsg, MainInfoBean.class);
										// Only error code "0" is accepted. The cast requires the
										// hosting context to be MainActivity, which is also where
										// onClick reads the data back for the detail screen.
										if (data != null && "0".equals(data.getErrCode())) {
											((MainActivity) mContext).setData(data);
											UserManager.getInstance(mContext).setCache(data);
											showDataOnViews(data);
										}
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
								}
							}
						});
			} catch (SocketException e) {
				e.printStackTrace();
			} finally {
				// Runs as soon as loadData returns or throws, so the refresh spinner stops whether
				// or not the call succeeded.
				mSwipeLayout.setRefreshing(false);
			}
		} else {
			Toast.makeText(mContext, "用户未登录", Toast.LENGTH_SHORT).show();
			mSwipeLayout.setRefreshing(false);
		}
	}

	private void showDataOnViews(MainInfoBean data) {
		if (data != null) {
			// A null field, non-numeric text or division error aborts the rest of this method.
			// Views set before the failure keep their new values; later views keep their old ones.
			try {
				String unReadNum = data.getUnreadNum();
				// The unread dot is shown only for a count that is non-null, non-empty and not
				// "0".
				if (unReadNum != null && !unReadNum.equals("")
						&& !unReadNum.equals("0")) {
					tvMainMsgDot.setVisibility(View.VISIBLE);
				} else {
					tvMainMsgDot.setVisibility(View.GONE);
				}
				// 设置总公里数
				DecimalFormat decimalFormata = new DecimalFormat("0");
				// Pattern "0" drops the fraction, e.g. 12.4 shows as "总里程:12km".
				tvAllWay.setText("总里程:"
						+ decimalFormata.format(Float.valueOf(data
								.getTotalMile())) + "km");
				String currentOW = data.getAvgOilWear().trim();// 本次平均油耗
				String lastOW = data.getLastAvgOilWear().trim();// 上次平均油耗
				String avgNationOilWeaer = data.getNationWideAvgOilWear()
						.trim();// 全国平均油耗
				String avgLowNationOilWeaer = data.getNationWideMinAvgOilWear();

				// 设置当前平均油耗
				DecimalFormat decimalFormat = new DecimalFormat("0.0");
				tvOilWearVol.setText(decimalFormat.format(Float
						.valueOf(currentOW)) + "L");
				// Going through Float.toString keeps the short decimal form, e.g. 7.1 stays 7.1
				// rather than the long binary expansion of the float.
				BigDecimal bgdCurrent = new BigDecimal(Float.toString(Float
						.valueOf(currentOW)));
				// An empty previous value counts as 0 here, and as "no previous value" below.
				BigDecimal bgdLast = new BigDecimal(Float.toString(Float
						.valueOf(lastOW.equals("") ? "0" : lastOW)));
				BigDecimal bgdAvgNation = new BigDecimal(Float.toString(Float
						.valueOf(avgNationOilWeaer)));
				BigDecimal bgdLowAvgNation = new BigDecimal(Float.toString(Float
						.valueOf(avgLowNationOilWeaer)));

				// 计算与上次的比较
				float compareCL = bgdCurrent.subtract(bgdLast).floatValue();
				float flastOW = bgdLast.floatValue();
				float compareCLS;
				if (!lastOW.equals("") && flastOW != 0) {
					// The division is rounded to 2 decimals before scaling, e.g. current 7.5 and
					// last 6.0 give 1.5/6.0 = 0.25, then 25, shown as "25.0%" with an up arrow.
					// Current 5.4 gives -0.10, shown as "10.0%" with a down arrow.
					compareCLS = bgdCurrent.subtract(bgdLast)
							.divide(bgdLast, 2, RoundingMode.HALF_UP)
							.multiply(new BigDecimal(100)).floatValue();

				} else {
					// With no usable previous value, the comparison is shown as 100%.
					compareCLS = 100;
				}
				String compareStr = decimalFormat.format(Math
						.abs(compareCLS))
						+ "%";
				// 计算与全国最低平均油耗的比较
				float compareNL = bgdCurrent.subtract(bgdLowAvgNation.multiply(new BigDecimal(1.5))).floatValue();
				// 计算与全国平均油耗的比较
				float compareAL = bgdCurrent.subtract(bgdAvgNation).floatValue();
				
				
				// 设置文字
				tvCompareDes.setText(data.getColorDesc());
				//设置背景颜色
				if ("green".equals(data.getColor())) {
					// Any color other than these three leaves the background as it was.
					setRlMainContentBg(LOW);
				}
				if ("blue".equals(data.getColor())) {
					setRlMainContentBg(NORMAL);
				}
				if ("red".equals(data.getColor())) {
					setRlMainContentBg(HIGH);
				}
				
				if (compareCL <= 0) {
					tvOilCompare.setText(compareStr);
					setTextViewDraw(mContext, tvOilCompare,
							R.drawable.ic_oil_wear_arrow_d, true, false, false,
							false);
				} else {
					tvOilCompare.setText(compareStr);
					setTextViewDraw(mContext, tvOilCompare,
							R.drawable.ic_oil_wear_arrow_u, true, false, false,
							false);
				}

				// 计算全国排名
				int per = (int) (Float
						.valueOf("".equals(data.getAvgOilWearRankPercent()) ? "0"
								: data.getAvgOilWearRankPercent()) * 100);
				tvOilWearPer.setText("打败全国" + per + "%的车主");
                // Maps the rank into bands of twenty, e.g. 50 falls in 41–60 and sets 60. Zero,
                // negative values and values above 100 set 0.
                if (per <= 100 && per >= 81) {
                    rbOilWear.setProgress(100);
                } else if (per <= 80 && per >= 61) {
                    rbOilWear.setProgress(80);
                } else if (per <= 60 && per >= 41) {
                    rbOilWear.setProgress(60);
                } else if (per <= 40 && per >= 21) {
                    rbOilWear.setProgress(40);
                } else if (per < 21 && per > 0) {
                    rbOilWear.setProgress(20);
                } else {
                    rbOilWear.setProgress(0);
                }
				// 猛加速
				int speedCount = Integer.valueOf(data.getCurStepTimes());
				tvSpeedCounts.setText(speedCount + "");
				// 急转弯
				int turnCount = Integer.valueOf(data.getCurTurnTimes());
				tvTurnCounts.setText(turnCount + "");
				// 急刹车
				int stopCount = Integer.valueOf(data.getCurBrakeTimes());
				tvStopCounts.setText(stopCount + "");

			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ArithmeticException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void setEvents() {
		rivMainHead.setOnClickListener(this);
		rlMainMsg.setOnClickListener(this);
		tvMainetailTo.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_main_detail_to:
			FTPCommonsNet.writeFile(mContext, "sy05", null, null);
			MainInfoBean bean = ((MainActivity) mContext).getData();
			// The detail screen needs data already fetched by getUpdateInfos; the bean is passed
			// as a Serializable under "mainInfo".
			if (bean != null) {
				Bundle data = new Bundle();
				data.putSerializable("mainInfo", bean);
				ActivityManage.startActivityWithData(mContext, WayAnalyzeActivity.class,data);
			} else {
				ToastUtil.getInstance(mContext).showToast("请先获取数据");
			}
			break;
		case R.id.riv_main_top_bar_head:
			FTPCommonsNet.writeFile(mContext, "sy03", null, null);
			ActivityManage.startActivityWithoutData(mContext,
					UserInfoActivity.class);
			break;
		case R.id.rl_main_message:
			FTPCommonsNet.writeFile(mContext, "sy04", null, null);
			ActivityManage.startActivityWithoutData(mContext,
					MessageCenterActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置背景
	 */
	private void setRlMainContentBg(int status) {
		int color;
		int ivbg;
		Resources res = mContext.getResources();
		switch (status) {
		case LOW:
			color = res.getColor(R.color.main_content_green);
			ivbg = R.drawable.green_quan;
			break;
		case NORMAL:
			color = res.getColor(R.color.main_content_blue);
			ivbg = R.drawable.quan;
			break;
		case HIGH:
			color = res.getColor(R.color.main_content_red);
			ivbg = R.drawable.red_quan;
			break;
		// An unknown status falls back to the blue look.
		default:
			color = res.getColor(R.color.main_content_blue);
			ivbg = R.drawable.quan;
			break;
		}
		rlMainContentBg.setBackgroundColor(color);
		iv_bg_dot.setImageResource(ivbg);
		if (mChangeSkinPlugin != null) {
			// The skin plugin receives the same status value after the built-in background and dot
			// are set.
			mChangeSkinPlugin.onListen(status);
		}
	}

	/**
	 * 官读集合
	 */
	private ShortcutAdapter collectAdapter(ShortcutAdapter adapter) {
		// Registers every page adapter so MyHandler can reach it; called once per page while
		// building the pages.
		adapters.add(adapter);
		return adapter;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		handler.sendEmptyMessage(STATE_EDIT); // 发送长按事件给handler
		// Returning true consumes the long press so the grid does not also report an item click.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			handler.sendEmptyMessage(STATE_COMMON); // 发送事件于handler
		}
		return false;
	}

	private void setTextViewDraw(Context context, TextView tv, int drawableId,
			boolean isLeft, boolean isTop, boolean isRight, boolean isBottom) {
		Drawable drawable = context.getResources().getDrawable(drawableId);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// 设置在一个方向上
		tv.setCompoundDrawables(isLeft ? drawable : null,
				isTop ? drawable : null, isRight ? drawable : null,
				isBottom ? drawable : null);
	}

	/**
	 * Created on the main thread in onCreate, so it runs messages on that thread's looper; both
	 * the adapters and the external code holding the public handler post here.
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_EDIT:// 如果是移除状态，让GridView里的editImage显示
				// Stops at the first adapter already in delete mode, so this relies on all pages
				// sharing one state.
				for (ShortcutAdapter adapter : adapters) {
					if (!adapter.getDeleteStatus()) {
						adapter.setDeleteStatus(true);
						adapter.notifyDataSetChanged();
					} else {
						break;
					}
				}
				break;
			case STATE_COMMON:
				// Mirrors the edit case: stops at the first page already in normal mode.
				for (ShortcutAdapter adapter : adapters) {
					if (adapter.getDeleteStatus()) {
						adapter.setDeleteStatus(false);
						adapter.notifyDataSetChanged();
					} else {
						break;
					}
				}
				break;
			case DELETE:
				// Rebuilds the pages (the count may shrink), posts STATE_EDIT so the new adapters
				// show delete mode again, then saves the changed list.
				initShortcutView();
				sendEmptyMessage(STATE_EDIT);
				FileCacheUtil.putShortcuts(listShortcut);
				break;
			case UPDATE:
				listShortcut = null;
				// Replaces the list with a fresh copy from the file cache before the pages are
				// rebuilt from it.
				listShortcut = FileCacheUtil.getShortcuts();
				initShortcutView();
				break;
			}
		}
	}
}
