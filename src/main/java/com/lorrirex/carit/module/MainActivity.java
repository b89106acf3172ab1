/*
 * Runs the app's four-tab main screen and the start-up work around it. onCreate records a check
 * time, registers a time-tick receiver and a network receiver, builds the tab pager that can't be
 * swiped, starts push, binds a Bluetooth service when enabled, asks for one location fix and
 * starts the skin service. The location result goes to getPopInfo, which asks the server for one
 * pop-up message. It then shows an upgrade, activity, violation or data-flow dialog when that
 * type's preference switches and last-shown day allow it. Each dialog listener writes the same
 * preference keys, so later messages are gated by what the user clicked. Back must be pressed
 * twice within 2.5 seconds to close every tracked activity and exit.
 */
package com.lorrirex.carit.module;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseIndicatorFragment;
import com.lorrirex.carit.carserver.agent.AgencybookingActivity;
import com.lorrirex.carit.carserver.carefix.CareFixBookingFragmentActivity;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.ibridge.PresentView;
import com.lorrirex.carit.ibridge.ServiceBinder;
import com.lorrirex.carit.ibridge.SwitcherView;
import com.lorrirex.carit.model.VersionParams;
import com.lorrirex.carit.module.careless.CareLessFragmentActivity;
import com.lorrirex.carit.module.checkupdate.TimeUitl;
import com.lorrirex.carit.module.checkupdate.UpdateService;
import com.lorrirex.carit.module.navigation.LocationInfo;
import com.lorrirex.carit.module.push.Utils;
import com.lorrirex.carit.module.user.MainInfoBean;
import com.lorrirex.carit.module.user.MyServicesActivity;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.skin.SkinBottomIconTabPageIndicator;
import com.lorrirex.carit.skin.SkinCheckService;
import com.lorrirex.carit.skin.SkinIndicatorFragmentAdapter;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.CharacterParser;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.NissanDataUtil;
import com.lorrirex.carit.utils.PhoneSystemUtils;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.ScreenMeasure;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.UserManager;
import com.lorrirex.carit.view.LoadingDialog;
import com.lorrirex.carit.view.LogoDialog;
import com.lorrirex.carit.view.NotifyDialog;
import com.lorrirex.common.flowandcalls.NetFlowActivity;
import com.lorrirex.ftpupload.FtpBroadcastReceiver;
import com.lorrirex.indicator.NoScrollViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * APP主页面,底部导航栏切换
 */
public class MainActivity extends FragmentActivity {

    /**
     * Tab ids, in the order initFragments adds the tabs; each fragment is given the matching id
     * through setFragmentId.
     */
    public static final int HOME_PAGE = 1;
    public static final int FAVORITE_CAR = 2;
    public static final int MAINTAIN_QUERY = 3;
    public static final int MINE = 4;

    private static String TAG = MainActivity.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between the saved time and now before timeCheckVersion writes
     * the time again.
     */
    private static final Long CHECK_TIME = 1000L;
    private RelativeLayout[] relativeLayout = null;
    private SkinBottomIconTabPageIndicator mIndicator;
    private NoScrollViewPager mViewPager;
    private List<BaseIndicatorFragment> fragments;

    private MainInfoBean data;

    /**
     * Set by the server reply in getPopInfo and read later by the dialog listeners, so they hold
     * whatever the last reply carried.
     */
    private String msgContent;
    private String msgUrl;

    /**
     * Back-press counter: 0 means the next back press only warns, and 1 means it exits. A timer
     * puts it back to 0.
     */
    private int iCount = 0;
	/**
	 * Values compared with activityFlag in successLoginListener to choose which screen opens after
	 * the VIN lookup.
	 */
	private final int AGENCY_FLAG = 1;
	private final int CAREFIX_FALG = 2;
	private final int My_SERVICE_FALG = 3;
	private UserManager userManager = null;

    private NetStateBroadCast mNetworkStateReceiver;
    private int netChangeCount = 0;//网络状态改变次数，用于控制定位次数


    /**
     * Set only when CarItApplication.TBOX_ENABLE is true; otherwise they stay null.
     */
    private SwitcherView mSwitcherView;
    private PresentView mPresentView;
    private ServiceBinder mBinder;


    /**
     * 广播，在系统运行其间定受系统时间
     */

    FtpBroadcastReceiver mFtpBroadcastReceiver;

    /**
     * Day-only format shared by the reminder gating in getPopInfo and the cancel buttons, so both
     * store and compare strings of the same shape.
     */
    SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Read from the WindowManager in onCreate and used to size the GIF popup in showGif.
     */
    int screenWidth,screenHeight;

    public void setData(MainInfoBean data) {
        this.data = data;
    }

    public MainInfoBean getData() {
        return data;
    }

    /**调用startActivity时候使用此方法获取值**/
    @Override
    protected void onNewIntent(Intent intent) {
        // Does nothing beyond the superclass, and setIntent is not called. getIntent(), which
        // checkConnectionTriggered reads, therefore keeps returning the intent that created the
        // activity.
        super.onNewIntent(intent);


    }

    @Override
    protected void onResume() {
        // userManager is assigned in onCreate, which always runs before onResume, so it is not
        // null here.
        super.onResume();
        //已登录且联网时，将pswdvin设为shareprefund的vin
        if(userManager.isIsLogin() && NetWorkCheck.isAnyNetworkConnected(this)){
            // Copies the stored vin into the "pswdvin" key of the other preference store, only
            // when logged in and some network is connected.
            SPOrderUtils.getInstance(this).putString("pswdvin", SharePreferenceUtils.getInstance(this).getString("vin"));
        }


    }

    @Override
    protected void onStart() {
        super.onStart();




    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The receivers and views come before userManager is fetched, and the
        // location request comes last, because its callback uses preferences and shows dialogs on
        // this activity.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        /***||||| 检查是否升级  能否进入app  |||||***/
        timeCheckVersion();
        /***| ftp广播  注册 |***/
        IntentFilter ftpIFlt = new IntentFilter(Intent.ACTION_TIME_TICK);
        mFtpBroadcastReceiver = new FtpBroadcastReceiver();
        // Registered for ACTION_TIME_TICK, so it receives the system's once-a-minute tick while
        // the activity lives. It is unregistered in onDestroy.
        registerReceiver(mFtpBroadcastReceiver, ftpIFlt);
        mNetworkStateReceiver = new NetStateBroadCast();
        // The receiver ignores the sticky broadcast it gets at registration and only re-runs the
        // location lookup on later connectivity changes.
        registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        initView();

        /***| UserManager 动态管理类  单例 |***/
        userManager = UserManager.getInstance(this);
        // Stores the device size in CarItApplication through ScreenMeasure. The next lines also
        // keep a copy from the WindowManager in the fields used by showGif.
        getHW();

        Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        /***| 获 取 高 度 与 宽度参数 |***/
        WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // Bluetooth setup runs only when the flag is on. The listener is registered before
        // doBindService, so it is in place when the binding reports the adapter.
        if(CarItApplication.TBOX_ENABLE) {
            CarItApplication.setFlag(1);
            CarItApplication.setmSelectedDevice(BluetoothIBridgeDevice.createBluetoothIBridgeDevice("00:15:83:D6:21:11"));
            mSwitcherView = (SwitcherView) findViewById(R.id.switcher);
            mPresentView = mSwitcherView.setup(this);
            mBinder = new ServiceBinder(this);
            mBinder.registerBluetoothAdapterListener(serviceListener);
            checkConnectionTriggered();
            mBinder.doBindService();
        }
        // Asks for a single location fix. The fix, or the last known city when no fix arrives,
        // then drives getPopInfo.
        currentLocation();
        //启动换肤服务
        Intent skinCheck = new Intent(this, SkinCheckService.class);
        startService(skinCheck);
    }

    private ServiceBinder.BluetoothAdapterListener serviceListener =
            new ServiceBinder.BluetoothAdapterListener() {
                // Publishes the adapter both app-wide and to the switcher view, and clears the
                // view's copy when the adapter is destroyed.
                public void onBluetoothAdapterCreated(BluetoothIBridgeAdapter adapter) {
                    CarItApplication.setAdapter(adapter);
                    mSwitcherView.setBluetoothAdapter(adapter);
                }

                public void onBluetoothAdapterDestroyed() {
                    mSwitcherView.setBluetoothAdapter(null);
                }
            };

    private void checkConnectionTriggered() {
        // The launch intent can carry a device under the key "com.ivt.bleSpp.device". When it is
        // present and the switcher exists, the switcher starts as already connected.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            BluetoothIBridgeDevice dev = b.getParcelable("com.ivt.bleSpp.device");
            if (null != dev && null != mSwitcherView) mSwitcherView.onCreateAsDeviceConnected();
        }
    }

    /**  TIME_FORMAT 日期格式 */
    private final String TIME_FORMAT = "yyyy-MM-dd";

    /**
     * 检查系统时间是否可以升级
     */
    private void timeCheckVersion() {
        //获得系统当前时间
        Date date = new Date();
        // The stored value is either the text "no", meaning nothing has been saved yet, or
        // milliseconds since the epoch. In both branches the current time is written. For example,
        // saved 5000 and now 7000 gives 2000 > 1000, so 7000 is stored.
        long currrentTime = date.getTime();
        String lastSaveTime = TimeUitl.readTimeToFile();
        if(lastSaveTime.equals("no")){
            TimeUitl.writeTimeFromFile(date.getTime());
        }
        else if((currrentTime - Long.valueOf(lastSaveTime)) > CHECK_TIME){
            TimeUitl.writeTimeFromFile(date.getTime());
        }
    }


    /**
     * 比较是否是同一天
     */
    public boolean compareTime(String beginTime,String endTime,String timeFormat){
        // Parses both strings with timeFormat and compares the Date texts. With "yyyy-MM-dd", two
        // strings naming the same day both parse to that day's midnight and match. A parse failure
        // leaves false, and callers treat false as a different day and show the dialog.
        SimpleDateFormat dfs = new SimpleDateFormat(timeFormat);
        boolean isSameDay = false;

        Date begin;
        try {
            begin = dfs.parse(beginTime);
            Date end = dfs.parse(endTime);
            String beginStr = begin.toString();
            String endStr = end.toString();
            isSameDay = beginStr.equals(endStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isSameDay;
    }


    /**
     *  获取 设备（手机：平板：） 的高度与宽度
     */
    private void getHW() {
        // These values are read elsewhere through CarItApplication, so this runs in onCreate
        // before any tab can need them.
        CarItApplication.setmScreenHeight(ScreenMeasure.screenHeight(this));
        CarItApplication.setmScreenWidth(ScreenMeasure.screenWidth(this));
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Swiping is turned off, so tabs change only through the bottom indicator.
        mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        //禁止左右滑动
        mViewPager.setNoScroll(true);
        mIndicator = (SkinBottomIconTabPageIndicator) findViewById(R.id.indicator);
        // The indicator uses skin icons unless the app's skin version is "1".
        mIndicator.setHasSkin(!"1".equals(CarItApplication.getInstance().getSkinVer()));
        fragments = initFragments();
        // The adapter gets the fragment list and the skin folder path, from which the tab icons
        // named in initFragments are loaded.
        SkinIndicatorFragmentAdapter adapter = new SkinIndicatorFragmentAdapter(fragments, getSupportFragmentManager()
                , CarItApplication.getInstance().getSkinFolderPath());
        mViewPager.setAdapter(adapter);
        // The pager already has its adapter when it is handed to the indicator, so the indicator
        // can read the four pages.
        mIndicator.setViewPager(mViewPager);

        loadingDialog = new LoadingDialog(this);
        /**
         * 百度推送start &&&&&&
         */
        Utils.logStringCache = Utils.getLogText(getApplicationContext());

        // Resource ids for the custom notification are looked up by name at run time. A name that
        // isn't found gives 0.
        Resources resource = this.getResources();
        String pkgName = this.getPackageName();
        // Push: 以apikey的方式登录，apikey存放于manifest文件中
        PushManager.startWork(getApplicationContext(), 0,
                Utils.getMetaValue(this, "api_key"));

        // The builder receives the layout id, then the icon view, title view and text view ids,
        // all taken from that layout.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier("notification_custom_builder", "layout",
                        pkgName), resource.getIdentifier("notification_icon", "id",
                pkgName), resource.getIdentifier("notification_title", "id",
                pkgName), resource.getIdentifier("notification_text", "id", pkgName));
        // Notifications built with it clear when tapped, vibrate by default, use the app icon in
        // the status bar and take their sound from an item of the internal media store.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier(
                "simple_notification_icon", "drawable", pkgName));
        // Registered as notification builder id 1, so pushes that ask for style 1 use this layout.
        cBuilder.setNotificationSound(Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
        // 推送高级设置，通知栏样式设置为下面的ID
        PushManager.setNotificationBuilder(this, 1, cBuilder);

        /**
         * 百度推送end &&&&&&
         */
    }

    /**
     * Builds the four tabs in display order. Each gets a skin icon file name, a title, a fragment
     * id from the constants above and a default selector icon.
     */
    private List<BaseIndicatorFragment> initFragments() {
        List<BaseIndicatorFragment> fragments = new ArrayList<BaseIndicatorFragment>();
        BaseIndicatorFragment homePageFragment = new HomePageFragment();
        homePageFragment.setSkinIconName("sy25.png");
        homePageFragment.setTitle("首页");
        homePageFragment.setFragmentId(HOME_PAGE);
        homePageFragment.setIconId(R.drawable.tab_homepage_selector);
        fragments.add(homePageFragment);
        BaseIndicatorFragment favoriteCarFragment = new FavoriteCarFragment();
        favoriteCarFragment.setSkinIconName("sy26.png");
        favoriteCarFragment.setTitle("爱车");
        favoriteCarFragment.setFragmentId(FAVORITE_CAR);
        favoriteCarFragment.setIconId(R.drawable.tab_fav_car_selector);
        fragments.add(favoriteCarFragment);
        BaseIndicatorFragment mqFragment = new MQFragment();
        mqFragment.setSkinIconName("sy27.png");
        mqFragment.setTitle("预约查询");
        mqFragment.setFragmentId(MAINTAIN_QUERY);
        mqFragment.setIconId(R.drawable.tab_mq_selector);
        fragments.add(mqFragment);
        BaseIndicatorFragment mineFragment = new MineFragment();
        mineFragment.setSkinIconName("sy28.png");
        mineFragment.setTitle("我的");
        mineFragment.setFragmentId(MINE);
        mineFragment.setIconId(R.drawable.tab_user_selector);
        fragments.add(mineFragment);
        return fragments;
    }


    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate.
        super.onDestroy();

        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mFtpBroadcastReceiver);
        unregisterReceiver(mNetworkStateReceiver);
    }


    /**
     * 获取当前所在城市的各种方式
     */
    private void currentLocation() {


        // The fix is requested only when a network is connected; otherwise a toast is shown and no
        // pop-up query is made.
        if (NetWorkCheck.isNetworkConnected(this)) {
            final LocationClient mLC = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // Coordinates come back in bd09ll, and an address is requested so that getCity can
            // return a name.
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            mLC.setLocOption(option);
            mLC.registerLocationListener(new BDLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Starts from the city already stored in the application. If the fix is null
                    // or has no city, that stored value is what getPopInfo receives.
                    String city = CarItApplication.getInstance().getCurCity();
                    if (location != null) {
                        LocationInfo.latitude = location.getLatitude();
                        LocationInfo.longitude = location.getLongitude();
                        String tempCity = location.getCity();
                        if (tempCity != null && tempCity.length() > 0) {
                            // Strips the "市" character from the city name before storing it, so
                            // the stored value is the bare name.
                            city = tempCity.replace("市", "");
                            CarItApplication.getInstance().setCurCity(city);
                            Log.d(TAG, "定位成功 - " + city);
                        }
                    }
                    // getPopInfo runs on every callback, with or without a fix, and the client is
                    // stopped right after, so each call to currentLocation gives at most one
                    // query.
                    getPopInfo(city);
                    mLC.stop();
                }
            });

            // start must come before requestLocation; the listener was registered before both.
            mLC.start();
            mLC.requestLocation();
        }else{
            Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
        }

    }

    private void getPopInfo(String city){
        try {
            Gson jsonParams = new Gson();
            VersionParams params = new VersionParams();
            // The request carries the user id, the app version code, device type "1", the city as
            // area, and the card number, all serialised to JSON with Gson.
            params.setUserId(SharePreferenceUtils.getInstance(this).getString("userId"));
            params.setVersionNo(String.valueOf(PhoneSystemUtils.getVersionCode(this)));
            params.setDeviceType("1");
            params.setArea(city);
            params.setCardNo(SharePreferenceUtils.getInstance(this).getString("cardNo"));
            String jsonParam = jsonParams.toJson(params);
            Log.e(TAG, "params:" + jsonParam.toString());

            // Sent asynchronously with the two numeric codes shown. The reply comes back as a
            // string in bcallback.
            new AnsySocketTask()
                    .loadData(MainActivity.this,
                            104, 12, jsonParam.toString(), new AnsySocketTask.BCallback() {

                        @Override
                        public void bcallback(String recvmsg) {
                            Log.e(TAG, "recvmsg----" + recvmsg);
                            // A null reply is ignored. A missing JSON key throws, and the catch
                            // below only prints it.
                            if (recvmsg != null) {
                                try {
                                    JSONObject json = new JSONObject(recvmsg);
                                    if ("0".equals(json.getString("errCode"))) {
                                        String typeId = json.getString("typeId");
                                        msgContent = json.getString("msgContent");
                                        // Stored in fields so the dialog listeners can use the
                                        // text and URL after the dialog is dismissed.
                                        msgUrl = json.getString("msgUrl");
                                        //1-升级信息，2-活动信息，3-违章查询，4-流量查询
                                        if(!StringUtils.isEmpty(typeId) && typeId.equals("1")){
                                            //是否开启更新
                                            if(SPOrderUtils.getInstance(MainActivity.this).getBoolean("upBoolean",true)){
                                                //可以提醒的范围空间内
                                                if(SPOrderUtils.getInstance(MainActivity.this).getBoolean("VERSION_SWITCHER")){
                                                    // When no last time is stored, the default is
                                                    // today's date, so compareTime returns true and only
                                                    // a zero upFirsttimes can open the dialog. After
                                                    // Cancel stores today and sets the count to 1, the
                                                    // dialog stays hidden until the date changes.
                                                    String uplastpoptime = SPOrderUtils.getInstance(MainActivity.this).getString("uplastpoptime", dfs.format(new Date()));//升级最后的提醒时间
                                                    String currTime = dfs.format(new Date());
                                                    int upfirst = SPOrderUtils.getInstance(MainActivity.this).getInt("upFirsttimes", 0);
                                                    //是否第一次提醒   或者   是否在两次提醒的周期内
                                                    if((upfirst == 0) || (!compareTime(uplastpoptime,currTime,"yyyy-MM-dd"))){
                                                        // The three buttons map to negative, neutral and
                                                        // positive in upListener: cancel, stop reminding and
                                                        // upgrade.
                                                        NotifyDialog.showNotifyDialog(MainActivity.this, null,msgContent, "取消", "不再提醒", "升级", upListener);
                                                    }

                                                }

                                            }
                                        }else if(!StringUtils.isEmpty(typeId) && typeId.equals("2")){
                                            //是否开启活动  SPOrderUtils
                                            if(SPOrderUtils.getInstance(MainActivity.this).getBoolean("ACTIVITY_SWITCHER")){
                                                // Same gating as the upgrade case, with the activity
                                                // keys: the switch, the no-more-reminders flag, the
                                                // last-shown day and the first-time count.
                                                if(SPOrderUtils.getInstance(MainActivity.this).getBoolean("activityBoolean",true)){
                                                    String activitylastpoptime = SPOrderUtils.getInstance(MainActivity.this).getString("activitylastpoptime", dfs.format(new Date()));//活动最后的提醒时间
                                                    String currTime = dfs.format(new Date());
                                                    int upfirst = SPOrderUtils.getInstance(MainActivity.this).getInt("activityFirsttimes", 0);
                                                    //是否第一次提醒   或者   是否在两次提醒的周期内
                                                    if((upfirst == 0) || (!compareTime(activitylastpoptime,currTime,"yyyy-MM-dd"))){
                                                        // Buttons are handled by activityListener, whose
                                                        // positive button opens the web view.
                                                        NotifyDialog.showNotifyDialog(MainActivity.this, null,msgContent, "取消", "不再提醒", "立即查看", activityListener);

                                                    }
                                                }
                                            }
                                        }else if(!StringUtils.isEmpty(typeId) && typeId.equals("3")){


                                            //是否违章查询开启
                                            if(SPOrderUtils.getInstance(MainActivity.this).getBoolean("VIOLATION_SWITCHER")){
                                                // Violation reminders follow the same rules with
                                                // their own keys; carLessListener handles the
                                                // buttons.
                                                if(SPOrderUtils.getInstance(MainActivity.this).getBoolean("carLessBoolean",true)){

                                                    // A missing value defaults to today, so only a
                                                    // first-time count of 0 lets the dialog show on the
                                                    // first day.
                                                    String carLesslastpoptime = SPOrderUtils.getInstance(MainActivity.this).getString("carLesslastpoptime", dfs.format(new Date()));//违章查询最后的提醒时间
                                                    String currTime = dfs.format(new Date());
                                                    int upfirst = SPOrderUtils.getInstance(MainActivity.this).getInt("carLessFirsttimes", 0);
                                                    //是否第一次提醒   或者   是否在两次提醒的周期内
                                                    if((upfirst == 0) || (!compareTime(carLesslastpoptime,currTime,"yyyy-MM-dd"))){
                                                        NotifyDialog.showNotifyDialog(MainActivity.this, null,msgContent, "取消", "不再提醒", "立即查看", carLessListener);

                                                    }
                                                }
                                            }
                                        }else if(!StringUtils.isEmpty(typeId) && typeId.equals("4")){
                                            //是否流量查询开启
                                            if(SPOrderUtils.getInstance(MainActivity.this).getBoolean("NET_FLOW_SWITCHER")){
                                                // Data-flow reminders follow the same rules with
                                                // their own keys; flowListener handles the buttons.
                                                if(SPOrderUtils.getInstance(MainActivity.this).getBoolean("flowBoolean",true)){
                                                    String flowlastpoptime = SPOrderUtils.getInstance(MainActivity.this).getString("flowlastpoptime", dfs.format(new Date()));//流量查询最后的提醒时间
                                                    String currTime = dfs.format(new Date());
                                                    int upfirst = SPOrderUtils.getInstance(MainActivity.this).getInt("flowFirsttimes", 0);
                                                    //是否第一次提醒   或者   是否在两次提醒的周期内
                                                    if((upfirst == 0) || (!compareTime(flowlastpoptime,currTime,"yyyy-MM-dd"))){
                                                        NotifyDialog.showNotifyDialog(MainActivity.this, null,msgContent, "取消", "不再提醒", "立即查看", flowListener);

                                                    }
                                                }
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    // Any failure while reading the reply is printed, and no
                                    // dialog is shown.
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
        } catch (SocketException e1) {
            e1.printStackTrace();        }
    }

    /**
     * 用糌转换汉字得到拼音，英文字符串照常返回
     */
    public static String hanZi2Pinyin(String hanZi) {
        // Delegates to CharacterParser's getSelling for the conversion.
        return CharacterParser.getInstance().getSelling(hanZi);
    }


    private static final int KEYCODE_BACK = 4;  /* 与android.view.KeyEvent.KEYCODE_BACK 相同 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // First back press: warn, set the counter and start a 2500 ms timer that resets it. A
        // second press inside that window closes everything. Other keys go to the superclass.
        boolean ret;
        try {
            if (keyCode == KEYCODE_BACK) {
                if (iCount == 0) {
                    iCount++;
                    UIHelper.ToastMessage(this, R.string.press_again_exit, 3);
                    Timer timer = new Timer(); // set a new Timer
                    timer.schedule( // schedule a single event
                            new TimerTask() {
                                @Override
                                public void run() {
                                    iCount = 0;
                                }
                            }, 2500);
                    ret = true;
                } else {
                    // Returns false after closing everything, so the event is not marked as
                    // handled here.
                    finishAll();
                    ret = false;
                }

            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        } catch (Exception e) {
            // Any exception in the back handling falls back to the default key handling.
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * 结束所有Activity
     */
    private void finishAll() {
        // Finishes every activity that ActivityManage tracks and skips null entries. System.exit
        // then ends the whole process, so nothing after this runs.
        List<Activity> activities = ActivityManage.getInstance().getActivities();
        for (Activity activity : activities) {
            if (null != activity) {
                activity.finish();
            }
        }
        System.exit(0);
    }

    private LoadingDialog loadingDialog;
    /**
     * Reads the stored vin. When it is not blank, it starts the lookup task whose success callback
     * is successLoginListener; otherwise it shows a toast asking to connect the service.
     */
    private void getNissanData() {
        String vin = SharePreferenceUtils.getInstance(this).getString("vin");
        if (!StringUtils.isBlank(vin)) {
            NissanDataUtil.getNissanDataTask(this,vin,successLoginListener);
        } else {
            UIHelper.ToastMessage(getApplicationContext(), R.string.connet_service);
        }
    }

    DialogInterface.OnClickListener upListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Every button first marks the reminder as shown once. Only the upgrade button puts
            // the count back to 0 below.
            SPOrderUtils.getInstance(MainActivity.this).putInt("upFirsttimes", 1);
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL://不再提醒
                    FTPCommonsNet.writeFile(MainActivity.this, "sy30",null,null);
                    // Turns off both flags that getPopInfo checks for upgrades, so no later
                    // upgrade message opens a dialog.
                    SPOrderUtils.getInstance(MainActivity.this).putBoolean("upBoolean", false);
                    SPOrderUtils.getInstance(MainActivity.this).putBoolean("VERSION_SWITCHER", false);
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE://取消
                    FTPCommonsNet.writeFile(MainActivity.this, "sy29",null,null);
                    // Saves today's day string, which hides the dialog for the rest of the day
                    // through compareTime.
                    SPOrderUtils.getInstance(MainActivity.this).putString("uplastpoptime", dfs.format(new Date()));
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE://立即升级
                    FTPCommonsNet.writeFile(MainActivity.this, "sy31",null,null);
                    // With the count back at 0, the next upgrade message shows the dialog again on
                    // any day.
                    SPOrderUtils.getInstance(MainActivity.this).putInt("upFirsttimes", 0);
                    Log.e("MainActivity", msgContent + "---" + msgUrl);
                    // The service reads the download path from CarItApplication, so the path is
                    // set before it starts.
                    CarItApplication.setDownloadPath(msgUrl);
                    Intent intent = new Intent(MainActivity.this, UpdateService.class);
                    startService(intent);
                    dialog.dismiss();
                    break;
            }
        }
    };


    DialogInterface.OnClickListener activityListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Same pattern as upListener, with the activity keys. Each button passes its own tag
            // to FTPCommonsNet.writeFile.
            SPOrderUtils.getInstance(MainActivity.this).putInt("activityFirsttimes", 1);
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL://不再提醒
                    FTPCommonsNet.writeFile(MainActivity.this, "sy33",null,null);
                    // Clears both the activity flag and the activity switch that getPopInfo
                    // checks.
                    SPOrderUtils.getInstance(MainActivity.this).putBoolean("activityBoolean", false);
                    SPOrderUtils.getInstance(MainActivity.this).putBoolean("ACTIVITY_SWITCHER", false);
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE://取消
                    FTPCommonsNet.writeFile(MainActivity.this, "sy32",null,null);
                    SPOrderUtils.getInstance(MainActivity.this).putString("activitylastpoptime", dfs.format(new Date()));
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    FTPCommonsNet.writeFile(MainActivity.this, "sy34",null,null);
                    SPOrderUtils.getInstance(MainActivity.this).putInt("activityFirsttimes", 0);
                    Log.e("MainActivity", msgContent + "---" + msgUrl);
                    // Opens the web view through ActivityManage, and the count goes back to 0
                    // first so the next message can show.
                    ActivityManage.startWebViewForActivity(MainActivity.this);
                    dialog.dismiss();
                    break;
            }
        }
    };

    DialogInterface.OnClickListener carLessListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Same pattern with the violation keys. The positive button opens the violation query
            // screen.
            SPOrderUtils.getInstance(MainActivity.this).putInt("carLessFirsttimes", 1);
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL://不再提醒
                    FTPCommonsNet.writeFile(MainActivity.this, "sy36",null,null);
                    SPOrderUtils.getInstance(MainActivity.this).putBoolean("carLessBoolean", false);
                    SPOrderUtils.getInstance(MainActivity.this).putBoolean("VIOLATION_SWITCHER", false);
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE://取消
                    FTPCommonsNet.writeFile(MainActivity.this, "sy35",null,null);
                    SPOrderUtils.getInstance(MainActivity.this).putString("carLesslastpoptime", dfs.format(new Date()));
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    FTPCommonsNet.writeFile(MainActivity.this, "sy37",null,null);
                    SPOrderUtils.getInstance(MainActivity.this).putInt("carLessFirsttimes", 0);
                    Log.e("MainActivity", msgContent + "---" + msgUrl);
                    gotoIllegelCheck();
                    dialog.dismiss();
                    break;
            }
        }
    };

    DialogInterface.OnClickListener flowListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Same pattern with the data-flow keys. The positive button goes through gotoNetFlow,
            // which first checks login and the stored dcmNo.
            SPOrderUtils.getInstance(MainActivity.this).putInt("flowFirsttimes", 1);
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL://不再提醒
                    FTPCommonsNet.writeFile(MainActivity.this, "sy39",null,null);
                    SPOrderUtils.getInstance(MainActivity.this).putBoolean("flowBoolean", false);
                    SPOrderUtils.getInstance(MainActivity.this).putBoolean("NET_FLOW_SWITCHER", false);
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE://取消
                    FTPCommonsNet.writeFile(MainActivity.this, "sy38",null,null);
                    SPOrderUtils.getInstance(MainActivity.this).putString("flowlastpoptime", dfs.format(new Date()));
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    FTPCommonsNet.writeFile(MainActivity.this, "sy40",null,null);
                    SPOrderUtils.getInstance(MainActivity.this).putInt("flowFirsttimes", 0);
                    gotoNetFlow();
                    dialog.dismiss();
                    break;
            }
        }
    };

    //vin登陆成功
    NissanDataTask.OnSuccessLoginListener successLoginListener = new NissanDataTask.OnSuccessLoginListener() {

        @Override
        public void onLoginSuccess(LogoDialog logoDialog) {
            // The dialog passed to the callback may be null, so it is dismissed only when present.
            if(logoDialog!=null){
                logoDialog.dismissLogoDialog();
            }
            HashMap<String, Object> nissanInfo = CarItApplication.getInstance().getNissanData();
            // No data stored in the application after the lookup means a toast and no navigation.
            if (nissanInfo == null) {
                UIHelper.ToastMessage(MainActivity.this, getResources().getString(R.string.get_no_info));
            } else {
                // The agency booking screen opens only for members. Care-fix and my-services open
                // directly. Any other activityFlag value opens nothing.
                if(activityFlag == AGENCY_FLAG){
                    if(CarItApplication.getInstance().isMember()){
                        ActivityManage.startActivityWithoutData(MainActivity.this, AgencybookingActivity.class);
                    }else{
                        UIHelper.ToastMessage(MainActivity.this, getResources().getString(R.string.you_are_not_member));
                    }
                }else if(activityFlag == CAREFIX_FALG){
                    ActivityManage.startActivityWithoutData(MainActivity.this, CareFixBookingFragmentActivity.class);
                }else if(activityFlag == My_SERVICE_FALG){
                    ActivityManage.startActivityWithoutData(MainActivity.this, MyServicesActivity.class);
                }

            }
        }

        @Override
        public void onLoginFailed() {

        }
    };

    /**
     * Compared in successLoginListener against the three flag values to choose the destination
     * screen.
     */
    private int activityFlag;

    //去违章查询界面
    private void gotoIllegelCheck(){
        ActivityManage.startActivityWithoutData(MainActivity.this, CareLessFragmentActivity.class);
    }

    //去网络流量搜索界面
    private void gotoNetFlow(){
        // Not logged in leads to a toast and the login screen. Logged in without a stored dcmNo
        // leads to LeadR50Activity. Otherwise it opens the data-flow screen.
        UserManager myNetFlowManager = UserManager.getInstance(MainActivity.this);
        if (!myNetFlowManager.isIsLogin()) {
            UIHelper.ToastMessage(MainActivity.this, R.string.not_login);
            ActivityManage.startActivityWithoutData(MainActivity.this, LoginActivity.class);
        }else {
            String dcmNoDriver = SharePreferenceUtils.getInstance(MainActivity.this).getString("dcmNo");
            if (StringUtils.isBlank(dcmNoDriver)) {
                ActivityManage.startActivityWithoutData(MainActivity.this, LeadR50Activity.class);
            }else{
                ActivityManage.startActivityWithoutData(MainActivity.this, NetFlowActivity.class);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The GIF check runs on the first gain of focus only. gifChecked stops repeats within this
        // activity, and the "_gif_shown" preference stops repeats across launches.
        if (hasFocus) {
            if(gifChecked)return;
            gifChecked = true;
            CarItApplication app = CarItApplication.getInstance();
            // A GIF version of "1" turns the popup off.
            if (app.getGifVer().equals("1"))return;
            if (SharePreferenceUtils.getInstance(MainActivity.this).getBoolean("_gif_shown", false))return;
            // The GIF is loaded as sy100.gif from the current skin folder. If the file is absent,
            // nothing is shown, yet gifChecked stays true.
            File gifFile = new File(app.getSkinFolderPath() + File.separator + "sy100.gif");
            if (gifFile != null && gifFile.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(gifFile);
                    // The stream is handed to showGif and closed there when the popup is
                    // dismissed, so it is not closed here.
                    showGif(fis);
                    // Marked as shown only after showGif returns, so an open failure leaves the
                    // flag unset for the next launch.
                    SharePreferenceUtils.getInstance(this).putBoolean("_gif_shown", true);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean gifChecked = false;
    private PopupWindow popGif = null;

    private void showGif(final InputStream is){

        // The popup is half the screen height plus 150 pixels: a 1920-pixel-high screen gives
        // 1110.
        int height = ((screenHeight/2)+150);

        GifView gif = new GifView(MainActivity.this);
        gif.setGifImageType(GifView.GifImageType.COVER);// 显示效果:覆盖
        gif.setShowDimension(screenWidth, height);
        gif.setGifImage(is);

        // Full width, placed at the top-left of the decor view and closable by an outside touch.
        popGif = new PopupWindow(gif, WindowManager.LayoutParams.MATCH_PARENT,  height);
        popGif.setOutsideTouchable(true);
        popGif.showAtLocation(this.getWindow().getDecorView(), Gravity.LEFT|Gravity.TOP, 0, 0);
        // After 7000 ms the popup is dismissed and the stream closed. A Handler made here posts to
        // the main thread's looper, so the dismissal runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popGif.dismiss();
                popGif = null;
                if (is!=null){
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 7000);
    }

    /**
     * 网络状态变化的广播接收器
     */
    private class NetStateBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state held at registration is not a change; onCreate has already asked for the
            // location with it.
            if (isInitialStickyBroadcast()) {
                return;
            }
            // Any failure while reading the connection state is caught and printed here.
            try {
                Log.e(TAG, "网络状态改变");
                boolean success = false;

                //获得网络连接服务
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Checks Wi-Fi and then mobile data. Either one being connected counts as online.
                NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                if (NetworkInfo.State.CONNECTED == state) { // 判断是否正在使用WIFI主网络
                    success = true;
                }
                state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState(); // 判断是否正在使用GPRS主网络
                if (NetworkInfo.State.CONNECTED == state) {
                    success = true;
                }
                if(success){
                    // netChangeCount caps the location re-run at once per activity instance, no
                    // matter how many later connectivity changes arrive.
                    if(netChangeCount < 1){
                        netChangeCount++;
                        currentLocation();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
