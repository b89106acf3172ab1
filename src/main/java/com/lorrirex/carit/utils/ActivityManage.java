/*
 * Keeps one process-wide list of open activities and offers static helpers that start screens with
 * a shared slide-in transition. Logging out works like this: exit copies the saved user id into
 * the shared request info and sends an exit request over the socket task. When that request
 * returns a non-null reply, it clears the login state and both preference stores, then opens the
 * main screen. The launch helpers cast the given context to Activity to apply the transition, so
 * they need an Activity context. startWebViewForActivity builds its page URL from the cached city
 * when there is one, and otherwise waits for a location lookup first.
 */
package com.lorrirex.carit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.WebViewActivity;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.module.LoginActivity;
import com.lorrirex.carit.module.MainActivity;
import com.lorrirex.carit.module.SpalshActivity;
import com.lorrirex.carit.module.SpalshYearActivity;
import com.lorrirex.carit.module.ViewPhotoActivity;
import com.lorrirex.carit.module.navigation.LocationInfo;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.UserCommonInfoClass;
import com.lorrirex.carit.view.LoadingDialog;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理所有的Activity，并提供带切换动画的Activity跳转方法。
 */
public class ActivityManage extends ActivityManageAbstract{
	/**
	 * Holds each registered activity at most once, because addActivity checks for it before
	 * adding. getActivities returns this same list object, so callers can change it directly.
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	public List<Activity> getActivities() {
		return activities;
	}
	
	/**
	 * 单例模式
	 */
	private static ActivityManage instance;

	private ActivityManage() {
	}

	/**
	 * Synchronized so that two threads calling this for the first time still create only one
	 * instance.
	 */
	public static synchronized ActivityManage getInstance() {
		if (null == instance) {
			instance = new ActivityManage();
		}
		return instance;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		// Registering an activity that is already in the list does nothing.
		if(!activities.contains(activity)){
			activities.add(activity);
		}
	}
	
	public void removeActivity(Activity activity){
		// Removing an activity that was never registered does nothing.
		if(activities.contains(activity)){
			activities.remove(activity);
		}
	}
	
	// 发送退出命令
	public void exit(final Context context) {
		AnsySocketTask ask = new AnsySocketTask();
		UserCommonInfoClass userCommonInfoClass = UserCommonInfoClass
				.getInstance();
		// The stored user id is put into the shared request info before the exit request is sent.
		userCommonInfoClass.setUserId(SharePreferenceUtils.getInstance(context).getString("userId"));
		// The dialog is closed in the callback whether or not a reply arrived, and in the catch
		// block if loadData throws, so it does not stay on screen.
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		try {
			ask.loadData(context, SocketEntry.USER_EXIT, new AnsySocketTask.BCallback() {
				@Override
				public void bcallback(String recvmsg) {
					// A null reply leaves the user logged in and only closes the dialog.
					if (recvmsg != null) {

						/**
						 * 设置用户退出状态，清空用户信息,并跳转到首页
						 */
						UserManager.getInstance(context).setIsLogin(false);
						CarItApplication.getInstance().logOut();
						/** 清空用户信息 */
						SharePreferenceUtils.getInstance(context).clearData();
						clearUserInfo(context);
						// The context must be an Activity here, because startActivityWithoutData
						// casts it to apply the transition.
						startActivityWithoutData(context, MainActivity.class);
						ToastUtil.getInstance(context).showToast("用户退出成功");
						
					}
					loadingDialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Closes the dialog on a thrown error, since in that case no callback runs to close
			// it.
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Empties the separate "UserInfo" preferences file; commit writes the change before returning,
	 * and its boolean result is not checked.
	 */
	public void clearUserInfo(Context context) {
		SharedPreferences userinfo=context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		Editor et=userinfo.edit();
		et.clear();
		et.commit();
	}
	
	
	/** 跳转到Activity：没有数据传递 */
	public static void startActivityWithoutData(Context context, Class Class) {
		// A context that is not an Activity makes the cast below throw ClassCastException after
		// the screen has already been started.
		Intent intent = new Intent(context, Class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.swip_in,
				R.anim.swip_stay);
	}
	
	/**
	 * 启动加载页
	 * @param context
	 */
	public static void startSpalsh(Context context) {
		Intent intent = new Intent();
		
		CarItApplication carItApplication = CarItApplication.getInstance();
		File optionPic = new File(carItApplication.getSkinFolderPath() + File.separator + "qd01.png");
		String splashVer = carItApplication.getSplashVer();
		boolean hasNewVersion=false;
		// The year splash is shown only when qd01.png exists in the skin folder and the splash
		// version is not "1". For example, file present and version "2" gives SpalshYearActivity;
		// a missing file or version "1" gives SpalshActivity.
		if(optionPic.exists()&&!splashVer.equals("1")){
			hasNewVersion=true;
		}else{
			hasNewVersion=false;
		}
		
		if(hasNewVersion){
			intent.setClass(context, SpalshYearActivity.class);
		}else{
			intent.setClass(context, SpalshActivity.class);
		}
		
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.swip_in,
				R.anim.swip_stay);
	}
	
	/**
	 * 跳转到Activity：有数据传递
	 * @param context
	 * @param Class
	 * @param bundle
	 */
	public static void startActivityWithData(Context context, Class Class,
			Bundle bundle) {
		Intent intent = new Intent(context, Class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.swip_in,
				R.anim.swip_stay);
	}
	
	/**
	 * 跳转到FilterFragmentActivity
	 * @param context
	 * @param bundle
	 */
	public static void startFilterFragmentActivity(Context context,
			Bundle bundle) {
		Intent intent = new Intent(context,FilterFragmentActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.swip_in,
				R.anim.swip_stay);
	}
	
	/**
	 * 从sd卡读取bitmap
	 * @param context
	 * @param images
	 */
	public static void starViewPhotoActivitySD(Context context, String[] images) {
		Bundle bundle = new Bundle();
		// 0从URL获取，1:从本地SD卡获取
		bundle.putInt("image_from", 1);
		bundle.putStringArray("images", images);
		// Reuses startActivityWithData, so the viewer opens with the same transition, and an
		// Activity context is needed here too.
		startActivityWithData(context, ViewPhotoActivity.class, bundle);
	}
	
	/**
	 * 根据URL路径获取图片bitmap
	 * @param context
	 * @param images
	 */
	public static void starViewPhotoActivityURL(Context context, String[] images){
		Bundle bundle = new Bundle();
		// 0从URL获取，1:从本地SD卡获取
		bundle.putInt("image_from", 0);
		bundle.putStringArray("images", images);
		startActivityWithData(context, ViewPhotoActivity.class, bundle);
	}
	
	/**
	 * 跳转到WebViewActivity
	 * 
	 * @param context
	 */
	public static void startWebViewForActivity(Context context) {
		// A user who is not logged in is sent to the login screen with a toast, and no web page is
		// opened.
		if (!UserManager.getInstance(context).isIsLogin()) {
			startActivityWithoutData(context, LoginActivity.class);
			ToastUtil.getInstance(context).showToast("请先登录");
		} else {
			// The dialog is created in both branches but shown and dismissed only in the location
			// branch.
			final LoadingDialog dialog = new LoadingDialog(context);
			/** 当前城市已存在则直接跳转，不需要进行定位请求 */
			String curCity = CarItApplication.getInstance().getCurCity();
			// An empty cached city counts as unknown and triggers a location lookup; any other
			// value is used as it is.
			if (!"".equals(curCity)) {
				String userId = SharePreferenceUtils.getInstance(context)
						.getString("userId");
				// The base comes from a system property with a built-in default. The query fixes
				// type=3 and adds the user id and city, so user "u1" in city "X" gives
				// "/msglist?type=3&userid=u1&area=X" after the base.
				String url = System.getProperty("carit.url.cardata.example", "http://cardata.example")
						+ String.format("/msglist?type=3&userid=%s&area=%s", userId, curCity);

				// 写入操作记录
				FTPCommonsNet.writeFile(context, "wd05", null, null);
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("pageName", "activity_check");
				intent.putExtra("title", "活动查看");
				intent.putExtra("url", url);
				context.startActivity(intent);
			} else {
				/** 显示加载框 */
				dialog.show();
				/** 定位获取用户所在城市 */
				LocationClient locClient = new LocationClient(context);
				LocationInfo.laucherLocClient(context, locClient,
						new BDLocationListener() {
							/** 定位结果回调 */
							@Override
							public void onReceiveLocation(BDLocation location) {
								String userId = SharePreferenceUtils
										.getInstance(context).getString(
												"userId");
								// Starts from the stored "addrCity" value. A non-null city from
								// the location result replaces it and is also saved as the
								// app-wide current city, so later calls skip the lookup.
								String city = SharePreferenceUtils
										.getInstance(context).getString(
												"addrCity");
								// 如果获取到城市值时，保存城市地址为全局变量
								if (null != location.getCity()) {
									city = location.getCity();
									CarItApplication.getInstance().setCurCity(
											city);
								}
								String url = System.getProperty("carit.url.cardata.example", "http://cardata.example")
										+ String.format(
												"/msglist?type=3&userid=%s&area=%s", userId,
												city);
								// 写入操作记录
								FTPCommonsNet
										.writeFile(context, "wd05", null, null);
								Intent intent = new Intent(context,
										WebViewActivity.class);
								intent.putExtra("pageName", "activity_check");
								intent.putExtra("title", "活动查看");
								intent.putExtra("url", url);
								context.startActivity(intent);
								// The dialog is closed only after the page has been launched from
								// the location callback.
								dialog.dismiss();
							}

						});
			}

		}
	}
}
