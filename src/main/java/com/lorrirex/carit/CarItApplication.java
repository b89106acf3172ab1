/*
 * Application object that prepares app-wide services when the process starts and holds state that
 * screens share through getInstance(). onCreate installs crash handlers and records the device id.
 * It configures image loading, log and cache directories, router properties and cipher keys, then
 * starts the dealer download when online and initializes the map SDK. For a logged-in user it also
 * restores DCM info from internal storage. Static fields (Bluetooth adapter, car state, violation
 * list, flags) and instance fields (user data map, DCM info, menu cache) are read and replaced
 * through plain getters and setters. logOut clears the user fields and deletes the stored user
 * files.
 */
package com.lorrirex.carit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.SupportMapFragment;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeAdapter;
import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lorrirex.carit.carserver.carefix.InitDlrDownloadTask;
import com.lorrirex.carit.carserver.db.CipherKeyGeneraterHelper;
import com.lorrirex.carit.carserver.db.DatabaseCreator;
import com.lorrirex.carit.carserver.type.UserInfo;
import com.lorrirex.carit.carserver.utils.DfnappConfig;
import com.lorrirex.carit.carserver.utils.DfnappDatas;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.db.AssetsDBManager;
import com.lorrirex.carit.ibridge.SocketServer;
import com.lorrirex.carit.menusetting.MenuCacheBean;
import com.lorrirex.carit.model.CarStateSetting;
import com.lorrirex.carit.module.DCMInfoBean;
import com.lorrirex.carit.module.UpdateShortcutTask;
import com.lorrirex.carit.module.careless.PeccancyInfoModel;
import com.lorrirex.carit.module.user.NissanInfoCtrler;
import com.lorrirex.carit.net.SocketConstant;
import com.lorrirex.carit.utils.InnerFileControler;
import com.lorrirex.carit.utils.NoneCrash;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.UserManager;
import com.lorrirex.carit.utils.cropimage.ImageCachePathUtil;
import com.lorrirex.common.app.BaseApplication;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.enums.DeviceType;
import com.lorrirex.common.file.FileManager;
import com.lorrirex.common.log.LogConfig;
import com.lorrirex.common.log.LogLevel;
import com.lorrirex.common.log.Logger;
import com.lorrirex.common.sql.SQLiteCreator;
import com.lorrirex.common.sql.SQLiteUpdater;
import com.lorrirex.common.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class CarItApplication extends BaseApplication {

  public static final String APPNO = "VENUCIAAPP"; // 应用代码
  public static String peccancyInfosTotal;
  public static String code;
  public static String downloadPath;
  /**
   * Read only in onCreate; while it is false there, the SocketServer service is not started.
   */
  public static boolean TBOX_ENABLE = false;
  public static int flag = 0;
  public static int blueToothFlag = 0;
  private static final String TAG = "CarItApplication";
  /**
   * Filled by getOldMenu during onCreate and serialized as-is by saveNewMenu, so changes made to
   * this object are what gets persisted.
   */
  public MenuCacheBean mMenuCacheBean = null;
  public static int mScreenWidth;
  public static int mScreenHeight;
  public static int mCurrentSDKVersion;
  /**
   * Lives only inside onCreate: it is created, used for initKeys and closed there.
   */
  private CipherKeyGeneraterHelper cipherKeyGeneraterHelper = null;
  public static final String NO_CLEAR_PREFRENCE_NAME = "NO_CLEAR_PREFRENCE_NAME";

  public static BluetoothIBridgeAdapter adapter;
  public static BluetoothIBridgeDevice mSelectedDevice;
  /**
   * 车辆状态
   */
  public static CarStateSetting cssCarState = new CarStateSetting();
  /**
   * Assigned in onCreate just before setCropImagePath, which reads it; it stays null until then.
   */
  public static SharePreferenceUtils sp;

  /**
   * Returns null until onCreate has assigned mInstance.
   */
  public static CarItApplication getInstance() {
    return mInstance;
  }

  private static CarItApplication mInstance = null;
  private boolean login = false;

  private boolean member = false;
  private boolean carwings = false;

  /**
   * Starts as an empty list; the setter replaces the reference rather than copying into it.
   */
  private static List<PeccancyInfoModel> peccancyInfoModel = new ArrayList<PeccancyInfoModel>();

  /**
   * Asks UserManager on every call; no login flag is cached here.
   */
  public boolean isLogin() {
    UserManager userManager = UserManager.getInstance(this);
    return userManager.isIsLogin();
  }

  public static boolean isHaveVersion = false;//是否有更新版本

  /**
   * Memory is cleared first (service URLs, user id and text, user data map, NissanInfoCtrler data,
   * DCM info), then the stored files are deleted. setNissanData(null) takes its early-return path
   * and only nulls the map.
   */
  public void logOut() {
    FileManager.getInstance(this).setDownloadServiceUrl("");
    FileManager.getInstance(this).setUploadServiceUrl("");
    setUserId("");
    setUserText("");
    setNissanData(null);
    NissanInfoCtrler.getInstance(this).clearNissanData();
    setDcmInfo(null);
    // 删除内部SD卡文件
    InnerFileControler in = new InnerFileControler(this);
    // Both deletions share one try, so a failure on the DCM file skips deleting nissan_data.txt,
    // and the error is only printed.
    try {
      in.deleteFile(dcmInfoFileName);
      in.deleteFile("nissan_data.txt");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns false when there is no active network; otherwise true only when the active network
   * type is TYPE_WIFI. Connection state is not checked.
   */
  public boolean isWifiNetWork() {
    boolean flag = false;
    ConnectivityManager connectMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connectMgr.getActiveNetworkInfo();
    if (info != null) {
      if (info.getType() == ConnectivityManager.TYPE_WIFI) {
        flag = true;
      } else {
        flag = false;
      }
    }

    return flag;
  }
  /**
   * 判断当前网络是否可用
   * @return
   */
  public boolean isNetworkConnected(){
    ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    // Also returns true while the network is still connecting, not only once it is connected.
    return ni!=null && ni.isConnectedOrConnecting();
  }

  /**
   * Has a UI side effect: when not logged in it shows a "please log in" toast and returns false.
   * Only an IsMember value of 1 counts as member; 0 or any other value gives false.
   */
  public boolean isMember() {
    if (isLogin()) {
      int is_member = UserInfo.getInstance(this).getIsMember();
      if (1 == is_member) {
        member = true;
      } else {
        member = false;
      }
    } else {
      UIHelper.ToastMessage(this.getApplicationContext(), "请先登录");
      member = false;
    }
    return member;
  }

  /**
   * Expects user data to be loaded, since it reads the map from getNissanData directly; only
   * NumberFormatException is caught. Example: NAVI_ID "12345" parses and gives true, while "abc"
   * or "" gives false.
   */
  public boolean isCarwings() {
    HashMap<String, Object> map = getDecryUserLoginInfo();
    try {
      Long.parseLong(map.get("NAVI_ID").toString());
      carwings = true;
    } catch (NumberFormatException e) {
      carwings = false;
      e.printStackTrace();
    }
    return carwings;
  }

  public HashMap<String, Object> getDecryUserLoginInfo() {
    return getNissanData();
  }

  /**
   * Instance copies kept apart from the static mScreenWidth/mScreenHeight; setting one pair does
   * not update the other.
   */
  private int screenWidth;
  private int screenHeight;

  private DCMInfoBean dcmInfo;
  /**
   * Replaced by setNissanData, which parses the JSON string; null when logged out.
   */
  private HashMap<String, Object> nissanData;  // 登陆后查询用户信息得到的所有信息
  private String mSplashVer;
  private String mSkinVer;
  private String mGifVer;
  private String skinFolderPath = null;

  public void onCreate() {
    super.onCreate();
    // Set first: UpdateShortcutTask's timer thread reaches getInstance() at once.
    mInstance = this;
    Log.i(TAG, "onCreate====");
    CrashHandler mCrashHandler = CrashHandler.getInstance();
    mCrashHandler.init(this);
      NoneCrash.init(new NoneCrash.CrashHandler() {
          @Override
          public void uncaughtException(Thread thread, Throwable ex) {
          }
      });
    // 启动服务
    if (TBOX_ENABLE) {
      Intent startService = new Intent(this, SocketServer.class);
      startService(startService);
    }

    mCurrentSDKVersion = Build.VERSION.SDK_INT;
    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    // Stored for the socket code. TelephonyManager.getDeviceId needs phone-state permission and
    // can return null on devices without telephony.
    SocketConstant.IMEI = tm.getDeviceId();
    new UpdateShortcutTask(this).execute();  //添加快捷方式
    // Must come after mInstance is set, because setCssCarState reads SPOrderUtils with this
    // context.
    initCarState();
    initImageLoader(getApplicationContext());
    toastUtil = ToastUtil.getInstance(getApplicationContext());
    // Must precede setCropImagePath on the next lines, which reads sp.
    sp = SharePreferenceUtils.getInstance(this);
    setCropImagePath();
    AssetsDBManager.initManager(getApplicationContext());

    // 初始化配置文件
    LogConfig.LOWEST_LEVEL = LogLevel.E;
    // Logs and cached data share the directory named by getName under the SD card root.
    LogConfig.DIR_PATH = FileUtil.getSDCardDir() + File.separator + this.getName();
    // Each log file is capped at 1 * 1024 * 1024 = 1,048,576 bytes. With up to 50 files that is
    // about 50 MB at most, and files older than 7 days are dropped.
    LogConfig.FILE_MAX_SIZE = 1 * 1024 * 1024;
    LogConfig.FILE_MAX_NUMBER = 50;
    LogConfig.FILE_SAVE_DAYS = 7;

    //只有通过此处初始化后缓存数据才能正常使用
    DfnappDatas.ROOT_PATH = FileUtil.getSDCardDir() + File.separator + this.getName();

    // The mkdirs result is ignored; if it fails, later writes under ROOT_PATH fail instead.
    File rootFile = new File(DfnappDatas.ROOT_PATH);
    if (!rootFile.exists()) {
        rootFile.mkdirs();
    }
    DfnappConfig dfnappConfig = DfnappConfig.getAppConfig(this);
    Properties dfnapp_net_properties = new Properties();
    // Router host and port come from JVM system properties when set, otherwise from the defaults
    // given here.
    dfnapp_net_properties.setProperty("ROUTER_IP", System.getProperty("carit.router.ip", "crmapp.vendor.example"));
    dfnapp_net_properties.setProperty("ROUTER_PORT", System.getProperty("carit.router.port", "8001"));
    dfnappConfig.set(dfnapp_net_properties);

    //初始化加密key生成帮助类
    cipherKeyGeneraterHelper = new CipherKeyGeneraterHelper(this);
    //key初始化
    cipherKeyGeneraterHelper.initKeys();
    // Closed right after initKeys, so the helper cannot be reused; a new one would have to be
    // created.
    cipherKeyGeneraterHelper.close();
    //下载附近经销商的信息和区域的信息等
    if(isNetworkConnected()){
      InitDlrDownloadTask getDlrInfoTask = new InitDlrDownloadTask(getBaseContext(), this);
      getDlrInfoTask.execute(0);
    }

    // 初始化百度地图SDK
    SDKInitializer.initialize(getApplicationContext());
    // The DCM restore runs only for a logged-in user whose DCM info is not already set. A JSON
    // parse failure is printed and leaves DCM info null.
    if (isLogin() && getDcmInfo() == null) {
      // 从内部SD卡中获取DCM
      String result = new InnerFileControler(getApplicationContext()).readFile(dcmInfoFileName);
      if (result != null) {
        Gson gson = new Gson();
        try {
          DCMInfoBean dcmInfoBean = gson.fromJson(result, DCMInfoBean.class);
          setDcmInfo(dcmInfoBean);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    getOldMenu();
    // The skin version is cached in memory with default "1". Splash and gif versions are instead
    // read from preferences on each call.
    mSkinVer = getPrivateSharePreference().getString("_skin_version", "1");
  }

  /**
   * The file name is fixed, so each crop overwrites the previous image at this path.
   */
  public void setCropImagePath(){
    String userId = sp.getString("userId");
    CROP_IMAGE_FULL_PATH = ImageCachePathUtil.getImageCachePath(getApplicationContext()) +
        "crop_image.jpg";

  }

  /**
   * 保存新设置的
   */
  public void saveNewMenu() {
    // Stores the menu as JSON and sets menuSettingchanged to 1 to mark that the user changed it;
    // getOldMenu does not read that flag.
    Gson gson = new Gson();
    SharePreferenceUtils.getInstance(getApplicationContext())
        .putString("menuSetting", gson.toJson(mMenuCacheBean));
    //设置存在
    SharePreferenceUtils.getInstance(getApplicationContext())
        .putInt("menuSettingchanged", 1);
  }

  public MenuCacheBean getOldMenu() {
    Gson gson = new Gson();
    String data = SharePreferenceUtils.getInstance(getApplicationContext())
        .getString("menuSetting", null);
    // With no saved menu, a default of 14 entries, each 0, is built; with a saved menu, the stored
    // JSON is parsed back.
    if (data == null) {
      List<Integer> list = new ArrayList<Integer>();
      for (int postion = 0; postion < 14; postion++) {
        list.add(0);
      }
      mMenuCacheBean = new MenuCacheBean<Object>();
      mMenuCacheBean.setList(list);
    } else {
      // Logs the whole saved menu JSON at error level on every load.
      Log.e("AAAAAAAAA", data);
      mMenuCacheBean = gson.fromJson(data, MenuCacheBean.class);
    }
    return mMenuCacheBean;
  }

  // 终止应用程序时调用（重写）
  public void onTerminate() {
    // 程序终止的时候执行
    super.onTerminate();

  }

  /**
   * 在程序占用资源达到一定程度时，系统会首先 回收栈底的对象。通常情况下栈底的对象通常都是一些常量对象或单例对象（不会被回收）
   * 方法内的局部对象，方法执行完后基本上就被系统回收了
   *  所以一般情况下没有必要重写onLowMemory。
   */
  // 低内存的时候执行
  public void onLowMemory() {
    super.onLowMemory();
  }

  //获取当前本地ip函数
  public String getLocalIpAddress() {
    // Returns the first non-loopback address found across all interfaces, in enumeration order. It
    // may be IPv4 or IPv6, and is "" when none exists or a SocketException occurs.
    try {
      for (Enumeration<NetworkInterface> en= NetworkInterface.getNetworkInterfaces();en.hasMoreElements();) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
        {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress())
          {
            return inetAddress.getHostAddress().toString();
          }
        }
      }
    }
    catch (SocketException ex){
        Logger.e(TAG, "", ex);
    }
    return "";
  }

  public int getScreenWidth() {
    return screenWidth;
  }

  public void setScreenWidth(int screenWidth) {
    this.screenWidth = screenWidth;
  }

  public int getScreenHeight() {
    return screenHeight;
  }

  public void setScreenHeight(int screenHeight) {
    this.screenHeight = screenHeight;
  }

  /**
   * 配置应用数据存储目录
   * @return 在SD卡或内部存储器下的应用数据存储子目录名称
   */
  @Override
  public String getName() {
    // Also sets the SD card subdirectory used for logs and DfnappDatas.ROOT_PATH in onCreate.
    return getResources().getString(R.string.app_name_en);
  }

  /**
   * 配置应用图标资源
   * @return 应用的图标资源ID
   */
  @Override
  public int getIcon() {
    return 0;
  }

  /**
   * 配置设备类型
   * @return Phone(手机)或Pad(平板)
   */
  @Override
  public DeviceType getDeviceType() {
    return DeviceType.Android_Phone;
  }

  /**
   * 配置应用数据库创建类
   */
  @Override
  public SQLiteCreator getSQLiteCreator() {
    return new DatabaseCreator(this);
  }

  /**
   * 配置应用数据库升级类
   */
  @Override
  public SQLiteUpdater getSQLiteUpdater() {
    return null;
  }

  @Override
  public void restoreData(Activity act) {
    super.restoreData(act);
  }

  @Override
  protected <T> void onBeforeExit(T it) {
    super.onBeforeExit(it);
  }

  public static String getCROP_IMAGE_FULL_PATH() {
    return CROP_IMAGE_FULL_PATH;
  }

  public static String CROP_IMAGE_FULL_PATH;

  /**
   * 初始化imageloader
   *
   * @param context
   */
  public static void initImageLoader(Context context) {
    // Loader threads run at priority NORM_PRIORITY - 2 = 3. LIFO order loads the latest requests
    // first, and disk cache names are MD5 hashes of the image URI. This must run before any
    // ImageLoader use; onCreate calls it.
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs() // Remove for release app
        .build();
    //Initialize ImageLoader with configuration.
    ImageLoader.getInstance().init(config);

  }

  public static int getmScreenHeight() {
    return mScreenHeight;
  }

  public static void setmScreenHeight(int mScreenHeight) {
    CarItApplication.mScreenHeight = mScreenHeight;
  }

  public static int getmScreenWidth() {
    return mScreenWidth;
  }

  public static void setmScreenWidth(int mScreenWidth) {
    CarItApplication.mScreenWidth = mScreenWidth;
  }

  /**
   * 保存对象
   *
   * @param ser
   * @param file 保存到的文件
   */
  public boolean saveObject(Serializable ser, String file) {
    // Writes to an app-private file, replacing earlier contents. It returns true only after
    // writeObject and flush succeed. Any failure, including openFileOutput failing and leaving the
    // streams null, is printed and returns false.
    boolean isSuccess = false;
    FileOutputStream fos = null;
    ObjectOutputStream oos = null;
    try {
      fos = openFileOutput(file, MODE_PRIVATE);
      oos = new ObjectOutputStream(fos);
      oos.writeObject(ser);
      oos.flush();
      isSuccess = true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Each close is wrapped separately so a null stream or close error neither hides the result
      // nor skips the other close.
      try {
        oos.close();
      } catch (Exception e) {
      }
      try {
        fos.close();
      } catch (Exception e) {
      }
    }
    return isSuccess;
  }

  public boolean isReadDataCache(String cachefile) {
    // Performs a full deserialization just to test; an existing but unreadable file counts as no
    // cache.
    return readObject(cachefile) != null;
  }

  /**
   * 读取对象
   *
   * @param file
   * @return
   */
  public Serializable readObject(String file) {
    // Returns null when the file is missing, cannot be opened or cannot be deserialized.
    if (!isExistDataCache(file))
      return null;
    FileInputStream fis = null;
    ObjectInputStream ois = null;
    try {
      fis = openFileInput(file);
      ois = new ObjectInputStream(fis);
      return (Serializable) ois.readObject();
    } catch (FileNotFoundException e) {
    } catch (Exception e) {
      e.printStackTrace();
      //反序列化失败 - 删除缓存文件
      if (e instanceof InvalidClassException) {
        File data = getFileStreamPath(file);
        data.delete();
      }
    } finally {
      try {
        ois.close();
      } catch (Exception e) {
      }
      try {
        fis.close();
      } catch (Exception e) {
      }
    }
    return null;
  }

  /**
   * 判断缓存是否存在
   *
   * @param cachefile
   * @return
   */
  private boolean isExistDataCache(String cachefile) {
    boolean exist = false;
    File data = getFileStreamPath(cachefile);
    if (data.exists())
      exist = true;
    return exist;
  }

  /**
   * 删除所有常用功能设置的缓存文件
   */
  private void deleteAllUsuallyFuncsSetting() {
    // Scans every file in the app's private files directory and deletes those whose names start
    // with usuallyfuncsetting_key_.
    String[] files = fileList();
    for (String filename : files) {
      if (filename.startsWith("usuallyfuncsetting_key_")) {
        File data = getFileStreamPath(filename);
        data.delete();
      }
    }
  }

  public static BluetoothIBridgeAdapter getAdapter() {
    return adapter;
  }

  public static void setAdapter(BluetoothIBridgeAdapter adapter) {
    CarItApplication.adapter = adapter;
  }

  public static BluetoothIBridgeDevice getmSelectedDevice() {
    return mSelectedDevice;
  }

  public static void setmSelectedDevice(BluetoothIBridgeDevice mSelectedDevice) {
    CarItApplication.mSelectedDevice = mSelectedDevice;
  }

  public static int getFlag() {
    return flag;
  }

  public static void setFlag(int flag) {
    CarItApplication.flag = flag;
  }

  /**
   * DCM信息保存在内部存储中的文件名
   */
  public static final String dcmInfoFileName = "dcmInfobean.txt";
  public static final String rc4InfoFileName = "rc4Info.txt";
  public static final String rc4IdInfoFileName = "rc4IdInfo.txt";
  public static final String exponentInfoFileName = "rsaInfo.txt";
  public static final String modulusInfoFileName = "rsaInfo.txt";

  public static int getBlueToothFlag() {
    return blueToothFlag;
  }

  public static void setBlueToothFlag(int blueToothFlag) {
    CarItApplication.blueToothFlag = blueToothFlag;
  }

  public static ToastUtil toastUtil;

  public static String getPeccancyInfosTotal() {
    return peccancyInfosTotal;
  }

  public static void setPeccancyInfosTotal(String peccancyInfosTotal) {
    CarItApplication.peccancyInfosTotal = peccancyInfosTotal;
  }

  public static String getCode() {
    return code;
  }

  public static void setCode(String code) {
    CarItApplication.code = code;
  }

  public static String getDownloadPath() {
    return downloadPath;
  }

  public static void setDownloadPath(String downloadPath) {
    CarItApplication.downloadPath = downloadPath;
  }

  public CarStateSetting getCssCarState() {
    return cssCarState;
  }

  public void setCssCarState(CarStateSetting cssCarState) {
    // The five switch values are always reloaded from SPOrderUtils into the passed object before
    // it becomes the shared state. Any switch values set on the argument are therefore replaced.
    cssCarState.setSwitchWater(SPOrderUtils.getInstance(this).getBoolean("sbWater"));
    cssCarState.setSwitchGripBrake(SPOrderUtils.getInstance(this).getBoolean("sbGripBrake"));
    cssCarState.setSwitchDoor(SPOrderUtils.getInstance(this).getBoolean("sbDoor"));
    cssCarState.setSwitchPower(SPOrderUtils.getInstance(this).getBoolean("sbPower"));
    cssCarState.setSwitchLights(SPOrderUtils.getInstance(this).getBoolean("sbLights"));
    CarItApplication.cssCarState = cssCarState;
  }

  private void initCarState() {
    // Passes the existing static object, so it is refreshed in place rather than replaced.
    setCssCarState(cssCarState);
  }

  public static List<PeccancyInfoModel> getPeccancyInfoModel() {
    return peccancyInfoModel;
  }

  public static void setPeccancyInfoModel(List<PeccancyInfoModel> peccancyInfoModel) {
    CarItApplication.peccancyInfoModel = peccancyInfoModel;
  }

  public DCMInfoBean getDcmInfo() {
    return dcmInfo;
  }

  public void setDcmInfo(DCMInfoBean dcmInfo) {
    this.dcmInfo = dcmInfo;
  }

  // 获取登陆后用户的所有信息
  public HashMap<String, Object> getNissanData() {
    return nissanData;
  }

  // 登陆后用户的所有信息
  public void setNissanData(String nissanDataStr) {
    // Null or "" clears the map and skips NissanInfoCtrler.
    if(nissanDataStr == null || nissanDataStr.equals("")) {
      nissanData = null;
      return;
    }
    ObjectMapper objectMapper = JsonUtil.getJsonObjectMapper();
    // On a parse failure the previous map is kept and NissanInfoCtrler is not loaded, because
    // LoadInfo runs only after readValue succeeds.
    try {
      nissanData = objectMapper.readValue(nissanDataStr, HashMap.class);
      NissanInfoCtrler.getInstance(this).LoadInfo(nissanDataStr);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private static SupportMapFragment mapFragment;

  public SupportMapFragment getMapFragment(){
    // The field is static, so one fragment is created lazily and the same instance is returned to
    // every caller.
    if(mapFragment == null){
      mapFragment = SupportMapFragment.newInstance();
    }

    return mapFragment;
  }

  @Override
  public String getCurrentUserId(){
    // Returns "" when no user id has been stored.
    return SharePreferenceUtils.getInstance(this).getString("userId", "");
  }

  public void setCurCity(String city){
    SharePreferenceUtils.getInstance(this).putString("_cur_city", city);
  }

  public String getCurCity(){
    return SharePreferenceUtils.getInstance(this).getString("_cur_city");
  }


  // ---------------------------皮肤下载 start-------------------
  public String getSkinVer() {
    return mSkinVer;
  }

  public void setSkinVer(String skinVer) {
    mSkinVer = skinVer; // read by getSkinVer and by the next skin check of this process
    // commit writes synchronously, so the new version is on disk before this method returns.
    SharedPreferences.Editor edit = getPrivateSharePreference().edit();
    edit.putString("_skin_version", skinVer);
    edit.commit();
  }

  public String getSkinFolderPath() {
    // getDir creates the private "skin" directory if needed; the path is computed once and cached.
    if (skinFolderPath == null) skinFolderPath = getDir("skin", MODE_PRIVATE).getAbsolutePath();
    return skinFolderPath;
  }

  public String getSplashVer() {
    // Read from preferences on each call, with default "1" when nothing is stored.
    return getPrivateSharePreference().getString("_splash_version", "1");
  }

  public void setSplashVer(String splashVer) {
    SharedPreferences.Editor edit = getPrivateSharePreference().edit();
    edit.putString("_splash_version", splashVer);
    edit.commit();
  }

  public String getGifVer() {
    return getPrivateSharePreference().getString("_gif_version", "1");
  }

  public void setGifVer(String gifVer) {
    SharedPreferences.Editor edit = getPrivateSharePreference().edit();
    edit.putString("_gif_version", gifVer);
    edit.commit();
  }

  /**
   * 该sharepreference不会清除
   *
   * @return
   */
  private SharedPreferences getPrivateSharePreference() {
    // Skin, splash and gif versions are kept in this file, apart from the store behind
    // SharePreferenceUtils.
    return getSharedPreferences(NO_CLEAR_PREFRENCE_NAME, MODE_PRIVATE);
  }
  // ---------------------------皮肤下载 end-------------------



}
