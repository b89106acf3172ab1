/*
 * Wraps one blocking java.net.Socket to a fixed host and port, with read and connect timeouts set
 * at construction. A caller builds it, calls connect once, then writes with send or the raw output
 * stream and reads with receive, which loops until the peer ends the stream. close sets a volatile
 * flag that the unsynchronized connect, send and receive check first, so after close they throw
 * SocketException.
 */
package com.lorrirex.common.net.tcp;

import com.lorrirex.common.core.Action;
import com.lorrirex.common.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

public class TcpClient {

    private static final String TAG = "TcpClient";

    private static final int DEFAULT_SO_TIMEOUT = 20 * 1000;

    private static final int DEFAULT_CONNECT_TIMEOUT = 20 * 1000;

    /**
     * 8 * 1024 = 8192 bytes; used as the socket receive buffer size and as the read chunk when
     * receive gets blockSize 0.
     */
    private static final int RECV_BUFFER_SIZE = 8 * 1024;

    /**
     * Guards only the blocking connect call, not this, so synchronized methods such as close are
     * not held up while a connect is pending.
     */
    private final Object mConnectLock = new Object();
    private final Socket mSocket;

    private volatile boolean mClosed = false;

    private SocketAddress mAddress;
    private int mSoTimeout = 0;
    private int mConnectTimeout = 0;

    public TcpClient(String remoteHostname, int remotePort, int soTimeout, int connectTimeout) {
        if (soTimeout < 0) {
            throw new IllegalArgumentException("soTimeout < 0");
        }

        if (connectTimeout < 0) {
            throw new IllegalArgumentException("connectTimeout < 0");
        }

        // Zero for either timeout passes the checks above; for java.net.Socket zero means wait
        // without limit.
        mAddress = new InetSocketAddress(remoteHostname, remotePort);
        mSoTimeout = soTimeout;
        mConnectTimeout = connectTimeout;

        mSocket = new Socket();

    }

    public TcpClient(String remoteHostname, int remotePort) {
        this(remoteHostname, remotePort, DEFAULT_SO_TIMEOUT, DEFAULT_CONNECT_TIMEOUT);
    }

    public TcpClient(String remoteHostname, int remotePort, int soTimeout) {
        this(remoteHostname, remotePort, soTimeout, DEFAULT_CONNECT_TIMEOUT);
    }

    public void connect() throws IOException {
        if (mClosed) {
            throw new SocketException("TcpClient is closed.");
        }

        if (mSocket.isConnected()) {
            throw new SocketException("TcpClient is connected.");
        }

        mSocket.setSoTimeout(mSoTimeout);
        mSocket.setReceiveBufferSize(RECV_BUFFER_SIZE);

        synchronized (mConnectLock) {
            mSocket.connect(mAddress, mConnectTimeout);
        }
    }

    public synchronized void setSoTimeout(int soTimeout) throws SocketException {
        mSocket.setSoTimeout(soTimeout);
        mSoTimeout = soTimeout;
    }

    public synchronized boolean isConnected() {
        // A java.net.Socket keeps reporting connected after it is closed, so the flag is checked
        // first.
        return mClosed ? false : mSocket.isConnected();
    }

    public synchronized boolean isClosed() {
        return mClosed ? true : mSocket.isClosed();
    }

    public synchronized void close() {
        mClosed = true;

        if (!mSocket.isClosed()) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Logger.v(TAG, "", e);
            }
        }
    }

    public synchronized InputStream getInputStream() throws IOException {
        if (mClosed) {
            throw new SocketException("TcpClient is closed.");
        }
        return mSocket.getInputStream();
    }

    public synchronized OutputStream getOutputStream() throws IOException {
        if (mClosed) {
            throw new SocketException("TcpClient is closed.");
        }

        return mSocket.getOutputStream();
    }

    public void send(byte[] data) throws IOException {
        if (mClosed) {
            throw new SocketException("TcpClient is closed.");
        }

        if (data == null) {
            throw new IllegalArgumentException("data is null");
        }

        mSocket.getOutputStream().write(data);
    }

    public void receive(Action.One<byte[]> callback) throws IOException {
        receive(RECV_BUFFER_SIZE, callback);
    }

    public void receive(int blockSize, Action.One<byte[]> callback) throws IOException {
        if (mClosed) {
            throw new SocketException("Socket is closed.");
        }

        if (blockSize < 0) {
            throw new IllegalArgumentException("blockSize < 0");
        }

        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }

        InputStream in = mSocket.getInputStream();

        // blockSize 0 means collect everything until end of stream and invoke callback once; a
        // positive size delivers each read as its own array. Reads of 3 then 5 bytes give callback
        // a 3-byte and then a 5-byte array in block mode, or one 8-byte array at the end in
        // collect mode.
        final byte[] buffer = new byte[blockSize == 0 ? RECV_BUFFER_SIZE : blockSize];
        byte[] totalBuffer = null;
        int totalLen = 0;

        while (true) {
            int len = in.read(buffer);
            // In collect mode callback receives null if the stream ended before any byte arrived.
            // A read timeout throws out of the loop instead of reaching here.
            if (len == -1) {

                if (blockSize == 0) {
                    callback.invoke(totalBuffer);
                    totalBuffer = null;
                }

                return;
            }

            if (blockSize != 0) {
                byte[] tempBuffer = new byte[len];
                System.arraycopy(buffer, 0, tempBuffer, 0, len);

                callback.invoke(tempBuffer);
                tempBuffer = null;
                continue;
            }

            // Grows totalBuffer by exactly len on each read, copying the old bytes first, so its
            // length always equals totalLen; e.g. totalLen 3 plus len 5 makes a new 8-byte array
            // with the new bytes at offset 3.
            byte[] tempBuffer = totalBuffer;
            totalBuffer = new byte[totalLen + len];

            if (tempBuffer != null) {
                System.arraycopy(tempBuffer, 0, totalBuffer, 0, totalLen);
                tempBuffer = null;
            }

            System.arraycopy(buffer, 0, totalBuffer, totalLen, len);
            totalLen += len;
        }
    }
}
