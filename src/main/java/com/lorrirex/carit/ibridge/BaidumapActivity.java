/*
 * Hosts a web carpooling page in a WebView and connects it to native features. onCreate runs
 * initView first (views, stored userId, loading dialog), then initWebView, which needs userId and
 * the session bytes to build the login URL. DetailWebViewClient dismisses the loading dialog when
 * the page finishes or fails; on failure it posts a message to mHandler, which swaps the WebView
 * for a failure text. Page scripts call the annotated methods through the "android" object.
 * selectPicture starts a picker, and onActivityResult shrinks the chosen image to a 640 by 640
 * JPEG and hands it back to the page as Base64 through selectedImg.
 */
package com.lorrirex.carit.ibridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFragmentActivity;
import com.lorrirex.carit.module.navigation.LocationInfo;
import com.lorrirex.carit.net.SocketConstant;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 智慧拼车Activity
 */ 
@SuppressLint("SetJavaScriptEnabled")
public class BaidumapActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private WebView mWebView;
	private ImageButton btBack;
	private TextView tvTitle;
	private LoadingDialog loadingDialog;
	private TextView textview11;//当webView加载连接失败时的提示语
	private final int TIMEOUT = 30 * 1000;
	/**
	 * Message code that mHandler reacts to; any other what value is ignored.
	 */
	private final int TIMEOUT_ERROR = 9527;
	/**
	 * Read from shared preferences in initView and put into the login URL as uname, so initView
	 * must run before initWebView or the URL would carry "null".
	 */
	private String userId ;
	
	//WebView js 选择图片方法 的 选择图片结束后的回调flag
	private static final int REQUEST_PICK = 0;
	//WebView js 选择图片方法  选择的图片集合
	private ArrayList<String> selectedPicture = new ArrayList<String>();

	@JavascriptInterface
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_carpolling);
		initView();
		initWebView();
	}
	//加载失败时显示提示语并隐藏WebView
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created as a field on the main thread, so this runs there; only
			// onReceivedError ever sends this code.
			if (msg.what == TIMEOUT_ERROR) {
				System.out
						.println("===》 收到消息: " + "webView超时");
				textview11.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
			}
		};
	};

	/** 初始化view **/
	private void initView() {
		mWebView = (WebView) findViewById(R.id.webview11);
		btBack = (ImageButton) findViewById(R.id.bt_top_bar_back);
		tvTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		textview11 = (TextView) findViewById(R.id.textview11);
		// Start with the failure text hidden and the page visible; mHandler reverses this after a
		// load error.
		textview11.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);

		btBack.setOnClickListener(this);
		tvTitle.setText("智慧拼车");
		//获取拼车所需的信息
		userId = SharePreferenceUtils.getInstance(this).getString("userId");

		loadingDialog = new LoadingDialog(this);
		// Stays up until DetailWebViewClient dismisses it in onPageFinished or onReceivedError.
		loadingDialog.show();

	}

	/** 初始化WebView **/
	private void initWebView() {
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true); // 显示放大缩小
		// LOAD_NO_CACHE fetches every resource from the network and never from the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");// utf-8编码
		mWebView.setWebViewClient(new DetailWebViewClient());
		
		// Exposes this activity to page scripts as window.android; only methods annotated
		// @JavascriptInterface can be called from the page.
		mWebView.addJavascriptInterface(this, "android");
		try {
			// The base URL can be overridden by a system property, and the SocketConstant.talkID
			// bytes are decoded as UTF-8 and sent as ssid; if this throws, the exception is only
			// printed, nothing is loaded and the loading dialog keeps showing.
			String mUrl = System.getProperty("carit.url.203.0.113.28", "http://203.0.113.28") + "/login?uname="+userId+"&ssid="+new String(SocketConstant.talkID,"utf-8");
			mWebView.loadUrl(mUrl);
		} catch (Exception  e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_top_bar_back:
			// Clears the WebView cache, including disk files, before closing the screen.
			mWebView.clearCache(true);
			mWebView.clearView();
			finish();
			break;

		default:
			break;
		}

	}
	
	/**
	 * 同步Cookie
	 * @param context
	 * @param url  访问网址的url
	 * @param cookies  获取的cookie
	 */
	public void synCookies(Context context, String url, String cookies) {
		// createInstance must come before CookieSyncManager.getInstance, which throws if no
		// instance exists yet.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, cookies);// 这里是设置cookie
		CookieSyncManager.getInstance().sync();
	}

	class DetailWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Dismissing here as well as in onPageFinished keeps the dialog from staying up after
			// a failed load.
			loadingDialog.dismiss();
			Message msg = new Message();
			msg.what = TIMEOUT_ERROR;
			// The view swap is handed to mHandler rather than done inline.
			mHandler.sendMessage(msg);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadingDialog.dismiss();
			// android 获取Cookie
			CookieManager cookieManager = CookieManager.getInstance();
			// Null when the site set no cookies; the log records only whether cookies arrived,
			// never their value.
			String cookieStr = cookieManager.getCookie(url);
			Log.e("devuser", "Cookies = " + (cookieStr != null ? "[received]" : "null"));
			// Writes the cookie string just read back into the CookieManager for the same URL and
			// flushes it.
			synCookies(BaidumapActivity.this, url, cookieStr);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlstr) {
			// 如果url的开头是tel:
			// 就认为是打电话
			if (urlstr.startsWith("tel:")) {
				// For example "tel:12345" opens the dialer pre-filled with 12345; returning true
				// stops the WebView from loading the URL itself.
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + urlstr.substring(4)));
				BaidumapActivity.this.startActivity(intent);
				return true;
			} else {
				// Other URLs go to the default handling, which lets this WebView load them in
				// place.
				return super.shouldOverrideUrlLoading(view, urlstr);
			}
		}
	}

	// 设置回退键可用
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first; only on the first page does it reach the default
		// handling and leave the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog's window from staying attached to a finishing activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * 调用本车的定位信息
     */
	@JavascriptInterface
	public void excuteCustlocOnce(){
		Log.e("调用了", "excuteCustlocOnce");
		// Passes the WebView along with the coordinates held in LocationInfo, unlike
		// excuteCustlocInit.
		LocationInfo.sentToServer(LocationInfo.latitude,LocationInfo.longitude,mWebView);
	}
	
	/**
	 * 发送本车的定位信息
	 */
	@JavascriptInterface
	public void excuteCustlocInit(){
		Log.e("调用了", "excuteCustlocInit");
		// Sends the same coordinates without a WebView, then asks for the location list.
		LocationInfo.sentToServer(LocationInfo.latitude, LocationInfo.longitude);
		LocationInfo.requestLocationList();
	}
	
	
	/**
	 * 调用手机图库，选择图片
	 */
	@JavascriptInterface
	public void selectPicture(View v) {
		// The picker's result arrives in onActivityResult with request code REQUEST_PICK.
		startActivityForResult(new Intent(this, SelectPictureActivity.class), REQUEST_PICK);
		
	}
	/**
	 * 打印web端的log信息
	 */
	@JavascriptInterface
	public void log(String logtext) {
		Log.e("来自webView的log", logtext);
		// Every log line from the page is also shown to the user as a toast.
		ToastUtil.getInstance(BaidumapActivity.this).showToast(logtext);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, and only the first selected path is used; any others in the
		// list are ignored.
		if(resultCode == RESULT_OK ) {
			selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
			Bitmap bitmap = convertToBitmap(selectedPicture.get(0),640,640);
			String imageBase64 = bitmapToBase64(bitmap);
			// Calls the page's selectedImg function, passing the Base64 text as a single-quoted
			// string literal.
			mWebView.loadUrl("javascript:selectedImg('"+imageBase64+"')");
			
		}
		
	}
	/**
     * 将图片读取并缩放为指定大小的bitmap
     */
    public Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置为ture只获取图片大小
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 返回为空
        BitmapFactory.decodeFile(path, opts);
        // After the bounds-only pass, outWidth and outHeight hold the source size and no pixels
        // have been decoded.
        int width = opts.outWidth;
        int height = opts.outHeight;
        float scaleWidth = (float) width / w, scaleHeight = (float) height / h;
        opts.inJustDecodeBounds = false;
        float scale = Math.max(scaleWidth, scaleHeight);
        // The larger ratio is truncated to an int sample factor: a 1920 by 1080 photo scaled to
        // 640 by 640 gives ratios 3.0 and 1.6875, so inSampleSize is 3. An image smaller than 640
        // on both sides gives 0, which the decoder treats as 1.
        opts.inSampleSize = (int)scale;
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
        Bitmap decoded = weak.get();
        // decodeFile returns null when the path can't be decoded, and that null flows on to
        // bitmapToBase64.
        if (decoded == null) {
            return null;
        }
        // Stretches the image to exactly w by h, so its aspect ratio is not kept.
        return Bitmap.createScaledBitmap(decoded, w, h, true);
    }
    
    //把bitmap转换成base64
  	private String bitmapToBase64(Bitmap bitmap) {
  		String result = null;
  		ByteArrayOutputStream baos = null;
  		try {
  			// A null bitmap leaves result null.
  			if (bitmap != null) {
  				baos = new ByteArrayOutputStream();
  				// Quality 30 keeps the Base64 text that goes into the javascript: URL small.
  				bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
  				baos.flush();
  				baos.close();
  				byte[] bitmapBytes = baos.toByteArray();
  				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
  			}
  		} catch (IOException e) {
  			e.printStackTrace();
  		} finally {
  			// Closing a ByteArrayOutputStream has no effect, so closing it again after the try
  			// does nothing further.
  			try {
  				if (baos != null) {
  					baos.flush();
  					baos.close();
  				}
  			} catch (IOException e) {
  				e.printStackTrace();
  			}
  		}
  		return result;

  	}
  	//base64转bitmap
  	private Bitmap base64ToBitmap(String base64Data) {
  		// decodeByteArray returns null when the bytes are not a recognised image.
  		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
  		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  	}

}
