/*
 * Starts a Baidu LocationClient for high-accuracy "bd09ll" fixes with address and heading, and
 * sends location-related JSON requests over one shared AnsySocketTask. laucherLocClient keeps the
 * client it is given in a static field, and closeLocClient later stops that same client, so a
 * launch must come before a close for the close to do anything. Each upload reads the userId from
 * shared preferences, builds a JSON body and calls loadData with code 107 and a second code. The
 * reply is handled later in a callback that checks errCode "0". requestLocationList turns the
 * entries of a reply into system notifications.
 */
package com.lorrirex.carit.module.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.ibridge.MessageNotice;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.StringUtils;
import com.lorrirex.carit.utils.ToastUtil;

import java.net.SocketException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动百度定位，并将用户经纬度、点火信号上传到服务器，获取消息提醒
 */
public class LocationInfo {
    /**
     * Public and static, so every caller shares them; commitFireMessage uploads whatever these
     * hold at call time instead of taking coordinates as parameters.
     */
    public static double latitude; // 当前用户经纬度
    public static double longitude;
    /**
     * In milliseconds: 5 * 1000 = 5000, which is above the 1000 threshold in laucherLocClient, so
     * passing it sets a five-second scan span.
     */
    public static final int DEFAULT_LOCATION_TIME = 5 * 1000; // 获取定位的间隔时间
    private LocationManager locationManager;
    /**
     * Holds the client from the most recent laucherLocClient call; a later launch replaces the
     * client that closeLocClient will stop.
     */
    private  static com.baidu.location.LocationClient mLocationClient = null;
    /**
     * One socket task shared by every upload and query method below.
     */
    public static AnsySocketTask locTask = new AnsySocketTask();
    private BDLocation pointLoc;
    IBinder mBinder;
    boolean mAllowRebind;
    int mStartMode;

    /*
     * 开启定位， 传执行的事件即 接口
     */
    public static void laucherLocClient(Context context, LocationClient locationClient, int time, BDLocationListener myListener) {

        mLocationClient = locationClient;
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        // Only spans above one second are applied; for example, time=5000 asks for a fix every 5
        // s, while the overload's 100 leaves the scan span at the option's default.
        if (time > 1000){
            option.setScanSpan(time);// 设置发起定位请求的间隔时间
    }
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向

        // The options are applied before start() so the started client runs with these settings.
        mLocationClient.setLocOption(option);

        mLocationClient.start();
        // requestLocation is issued only once isStarted reports true; otherwise only a debug line
        // is logged and no fix is requested here.
        if (mLocationClient != null && mLocationClient.isStarted()){
            mLocationClient.requestLocation();}
	      else
            Log.d("LocSDK5", "locClient is null or not started");

    }
/*
 * 开启定位方法 与上面的区别只是方法参数不一样，无更新时间
 * */
public static void laucherLocClient(Context context, LocationClient mLocationClient, BDLocationListener myListener) {
    // 100 is not above 1000, so this overload never sets a scan span.
    laucherLocClient(context, mLocationClient,100, myListener);
}

    /**
     * Instance method acting on the static client, so any instance stops the client shared by the
     * class; it does nothing if no client was launched or the client is already stopped.
     */
    public void closeLocClient() {
        Log.e("tag", "onDestroy");
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    // 定位服务均未开启时打开设置界面
    public void openGPS(Activity context) {
        // The manager is fetched once and then reused on later calls.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        // Returns when either GPS or network location is on; the settings screen opens only when
        // both are off.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager
                .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 0 sends the result back to the calling activity's onActivityResult.
        context.startActivityForResult(intent, 0);
    }
    /*
     * 定位成功后上传位置到服务器 调用接口
     */
    public static void sentToServer(double Lat, double Lon) {
        try {
            // Coordinates are sent as decimal strings, for example Lat 31.2 becomes "31.2".
            JSONObject obj = new JSONObject();
            String userid = SharePreferenceUtils.getInstance(
                    CarItApplication.getInstance()).getString("userId");
            obj.put("userId", userid);// 用户id
            obj.put("longitude", String.valueOf(Lon));
            obj.put("latitude", String.valueOf(Lat) );
            // 4.9E-324 表示定位无效
            if (!String.valueOf(Lon).equals("4.9E-324") && !String.valueOf(Lat).equals("4.9E-324")) {
                Log.e("上传用户位置接口参数", obj.toString());
                // The codes 107 and 4 are passed as they are; the reply arrives later in
                // bcallback, so this method returns before the upload finishes.
                locTask.loadData(CarItApplication.getInstance(), 107, 4, obj.toString(), new AnsySocketTask.BCallback() {
                    @Override
                    public void bcallback(String recvmsg) {
                        // A null reply is only logged; a reply that is not JSON, or that lacks
                        // errCode, throws a JSONException that is caught below.
                        if (recvmsg == null) {
                            Log.e("上传用户位置接口", "返回值空（即只有包头）");
                        } else {
                            Log.e("上传用户位置接口返回值", recvmsg.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(recvmsg);
                                if (jsonObject.getString("errCode").equals("0")) {
                                    Log.e("上传用户位置接口返回值", "上传成功上传成功");
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
            }

        } catch (SocketException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }
    /*
     * 定位成功后上传位置到服务器 调用接口
     */
    public static void sentToServer(double Lat, double Lon,final WebView mWebView) {
        try {
            // This is the same request as the two-argument overload; only the success branch
            // differs.
            JSONObject obj = new JSONObject();
            String userid = SharePreferenceUtils.getInstance(
                    CarItApplication.getInstance()).getString("userId");
            obj.put("userId", userid);// 用户id
            obj.put("longitude", String.valueOf(Lon));
            obj.put("latitude", String.valueOf(Lat) );
            // 4.9E-324 表示定位无效
            if (!String.valueOf(Lon).equals("4.9E-324") && !String.valueOf(Lat).equals("4.9E-324")) {
                Log.e("上传用户位置接口参数", obj.toString());
                locTask.loadData(CarItApplication.getInstance(), 107, 4, obj.toString(), new AnsySocketTask.BCallback() {
                    @Override
                    public void bcallback(String recvmsg) {

                        if (recvmsg == null) {
                            Log.e("上传用户位置接口", "返回值空（即只有包头）");
                        } else {
                            Log.e("上传用户位置接口返回值", recvmsg.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(recvmsg);
                                if (jsonObject.getString("errCode").equals("0")) {
                                    Log.e("上传用户位置接口返回值", "上传成功上传成功调用javascript:anddroidRefresh");
                                    // With errCode "0", the page's anddroidRefresh function is
                                    // called with '1'; any other errCode leaves the page
                                    // untouched.
                                    mWebView.loadUrl("javascript:anddroidRefresh('1')");
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
            }

        } catch (SocketException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }
//    上传点火状态及位置到服务器
    public static void commitFireMessage(){
        // Falls back to "00" when no engine status is stored.
        final    String   fireon  = SharePreferenceUtils.getInstance(CarItApplication
                .getInstance()).getString("engine_status", "00");
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId", SharePreferenceUtils.getInstance(CarItApplication.getInstance()).getString("userId"));
            // Reads the static fields, so the position sent is whatever was last stored there;
            // unlike sentToServer, there is no "4.9E-324" check here.
            obj.put("longitude", String.valueOf(longitude));
            obj.put("latitude", String.valueOf(latitude));
            obj.put("fireOn", fireon);
            Log.d("fire", "上传点火信号：" + obj.toString());
            // Uses the same 107 code as the other requests, with 3 as the second code.
            locTask.loadData(CarItApplication.getInstance(), 107, 3, obj.toString(),
                            new AnsySocketTask.BCallback() {
                                @Override
                                public void bcallback(String recvmsg) {
                                    if (recvmsg == null) {
                                        Log.d("fire", "返回为null");
                                    } else {

                                        try {
                                            JSONObject jsonObject = new JSONObject(recvmsg);
                                            if (jsonObject.getString("errCode").equals("0")) {
                                                Log.d("fire", "成功上传点火信号");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

    }catch (Exception e){
        e.printStackTrace();

    }
    }
    /**
     * 已登录
     * (获取消息提醒)
     */
    public static void requestLocationList() {
        String userId = SharePreferenceUtils.getInstance(CarItApplication.getInstance()).getString(
                "userId");
        // No request is sent when no userId is stored or it is blank.
        if (!StringUtils.isBlank(userId)) {

            try {
                JSONObject obj = new JSONObject();
                obj.put("userId", userId);
                locTask.loadData(CarItApplication.getInstance(), 107, 5, obj.toString(),
                        new AnsySocketTask.BCallback() {
                            @Override
                            public void bcallback(String recvmsg) {
                                if (recvmsg != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(recvmsg);
                                        if (jsonObject.getString("errCode").equals("0")) {
                                            // A reply with errCode "0" but no listInfo shows
                                            // nothing.
                                            if (jsonObject.has("listInfo")) {

                                                JSONArray jsonArray = jsonObject.getJSONArray("listInfo");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject temp = jsonArray.getJSONObject(i);
                                                    // Each msgType from "1" to "3" gets its own prefix
                                                    // and notification id; for example, {msgType:"2",
                                                    // msg:"m"} shows the 点火 prefix plus "m" under id 12,
                                                    // and other types are skipped. An entry missing
                                                    // msgType or msg throws a JSONException, which ends
                                                    // the loop, so later entries are not shown.
                                                    if (temp.getString("msgType").equals("1")) {
                                                        MessageNotice.showNotification(CarItApplication
                                                                        .getInstance(),
                                                                "取消订单：" + temp.getString("msg"), 11);
                                                    }
                                                    if (temp.getString("msgType").equals("2")){
                                                        MessageNotice.showNotification(CarItApplication
                                                                        .getInstance(),
                                                                "点火：" + temp.getString("msg"), 12);
                                                    }
                                                    if (temp.getString("msgType").equals("3")){
                                                        MessageNotice.showNotification(CarItApplication
                                                                        .getInstance(),
                                                                "距离：" + temp.getString("msg"), 13);
                                                    }
                                                }
                                            }

                                        } else if (jsonObject.getString("errCode").equals("107005001")) {
                                            // Shown only for this one errCode; every other
                                            // non-zero code is ignored without notice.
                                            ToastUtil.getInstance(CarItApplication.getInstance()).showToast("尊敬的乘客你好，车主没有上传坐标，请即时提醒车主上传位置信息!");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
