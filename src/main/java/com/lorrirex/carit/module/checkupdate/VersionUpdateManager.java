/*
 * Checks a server for a newer app version, and can download and install the new APK. update()
 * sends a CHECK_VERSION request through AnsySocketTask and compares the returned versionNo with
 * the installed versionCode. When the server version is higher, it shows a choice dialog whose
 * confirm button starts UpdateService. showDownloadDialog shows a progress bar and starts a worker
 * thread that saves downloadUrl to CAR_IT_APP/venucia.apk. That thread reports progress to
 * mHandler, which updates the bar and launches the installer when the download ends, so
 * downloadUrl must be set before the download starts.
 */
package com.lorrirex.carit.module.checkupdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.AppVersionInfoClass;
import com.lorrirex.carit.utils.JsonUtil;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.utils.cropimage.ImageCachePathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateManager {
	private ProgressDialog mProgressDialog;
	private Context mContext;
	/**
	 * Set by the download thread and read by mHandler on its own thread, as a percentage from 0 to
	 * 100.
	 */
	private int progress;
	/**
	 * Volatile so that a cancel set by the dialog's button on the UI thread is seen by the
	 * download loop on the worker thread.
	 */
	private volatile Boolean clickCancle = false;
	private Button button01, button02, button_cancle;
	private String savePath;
	private String downloadUrl;
	private LayoutInflater inflater;
	private ProgressBar mProgressBar;
	private Dialog showProgressDialog;
	private final int DOWNLOAD = 1;
	private final int DOWNLOAD_FINISHED = 2;
	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates it, so this
	 * object must be constructed on the UI thread for the bar and installer calls to run there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				Log.d("zhu", "目前进度条progress值是：" + progress);
				mProgressBar.setProgress(progress);
				break;

			case DOWNLOAD_FINISHED:
				Log.d("zhu", "现在已经下载完毕了。。。。。");
				// This message is sent only when the stream reaches its end; a cancelled download
				// never reaches the installer.
				installApk();
				break;
			default:
				break;
			}
		}

	};

	public VersionUpdateManager(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	protected void installApk() {

		// The file name must match the one MyRunnable writes.
		File mfile = new File(savePath, "venucia.apk");
		if (mfile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Uri.fromFile(File file)将File转换成Uri
			intent.setDataAndType(Uri.fromFile(new File(mfile.toString())),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}

	/**
	 * Precondition: showDownloadDialog must already have set showProgressDialog and mProgressBar,
	 * because the worker uses both.
	 */
	public void downLoadApk() {
		Log.d("zhu", "线程准备开启》》》downLoadApk");
		MyRunnable myRunnable = new MyRunnable();
		Thread t1 = new Thread(myRunnable);
		t1.start();
	}

	/**
	 * 给出完整的文件路径名
	 * 
	 * @param ctx
	 * @return
	 */
	private static String fullAPKPath(Context ctx) {
		return ImageCachePathUtil.getImageCachePath(ctx);
	}

	class MyRunnable implements Runnable {
		@Override
		public void run() {
			try {
				Log.d("zhu", "线程已经开启，已进入线程中》》》MyRunnable");
				// If external storage is not mounted, nothing is downloaded and the thread goes
				// straight to dismissing the dialog.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdcardPath = Environment.getExternalStorageDirectory()
							+ "/";
					savePath = sdcardPath + "CAR_IT_APP";

					Log.d("zhu", "存储卡路径>>>" + savePath);
					Log.d("zhu", "1111111111" + downloadUrl);
					URL url = new URL(downloadUrl);

					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					InputStream is = null;
					FileOutputStream out = null;
					try {
					connection.connect();
					// 获取文件大小
					int length = connection.getContentLength();
					Log.d("zhu", "获取apk文件大小>>>" + length);
					// 创建输入流
					is = connection.getInputStream();

					File file = new File(savePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File mfile = new File(savePath, "venucia.apk");
					out = new FileOutputStream(mfile);
					byte[] by = new byte[1024];
					int len = 0;
					int progressNum = 0;
					// The cancel flag is tested only after each chunk is written, so cancelling
					// leaves a partial file and sends no finish message.
					do {
						len = is.read(by);
						// For example, with a length of 2048, the first 1024-byte read gives
						// progressNum 1024 and a progress of 50. The final read of -1 is added
						// too, but the len > 0 check skips the percentage step for it.
						progressNum = progressNum + len;
						if (length > 0 && len > 0) {
							progress = (int) (((float) progressNum / length) * 100);
						}
						mHandler.sendEmptyMessage(DOWNLOAD);
						// 判断是否到了最后一位
						if (len <= 0) {
							mHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
							break;
						}
						// 写入到文件中
						out.write(by, 0, len);
					} while (!clickCancle);
					} finally {
						// The nested finally closes the input stream and disconnects even if
						// closing the output stream throws.
						try {
							if (out != null) {
								out.close();
							}
						} finally {
							if (is != null) {
								is.close();
							}
							connection.disconnect();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed download deletes the partial APK. The toast is posted to mHandler so
				// that it is shown on that handler's thread.
				if (savePath != null) {
					new File(savePath, "venucia.apk").delete();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.getInstance(mContext).showToast("更新包下载失败");
					}
				});
			}
			// This line is reached after a completed, cancelled or caught-failure download.
			showProgressDialog.dismiss();
		}

	}

	/**
	 * 提示有新版本，选择是否更新
	 */

	private void showDialg() {

		// The custom layout is set after show(), because showing an AlertDialog installs its
		// default content first.
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.create();

		alertDialog.show();
		final Window window = alertDialog.getWindow();
		window.setContentView(R.layout.show_choice_dialog);

		window.setGravity(Gravity.CENTER);

		button01 = (Button) window.findViewById(R.id.bt_dialog_button01);
		button02 = (Button) window.findViewById(R.id.bt_dialog_button02);

		button01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		// The confirm button hands the update to UpdateService instead of the download code in
		// this class.
		button02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				Intent intent = new Intent(mContext, UpdateService.class);
				mContext.startService(intent);

			}
		});

	}

	/**
	 * The progress bar is looked up before downLoadApk runs, so DOWNLOAD messages always find
	 * mProgressBar assigned.
	 */
	protected void showDownloadDialog() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);

		// 构造inflaer解释器
		View view = inflater.inflate(R.layout.sofeupdate_progressbar, null);

		mProgressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);

		// 提示框内容
		dialog.setTitle("新的版本正在下载").setView(view)
				.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("zhu", "下载进度条显示》》》showDownloadDialog");
						dialog.dismiss();
						// 将变量赋值为true，退出该下载线程。
						clickCancle = true;
					}

				});

		// 生成dialog提示框
		showProgressDialog = dialog.create();
		// 显示dialog
		showProgressDialog.show();
		// 去下载apk文件的路径
		downLoadApk();
	}

	/**
	 * A from value of 1 marks a user-started check: it shows a waiting dialog and reports "already
	 * latest". Other values check silently, except for the new-version dialog and server error
	 * messages.
	 */
	public void update(int from) {

		AppVersionInfoClass appversion = AppVersionInfoClass.getInstance();
		// The request fields are set on the shared AppVersionInfoClass instance before loadData
		// sends it.
		appversion.setAppNo("VENUCIAAPP");
		appversion.setDeviceType("1");
		if (from == 1) {
			mProgressDialog = ProgressDialog.show(mContext, "版本更新检查",
					"正在获取最新版本信息", false, true);
		}
		AnsySocketTask checkVesion = new AnsySocketTask();
		try {
			checkVesion.loadData(mContext, SocketEntry.CHECK_VERSION,
					new AnsySocketTask.BCallback() {
						@Override
						public void bcallback(String recvmsg) {
							if (from == 1) {
								mProgressDialog.cancel();
							}
							if (JsonUtil.isJson(recvmsg)) {
								try {
									JSONObject obj = new JSONObject(recvmsg);
									String errCode = obj.getString("errCode");
									String errdesc = obj.getString("errDesc");
									Log.d("zhu", recvmsg.toString());

									if (errCode.equals("0")) {
										String versionNo = obj.getString("versionNo");
										downloadUrl = obj.getString("downloadAddr");
										CarItApplication.setDownloadPath(downloadUrl);
										int verNo = Integer.valueOf(versionNo);
										int versonCode = getMyVerson(mContext);
										Log.d("zhu", "版本号：" + verNo + "***"
												+ "下载地址：" + downloadUrl);
										// For example, a server versionNo of "12" against an
										// installed code of 11 with a non-empty address offers the
										// update. A value of 11, or an empty address, counts as no
										// update.
										if (verNo > versonCode
												&& !TextUtils
														.isEmpty(downloadUrl)) {
											// 版本更新，升级软件
											CarItApplication.isHaveVersion = true;
											showDialg();
										} else {
											CarItApplication.isHaveVersion = false;
											if (from == 1) {
											// 已是最新版本
											ToastUtil.getInstance(mContext)
													.showToast("你的版本已经是最新的");
											}
										}
									} else {
										// A non-zero errCode shows the server's own errDesc text.
										ToastUtil.getInstance(mContext)
												.showToast(errdesc);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取当前应用版本，对应服务器上查询版本比较
	 * 
	 * @param context
	 * @return 当前应用的版本号
	 */
	private int getMyVerson(Context context) {
		// The value stays 0 if the package lookup throws, so any positive server version then
		// counts as newer.
		int versionCode = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionCode = info.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * 检查是否有有效的互联网连接
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	NotificationManager manager;
	boolean returnFlag;

}
