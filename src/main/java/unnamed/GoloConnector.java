/*
 * Owns one device link over a TcpClient transport. connect replaces the MessageLoop health thread
 * and requests a connection. send registers the reply parser with ResponseDispatcher, then encodes
 * and writes the packet. disconnect closes the transport and stops the loop. As the transport's
 * callback, onConnectStatus updates connState and relays status to the listener on the main
 * thread, and onSuccess decodes received bytes into a Packet for dispatch; connState and
 * lastSuccessTime are read and written by both this object and the MessageLoop thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvenix.golo.utils.StateCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * golo3设备连接器
 * 处理golo3设备的网络连接相关操作
 * 
 */
public final  class GoloConnector extends SocketCallback{
	SocketClient transport = null; // Socket客户端 始终为TCP连接
	private MessageLoop messageLoop = null; // 检测连接状态的Loop
	private ResponseDispatcher dispatcher = new ResponseDispatcher(); // 响应分发器
	 final Handler mainHandler;
	int connState = 4; // 连接状态 0已连接 1已断开 3连接无效 4未连接
	public int sendCount = 0; // 数据发送次数
	 public SocketCallback listener; // wifi连接 状态回调
	 long lastSuccessTime = 0; // 检测tcp连接用 此变量记录最近一次发送消息的成功时间
	 long timeoutMillis = 10000L; // 检测tcp连接用 超过此时间发送轻量级消息 查询TCP连通状态
	private boolean stopped = false;
	private final Executor executor;
	

	public GoloConnector() {
		transport = new TcpClient(); // 默认使用TCP连接
		sendCount = 0; // 已发送次数统计
		stopped = false; // 启动loop开关
		mainHandler = new Handler(Looper.getMainLooper());
	    executor = new MainThreadExecutor(this);
		transport.setCallback(this); // 设定发送数据包的返回回调

	}

	
	 
	/**
	 * 发送数据包
	 * 
	 * @param packet
	 *            数据包
	 * @param parser
	 *            对应此请求的解析器
	 * @return
	 *            0正常 错误码大于0
	 */
	public final int send(Packet packet, WifiResponseParser parser) {
		int errorCode = 0;
		// The parser is registered before sending so that an early reply can find it. The key is
		// TcpClient.toHex of the request param without its first two characters, built exactly as
		// ResponseDispatcher.dispatch builds it for replies.
		String idHex = TcpClient.toHex(packet.head.getParam()).substring(2);
		dispatcher.register(idHex, parser); // 消息注册
		 errorCode = sendPacket(packet);
		if (errorCode == 0) {
			// Only sends that succeed refresh lastSuccessTime, which MessageLoop compares against
			// timeoutMillis to decide when to probe.
			lastSuccessTime = System.currentTimeMillis();
		}

		return errorCode;
	}

	/**
	 * 初始化启动连接服务
	 * 
	 * @param params
	 *            Socket连接参数
	 * @return 连接结果 0 已经连接 1003 正在连接
	 */
	public final int connect(ConnectParams params) {
		DebugLog.flushLog();
		// 启动已停止的loop或者开启一个新的loop
		if (messageLoop != null) {
			// Any running loop is stopped and dropped, so repeated connect calls leave only one
			// health thread.
			try {
				messageLoop.setRunning(false);
				messageLoop.stop();
				messageLoop = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		stopped = false;
		messageLoop = new MessageLoop(this);
		messageLoop.setRunning(true);
		DebugLog.flushLog();
		messageLoop.start();
		// retCode stays 1003 and a connect request is issued unless the state is 0 and the
		// transport is connected with the same params. In that case the listener is told of
		// success at once and no reconnect happens.
		int retCode = 1003;
		// 查看是否需要重新链接
		if (this.connState == 0 && transport != null
				&& transport.isConnected() && transport.isSameParams(params)) {
			// 如果已连接则不重复执行
			if (!stopped) {
				notifyStatus(0, "connect to golo3 connector success.");
			}
			retCode = 0;

		}
		// 发送连接请求
		if (retCode != 0 && transport != null) {
			transport.connect(params);
		}

		return retCode;

	}

	/**
	 * 关闭连接
	 */
	public final void disconnect() {
		DebugLog.flushLog();
		// stopped keeps onConnectStatus from notifying the listener once disconnect has begun;
		// connect clears it again.
		stopped = true;
		// 断开连接
		if (this.transport != null) {
			transport.disconnect();
		}
		// 清理连接状态
		this.connState = 1;
		// 停止loop
		if (this.messageLoop != null) {
			try {
				Log.d(DebugLog.TAG, " msgCenterLoop.stop()");
				messageLoop.setRunning(false);
				messageLoop.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}

			messageLoop = null;
		}
	}

	/**
	 * 发送数据包
	 * 
	 * @param packet
	 *            数据包
	 * @return
	 *            0正常 错误码大于0
	 */
	private int sendPacket(Packet packet) {
		// 1003 is returned without encoding anything when the transport is null or connState is
		// not 0.
		int errorCode = 1003;
		// 如果tcp连接状态无效 不作处理
		if (transport != null && connState == 0) {
			// 编码数据包
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			try {
				// 发送组装后的二进制包数据
				if (packet.head != null) {
					// The wire order is the 9-byte header, then the body, then only the first
					// status byte. A packet with a null head encodes to an empty array, which is
					// still passed to transport.send.
					packet.head.write(out);
					if (packet.body != null) {
						out.write(packet.body);
					}
					if (packet.status != null) {
						out.write(new byte[] { packet.status[0] });
					}
				}
				byte[] result = baos.toByteArray();
				errorCode = transport.send(result);
				if (errorCode == 0) {
					this.sendCount++;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// SOCKET_CONNECT_ERROR_OUT_IOEXCEPTION marks a failure while encoding or sending.
				errorCode = StateCode.SOCKET_CONNECT_ERROR_OUT_IOEXCEPTION;
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return errorCode;
	}

	@Override
	public final void onSuccess(byte[] b) {
		try {
			if (b == null || b.length <= 0) {
				throw new IOException("byte[] b is null");
			}
	
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));
			// 重新组装二进制包数据
			Packet packet = new Packet();
			packet.head = new MsgHead(); // 消息头
			packet.head.read(dis); // 先处理消息头
			// 再处理消息体和状态码
			int dataLen = TcpClient.hexToInt(packet.head.getDstId()) - 3;
			if (dataLen < 0) {
				dataLen = 0;
			}
			packet.body = new byte[dataLen]; // 消息体
			dis.read(packet.body, 0, packet.body.length);
			dis.read(packet.status, 0, 1);
			dispatcher.dispatch(packet);
	
			dis.close();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	/**
	 * 链接状态改变
	 * 
	 * @param errorCode
	 *            0为连接成功 非0为失败
	 * @param msg
	 *            打印错误信息
	 **/
	@Override
	public final void onConnectStatus(int errorCode, String msg) {
		DebugLog.flushLog();
		// Any nonzero code sets state 4, which ends MessageLoop on its next pass.
		if (errorCode == 0) {
			connState = 0;
		} else {
			connState = 4;
		}
		if (!stopped) {
			notifyStatus(errorCode, msg);
		}

	}

	private void notifyStatus(int errorCode, String msg) {

		// Listener calls always run on the main thread: from other threads they are posted through
		// the executor, and on the main thread they are called directly.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			executor.execute(new ConnectStatusTask(this,errorCode, msg));
		} else {
			if (listener != null) {
				listener.onConnectStatus(errorCode, msg);
			}
		}
	}

	// 不经声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
