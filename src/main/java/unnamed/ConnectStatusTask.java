/*
 * Delivers a saved status code and message to the connector's listener, looked up when the task
 * runs; does nothing if no listener is set.
 */
package unnamed;

final class ConnectStatusTask implements Runnable {
	private GoloConnector connector;

	ConnectStatusTask(GoloConnector connector,final int errorCode,
			final String msg) {
		this.connector = connector;
		this.errorCode = errorCode;
		this.msg = msg;
	}
	private final int errorCode;
	private final String msg;
	

	@Override
	public void run() {
		if (connector.listener != null) {
			connector.listener.onConnectStatus(errorCode, msg);
		}
	}

}
