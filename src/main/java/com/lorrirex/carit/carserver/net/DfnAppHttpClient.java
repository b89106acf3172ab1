/*
 * Sends requests to the router service over HTTP and wraps each outcome in a map for callers such
 * as background tasks. Both methods build the endpoint from the ROUTER_IP and ROUTER_PORT config
 * values on every call. They add the same device and app fields to the caller's params map and
 * post a RouterDataParam through HttpClient. The result map carries return_type 0 when the
 * application reports no network, or 2 with the DataResult under return_data once a request has
 * gone out. verifySend also sends the stored USER_ID; when the business code signals an expired
 * user cache, it calls openSend to log in again and repeats its request.
 */
package com.lorrirex.carit.carserver.net;

import android.content.Context;
import android.util.Log;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.carserver.type.ServiceConfigBean;
import com.lorrirex.carit.carserver.utils.DfnappConfig;
import com.lorrirex.common.data.DataResult;
import com.lorrirex.common.data.RouterDataParam;
import com.lorrirex.common.enums.CipherType;
import com.lorrirex.common.log.Logger;
import com.lorrirex.common.mobile.MobileUtil;
import com.lorrirex.common.net.http.HttpClient;
import com.lorrirex.common.update.UpdateManager;

import java.util.HashMap;

public class DfnAppHttpClient {

    private static final String TAG = "DfnAppOpenHttpClient";
    private final Context context;
    private final CarItApplication application;
    
    public DfnAppHttpClient(Context context, CarItApplication application) {
        this.context = context;
        this.application = application;
    }

    /**
     * Sends without a user id and with CipherType.None. The caller's params map is changed in
     * place by the added fields, so reusing that map carries them into later calls. Exceptions
     * from the config, update manager or HttpClient propagate to the caller.
     */
    public HashMap openSend(HashMap<String, Object> params, ServiceConfigBean serviceConfigBean) throws Exception {
        DfnappConfig pvappConfig = DfnappConfig.getAppConfig(context);
        String ip = pvappConfig.get("ROUTER_IP");
        String port = pvappConfig.get("ROUTER_PORT");
        // The URL is rebuilt from config on every call, so a changed router address or port takes
        // effect on the next request without recreating this object.
        String url = "http://" + ip + ":" + port + "/LYAPPServer/WSDLServices";

        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // Connectivity is checked before params are touched, so when offline the params map stays
        // unchanged and only return_type 0 comes back.
        if (application.isNetworkConnected()) {
            params.put("devicetype", String.valueOf(application.getDeviceType().value()));
            params.put("devicetoken", MobileUtil.getDeviceId(context));
            params.put("appname", "DFNAPP");
            params.put("appversion", UpdateManager.getInstance(context).getLocalVersion());
    
            //获取本机的IP地址
            params.put("ipaddress", application.getLocalIpAddress());
            
            // 提交请求
            RouterDataParam dataParam = new RouterDataParam();
            dataParam.setParams(params);
            dataParam.setDefault(true);
    
            dataParam.setCipherType(CipherType.None);
            dataParam.setServerCode(serviceConfigBean.getServerCode());
            dataParam.setFounctionCode(serviceConfigBean.getFunctionCode());
            // 提交请求
            HttpClient hc = new HttpClient(url);
            Log.e("open send debug url", url.toString());
            Log.e("open send debug", dataParam.toString());
            DataResult result = hc.send(dataParam);
    
            // return_type 2 only means a request was sent; callers must still inspect the
            // DataResult error codes.
            resultMap.put("return_type", 2);
            resultMap.put("return_data", result);
        } else {
            resultMap.put("return_type", 0);
        }

        return resultMap;
    }
    
    
    /** Userid作为参数传给路由器，需要验证 */
    public HashMap verifySend(HashMap<String, Object> params, ServiceConfigBean serviceConfigBean) throws Exception {
        // Same setup as openSend, but it sends the USER_ID from config and leaves the cipher type
        // at RouterDataParam's default. The DataResult then picks one of three branches, and all
        // of them report return_type 2.
        DfnappConfig pvappConfig = DfnappConfig.getAppConfig(context);
        String ip = pvappConfig.get("ROUTER_IP");
        String port = pvappConfig.get("ROUTER_PORT");
        String url = "http://" + ip + ":" + port + "/LYAPPServer/WSDLServices";

        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        if (application.isNetworkConnected()) {
            params.put("devicetype", String.valueOf(application.getDeviceType().value()));
            params.put("devicetoken", MobileUtil.getDeviceId(context));
            params.put("appname", "DFNAPP");
            params.put("appversion", UpdateManager.getInstance(context).getLocalVersion());
    
            //获取本机的IP地址
            params.put("ipaddress", application.getLocalIpAddress());
            
            // 提交请求
            RouterDataParam dataParam = new RouterDataParam();
            dataParam.setParams(params);
            dataParam.setDefault(true);
    
            dataParam.setUserId(DfnappConfig.getAppConfig(context).get("USER_ID"));
            dataParam.setServerCode(serviceConfigBean.getServerCode());
            dataParam.setFounctionCode(serviceConfigBean.getFunctionCode());
    
            HttpClient hc = new HttpClient(url);
            Log.e("debug url", url.toString());
            Log.e("debug", dataParam.toString());
            DataResult dataResult = hc.send(dataParam);
            // Any error code other than "0000" is treated as a router connection failure, yet the
            // result is still returned so the caller can see the DataResult.
            if (!"0000".equalsIgnoreCase(dataResult.getErrorCode())) {
                // 路由连接失败
                Logger.e(TAG, "路由连接失败：" + dataResult.toString());
                resultMap.put("return_type", 2);
                resultMap.put("return_data", dataResult);
            } else if ("20010001".equalsIgnoreCase(dataResult.getBusinessErrorCode())) {
                // 路由连接成功，但是缓存数据已经失效
                Logger.e(TAG, "用户缓存已过期：" + dataResult.toString());
                
                // 1.连接登录接口，
                HashMap<String, Object> extand_arams = new HashMap<String, Object>();
                // Re-login sends the stored EAP_LOGINPARAM under the LOGIN key with server code
                // 2001 and function code 20010001. The result map from openSend is not kept, and
                // the retry below runs whatever it held.
                extand_arams.put("LOGIN", DfnappConfig.getAppConfig(context).get("EAP_LOGINPARAM"));
                ServiceConfigBean extand_serviceConfigBean = new ServiceConfigBean("2001", "20010001");
                
                openSend(extand_arams, extand_serviceConfigBean);
                
                // 2.再次重新请求
                HttpClient real_hc = new HttpClient(url);
                // The same dataParam, with the original params and user id, goes out again on a
                // new HttpClient and this result replaces the first. No further expiry check
                // follows, so the retry happens at most once per call.
                DataResult result = real_hc.send(dataParam);
                // **返回头
                resultMap.put("return_type", 2);
                resultMap.put("return_data", result);
    
            } else {
                // 连接成功，返回具体的类型errorcode
                // **返回头
                resultMap.put("return_type", 2);
                resultMap.put("return_data", dataResult);
            }
        } else {
            resultMap.put("return_type", 0);
        }

        return resultMap;
    }

}
