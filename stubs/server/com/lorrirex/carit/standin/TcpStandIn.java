package com.lorrirex.carit.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The loopback accept loop the socket stand-ins share: each connection is served on its own
 * daemon thread by {@link #serve(Socket)}.
 */
abstract class TcpStandIn {

	private final String name;
	private final int backlog;
	private ServerSocket serverSocket;

	TcpStandIn(String name, int backlog) {
		this.name = name;
		this.backlog = backlog;
	}

	public int start(int port) throws IOException {
		serverSocket = new ServerSocket(port, backlog, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket s = serverSocket.accept();
					Thread c = new Thread(() -> serve(s), name + "-conn");
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, name);
		t.setDaemon(true);
		t.start();
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		if (serverSocket != null) {
			serverSocket.close();
		}
	}

	abstract void serve(Socket s);
}
