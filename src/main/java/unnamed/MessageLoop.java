/*
 * A background thread that runs while the connector reports state 0. It probes the link through
 * TcpClient.sendUrgent whenever the last successful send is older than timeoutMillis, rechecking
 * every five seconds. A failed probe sets state 3; states 3 and 4 end the loop, and
 * setRunning(false) wakes the wait so the thread exits.
 */
package unnamed;

final class MessageLoop extends Thread {
	private boolean running = true; // 运行标志
	private Object lock = new Object(); // 同步锁
	private GoloConnector connector;
	
	MessageLoop(GoloConnector connector){
		
		this.connector = connector;
	}

	/**
	 * 检测Socket连通性 已连接且超过超时时间未成功发送时 发送一次检测包 每5000ms检查一次
	 */
	@Override
	public final void run() {
		 while (running) {
			 int currState =  connector.connState;
			// <1>周期查询设备检查是否通讯超时
			DebugLog.resetLog();

			if (currState == 0) {
				// 查看并检查是否需要发送数据包
				long curTime = System.currentTimeMillis();
				// Zero means nothing has been sent yet, so the first pass probes at once. With the
				// 10000 ms default, a last success 12000 ms ago also triggers a probe.
				if (connector.lastSuccessTime == 0
						|| (curTime - connector.lastSuccessTime) > connector.timeoutMillis) {
					if (currState == 0) {
						// 发送一次检测包 查询TCP连通状态
						int errorCode = ((TcpClient) connector.transport).sendUrgent();
						if (errorCode == 0) {
							connector.connState = 0;
						} else {
							// 明确直接断开连接
							connector.connState = 3;
							// 跳出检测循环
							running = false;
						}
					}
				}
			} else if (currState == 3
					|| currState == 4) {
				// 跳出检测循环
				running = false;
			}

			synchronized (lock) {
				try {
					// 检测间隔 5000ms
					lock.wait(5 * 1000);
					// 配合退出消息更新线程
					if(!running){
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置运行标志
	 */
	public final void setRunning(boolean running) {
		this.running = running;
		if (!running) {
			// 防止其正在等待锁 唤醒一下
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}
}
