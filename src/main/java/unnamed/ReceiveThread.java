/*
 * Reads a connected TcpClient's input stream in a loop and hands each burst of bytes to the
 * callback's onSuccess. A burst is gathered in 1024-byte reads until a read fills less than the
 * buffer and nothing more is available. Three consecutive empty or end-of-stream reads, or any
 * IOException, stop the loop and report a failure status. On exit, the thread resets the client
 * only if it is still the client's current receive thread.
 */
package unnamed;

import com.renvenix.golo.utils.StateCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class ReceiveThread extends Thread
{
    private TcpClient client;

    ReceiveThread(TcpClient s) {
        this.client = s;
    }

    @Override
    public final void run() {
        boolean quit = false;

        String debug = DebugLog.TAG;

        DebugLog.flushLog();

        int readErrorCount = 0;
        while (true) {
            // closeStreams(true) clears receiving on disconnect or reconnect, which ends the loop
            // before the next read.
            if (this.client.receiving == false) {
                break;
            }
            ByteArrayOutputStream bAOS = new ByteArrayOutputStream();
            try {
                int len = 0;
                int size = 1024;
                byte[] buf = new byte[size];
                byte[] resultData = null;
                do {
                    if (this.client.input != null) {
                        debug = "recv read stream begin . len = " + len;
                        DebugLog.flushLog();
                        synchronized (client.input) {
                            len = this.client.input.read(buf, 0, size);
                        }
                        debug = "recv read stream end . len = " + len;
                        DebugLog.flushLog();
                    }
                    else {
                        // A null stream counts as a failed read, so a torn-down client ends the
                        // loop after three passes.
                        len = -1;
                    }
                    if (len > 0) {
                        readErrorCount = 0;
                        bAOS.write(buf, 0, len);
                    } else {
                        readErrorCount++;
                    }
                } while (((len >= size) || (this.client.input == null) || (this.client.input.available() != 0)) && (len > 0));
                debug = "recv readErrorCount = " + readErrorCount;
                DebugLog.flushLog();
                // readErrorCount survives across passes and resets on any read that returns bytes,
                // so only three failures in a row trip this.
                if (readErrorCount >= 3) {
                    this.client.receiving = false;
                    if (this.client.callback != null) {
                        synchronized(this.client.callback)
                        {
                            this.client.callback.onConnectStatus(StateCode.SOCKET_CONNECT_FIAL, "CONNECT_ERROR_SERVER_DIS");
                        }
                    }
                    DebugLog.flushLog();
                    quit = true;
                } else {
                    // Bytes gathered before a failed read in the same pass are still delivered
                    // while the limit is not reached; an empty array is not delivered.
                    resultData = bAOS.toByteArray();
                    if ((resultData != null) && (resultData.length > 0) && (this.client.callback != null)) {
                        DebugLog.flushLog();
                        this.client.callback.onSuccess(resultData);
                    }
                    bAOS.close();
                }
            } catch (IOException exp) {
                debug = "net recv Thread exception :" + exp.toString() + exp.getMessage();
                DebugLog.flushLog();

                this.client.receiving = false;
                if (this.client.callback != null) {
                    synchronized(this.client.callback)
                    {
                        this.client.callback.onConnectStatus(StateCode.SOCKET_READ_DATA_FIAL, "net input exception");
                    }
                }
                quit = true;
            } finally {
                try {
                    if (bAOS != null) {
                        bAOS.close();
                    }
                } catch (IOException exp) {
                    exp.printStackTrace();
                }
            }

            if (quit == true) {
                break;
            }
        }

        DebugLog.flushLog();

        // The client may already point at a newer receive thread; this check stops an older thread
        // from tearing down a newer connection.
        if (this.equals(this.client.receiveThread) == true) {
            this.client.reset();
        }
    }
}
