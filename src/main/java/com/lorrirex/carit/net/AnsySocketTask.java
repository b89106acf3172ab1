/*
 * Sends one request to the server over a new TCP socket on a background thread pool and hands the
 * reply string to a callback through a static handler. Each exchange first fetches a session
 * random number (type 101, function 101, unencrypted), then sends the real request and decodes the
 * reply with that number, then closes the socket. DealPackageHelper builds and parses the packets,
 * and non-success errCodes in replies are also posted to the handler.
 */
package com.lorrirex.carit.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.utils.AppEncryptUtil;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.view.OffLineDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsySocketTask {

	private Context nContext;

	/**
	 * Pool of SocketConstant.THREADNUMBER threads, but loadDataBySocket is synchronized on the
	 * class, so exchanges still run one at a time.
	 */
	private static ExecutorService Threadpool = Executors
			.newFixedThreadPool(SocketConstant.THREADNUMBER);

	public interface BCallback {
		public void bcallback(String temp);
	};

	private static final String TAG = "AnsySocketTask";

	public AnsySocketTask() {
		super();
	}

	/**
	 * Takes type, function, body and encrypt flag from a SocketEntry; like every overload it
	 * returns null and reports only through bCallback.
	 */
	public String loadData(Context context, int socketEntryId,
			final BCallback bCallback) throws Exception, SocketException {
		SocketEntry socketEntry = new SocketEntry(socketEntryId);
		int kType = socketEntry.kType;
		int kFunction = socketEntry.kFunction;
		String jsonStr = socketEntry.jsonStr;
		boolean encrypt = socketEntry.encrypt;
		nContext = context;
		return loadData(context, kType, kFunction, jsonStr, bCallback, encrypt);
	}

	public String loadData(Context context, final int kType,
			final int kFunction, final String jsonStr,
			final BCallback bCallback) throws SocketException {
		return loadData(context, kType, kFunction, jsonStr, bCallback, true);
	}

	public String loadData(Context context, final int kType,
			final int kFunction, final String jsonStr,
			final BCallback bCallback, final boolean encrypt)
			throws SocketException {

		nContext = context;
		Log.e("flow---", jsonStr + "==========");
		// Offline, the callback runs at once on the caller's thread with null.
		if (NetWorkCheck.isNetworkConnected(context)) {
			Threadpool.submit(new Runnable() {
				@Override
				public void run() {
					String recv = null;
					try {
						recv = AnsySocketTask.loadDataBySocket(kType,
								kFunction, jsonStr, encrypt);
					} catch (SocketException e) {
						e.printStackTrace();
						Log.e("AnsySocketTask", String.valueOf(e));
					}
					// Null here means the handshake or I/O failed, or errCode was 10.
					final String callbackStr = (recv == null ? null : new String(
							recv));
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (bCallback != null)
								bCallback.bcallback(callbackStr);
						}
					});
				}
			});
		} else { // 网络不通
			if (bCallback != null)
				bCallback.bcallback(null);
		}
		return null;
	}

	/**
	 * 通过socket访问服务
	 * 
	 * @param jsonStr
	 * @return
	 * @throws SocketException
	 */
	private synchronized static String loadDataBySocket(int kType,
			int kFunction, String jsonStr, boolean encrypt)
			throws SocketException {
		Socket sk = null;
		DataInputStream in = null;
		DataOutputStream out = null;

		String recvMsg = null;
		try {
			SharedPreferences sp = CarItApplication.getInstance()
					.getSharedPreferences("order", Context.MODE_PRIVATE);

			// Preferences can override host and port; a non-numeric port is caught below and
			// yields null.
			String ip = sp.getString("own_ip", SocketConstant.SITE);
			int port = Integer.valueOf(sp.getString("own_ip_port",
					SocketConstant.PORT + ""));

			sk = new Socket(ip, port);
			// A read stalled for over 30 s throws inside doAction, which then returns null.
			sk.setSoTimeout(30000);
			// 得到输入输出流
			in = new DataInputStream(sk.getInputStream());
			out = new DataOutputStream(sk.getOutputStream());
			short random = 0; // 加密用的随机数

			/********** step 1 获取随机数 **********/
			// 调用前准备好 随机数/密钥 ，同一个加密会话过程使用 一个随机数
			String sRand = doAction(101, 101, "", false, random, in, out);
			// Without a handshake reply nothing is sent and null is returned.
			if (sRand != null) {
				JSONObject jsonObj = new JSONObject(sRand);
				random = Short.valueOf(jsonObj.getString("rand"));
				Log.d(TAG, "random from server - " + random);
				/************** step 2 发送请求数据 **************/
				recvMsg = doAction(kType, kFunction, jsonStr, encrypt, random, in,
						out);
				recvMsg = dealResponseJson(recvMsg);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (sk != null)
					sk.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return recvMsg;
	}

	/**
	 * One round trip on an open connection: writes one packet, reads exactly one reply packet and
	 * decodes it with random; any I/O or encoding failure returns null.
	 */
	private static String doAction(int kType, int kFunction, String jsonStr,
			boolean encrypt, short random, DataInputStream in,
			DataOutputStream out) {
		String ret = null;

		if (in != null && out != null) {
			try {
				byte[] bBody = null;
				// New key per packet, carried in the high 4 bits of header byte 9.
				int publicKey = Math.abs(new Random().nextInt()) % 15;

				Log.d(TAG, "kType-" + kType + " kFunction-" + kFunction
						+ " | PublicKey:" + publicKey);

				if (encrypt) {
					// A blank body becomes {"":""} so encryption always gets a JSON object.
					bBody = AppEncryptUtil.encrypt(
							jsonStr == null || "".equals(jsonStr.trim()) ? "{\"\":\"\"}"
									: jsonStr, random, (char) publicKey);
				} else {
					bBody = (jsonStr == null ? "" : jsonStr)
							.getBytes(SocketConstant.ENCODESET);
				}
				byte[] pSend = DealPackageHelper.EncodeMsg(kType,
						kFunction, bBody, 0, bBody.length, encrypt,
						publicKey);
				out.write(pSend, 0, pSend.length);
				out.flush();
				// 接收数据,这里会阻塞
				// 前6个字节决定包长
				byte[] bTemp = new byte[6];
				// The 6-byte front is the sign plus a big-endian total length that includes the
				// front, e.g. 71 header bytes plus a 9-byte body gives 80, leaving 74 to read.
				in.readFully(bTemp);
				int len = bTemp.length;
				int realLen = DealPackageHelper.getIntFromByte(2,
						SocketConstant.PACKAGEFRONTLEN, bTemp);
				// Lengths below the 6 front bytes, including negative values, cannot describe a
				// packet and are rejected.
				if (realLen < len) {
					throw new IOException("invalid package length: " + realLen);
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(bTemp, 0, len);
				byte[] buf = new byte[4096];
				int remaining = realLen - len;
				// read can return fewer bytes than asked, so the loop runs until exactly realLen
				// bytes are buffered.
				while (remaining > 0) {
					int n = in.read(buf, 0, Math.min(buf.length, remaining));
					if (n < 0) {
						throw new EOFException();
					}
					bos.write(buf, 0, n);
					remaining -= n;
				}
				byte[] bRecv = bos.toByteArray();
				// 包解码
				ret = DealPackageHelper.decodeMsg(bRecv, random);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 处理返回的json
	 * 
	 * @param jsonStr
	 * @return
	 */
	private static String dealResponseJson(String jsonStr) {
		String str = null;
		if (jsonStr != null && !jsonStr.trim().equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);

				// Codes "1" to "11" post what 1 to 11; any other non-success code posts what 12
				// with errDesc, and a missing errDesc makes the result null.
				if (jsonObject.has("errCode")
						&& !SocketConstant.SUCCESS_CODE.equals(jsonObject
								.getString("errCode"))) {
					if ("1".equals(jsonObject.getString("errCode"))) {
						handler.sendEmptyMessage(1);
					} else if ("2".equals(jsonObject.getString("errCode"))) {
						handler.sendEmptyMessage(2);
					} else if ("3".equals(jsonObject.getString("errCode"))) {
						handler.sendEmptyMessage(3);
					} else if ("4".equals(jsonObject.getString("errCode"))) {
						handler.sendEmptyMessage(4);
					} else if ("5".equals(jsonObject.getString("errCode"))) {
						handler.sendEmptyMessage(5);
					} else if ("6".equals(jsonObject.getString("errCode"))) {
						handler.sendEmptyMessage(6);
					} else if ("7".equals(jsonObject.getString("errCode"))) {
						handler.sendEmptyMessage(7);
					} else if ("8".equals(jsonObject.getString("errCode"))) {
						handler.sendEmptyMessage(8);
					} else if ("9".equals(jsonObject.getString("errCode"))) {
						handler.sendEmptyMessage(9);
					} else if ("10".equals(jsonObject.getString("errCode"))) {
						handler.sendEmptyMessage(10);
						// Only code 10 withholds the reply; other error replies still reach the
						// callback.
						return null;
					} else if ("11".equals(jsonObject.getString("errCode"))) {
						handler.sendEmptyMessage(11);
					} else {
						Message msg = new Message();
						msg.what = 12;
						msg.obj = jsonObject.getString("errDesc");
						handler.sendMessage(msg);
					}
				}
				str = jsonObject.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return str;
	}

	/**
	 * Uses the looper of the thread that first loads the class and acts only on code 10 (offline
	 * dialog) and 5 (version toast).
	 */
	private static final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				OffLineDialog offLineDialog = OffLineDialog.getInstance();
				offLineDialog.showDialog();
				break;
			case 5:
				ToastUtil.getInstance(CarItApplication.getInstance()).showToast(
						"版本不兼容");
				break;

			default:
				break;
			}

		}

	};
}
