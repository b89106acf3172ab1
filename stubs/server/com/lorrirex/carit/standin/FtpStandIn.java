package com.lorrirex.carit.standin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

/**
 * Stand-in for the log-upload FTP server (203.0.113.10:21 in ftpupload.FtpService): Apache
 * FtpServer (served package) on this machine, with the app's user and a home folder holding the
 * uploadFiles/ folder the upload creates ViewLog/ in.
 */
public class FtpStandIn {

	private FtpServer server;
	private Listener listener;

	public int start(int port, String user, String password, File home) throws FtpException {
		new File(home, "uploadFiles").mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(port);
		listener = listenerFactory.createListener();
		factory.addListener("default", listener);
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(home.getAbsolutePath());
		account.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(account);
		server = factory.createServer();
		server.start();
		return listener.getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop();
		}
	}
}
