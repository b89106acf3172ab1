/*
 * Performs one TCP connect for a TcpClient on a background thread. It validates the params and
 * opens a socket and streams into the client's shared fields. On success it marks the client
 * connected and starts a ReceiveThread to read from it. The result is reported to the client's
 * callback as a status code, on both success and failure.
 */
package unnamed;

import com.renvenix.golo.utils.StateCode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

final class ConnectThread
extends Thread
{
    private TcpClient client;
    private final ConnectParams params;

    ConnectThread(TcpClient client, ConnectParams params) {
        this.client = client;
        this.params = params;
    }

    @Override
    public final void run() {
        int status = StateCode.SOCKET_CONNECT_FIAL;

        String debug = DebugLog.TAG;
        // Bad parameters report the generic failure status and return before any socket is
        // created.
        if ((this.params == null) || (TcpClient.isBlank(this.params.host)) || (this.params.port < 1024)) {
            debug += "startConnect() param  error." + (this.params != null ? this.params.toString() : "null");
            DebugLog.flushLog();
            if (this.client.callback != null) {
                this.client.callback.onConnectStatus(status, "error code info");
            }
            return;
        }

        // The socket is stored on the client before connecting, so closeStreams can close it while
        // the attempt is still blocked.
        this.client.socket = new Socket();
        try {
            // A read timeout of 0, the default, lets reads block without limit; the connect itself
            // is bounded by connectTimeout in milliseconds.
            client.socket.setSoTimeout(params.readTimeout);
            InetAddress hostIP = InetAddress.getByName(this.params.host);
            SocketAddress sa = new InetSocketAddress(hostIP, this.params.port);
            this.client.socket.connect(sa, this.params.connectTimeout);

            // Streams are assigned only after connect returns, so send and ReceiveThread see null
            // until then.
            this.client.input = new DataInputStream(this.client.socket.getInputStream());
            this.client.output = new DataOutputStream(this.client.socket.getOutputStream());

            status = StateCode.SOKCET_CONNECT_SUCCESS;
        } catch (UnknownHostException exp) {
            exp.printStackTrace();

            status = StateCode.SOCKET_CONNECT_ERROR_HOST_INVALID;
            debug += "connect(String[] url) connect error. socket host: " + this.params.host + "port: " + this.params.port;
            DebugLog.flushLog();
        } catch (IOException exp) {
            exp.printStackTrace();

            status = StateCode.SOCKET_CONNECT_FIAL;
            debug += "connect(String[] url) connect error. socket host: " + this.params.host + "port: " + this.params.port;
            DebugLog.flushLog();
        }

        // A disconnect or a newer connect has interrupted this attempt; it leaves the client alone.
        if (isInterrupted()) {
            return;
        }

        // A zero status counts as success. The receiving flag is set before the receive thread
        // starts because that thread's loop exits at once while receiving is false.
        if (status == 0) {
            this.client.receiving = true;
            this.client.connected = true;
            // Params are recorded only on success, and isSameParams compares against them later.
            this.client.params = this.params;

            this.client.receiveThread = new ReceiveThread(this.client);
            this.client.receiveThread.start();

            debug += "connect() connect to remote Server succesful. " + this.params.toString();
            DebugLog.flushLog();
        }

        if (this.client.callback != null) {
            this.client.callback.onConnectStatus(status, "error code info");
        }
    }
}
