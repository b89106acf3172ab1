/*
 * Asynchronous TCP client. connect() tears down any existing connection and starts a
 * ConnectThread, and the outcome arrives later through the SocketCallback. ReceiveThread then
 * pushes incoming bytes to onSuccess. The socket, streams, flags and thread references are package
 * fields shared with those threads. closeStreams is the single teardown path for connect,
 * disconnect and reset. send writes synchronously on the caller's thread, and static helpers
 * convert between bytes, hex strings and ints.
 */
package unnamed;

import com.renvenix.golo.utils.StateCode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Locale;

public class TcpClient implements SocketClient{

    /**
     * params holds the settings of the last successful connect and stays null until one succeeds.
     */
    ConnectParams params;
    SocketCallback callback;

    /**
     * ConnectThread sets connected and receiving on success; while receiving is true,
     * ReceiveThread keeps looping.
     */
    boolean connected = false;
    DataInputStream input = null;
    DataOutputStream output = null;
    Socket socket = null;
    boolean receiving = false;
    Thread receiveThread = null;

    /**
     * 判断字符串是否为空
     * 
     * @param s 需要判断的字符串
     * @return 是空的就 true
     */
    public static boolean isBlank(String s) {
        boolean b = true;
        if (s != null) {
            // Null, empty, whitespace-only, and the literal text "null" after trimming all count
            // as blank, so " null " is blank.
            if ((s.length() == 0) || (s.trim().equals("")) || (s.trim().equals("null"))) {
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

    public static String toHex(byte[] bytes) {
        if ((bytes == null) || (bytes.length == 0)) {
            DebugLog.closeLog();
            return "";
        }
        String result = "";
        for (byte b : bytes) {
            // Masking with 0xff avoids sign extension, so byte -1 gives "ff" rather than
            // "ffffffff". Single digits are zero-padded, so {0x0A, -1} becomes "0AFF".
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result +=  hex.toUpperCase(Locale.getDefault());
        }

        return result;
    }

    /**
     * 发送数据
     * 
     *            请求数据
     */
    @Override
    public final int send(byte[] data) {
        int status = StateCode.SOCKET_CONNECT_ERROR_OUT_STREAM_NULL;
        // A null output stream means no connect has succeeded, so nothing is written; a completed
        // write returns 0.
        if (this.output != null) {
            status = 0;
            try {
                DebugLog.flushLog();
                output.write(data);
                output.flush();
            } catch (IOException e) {
                status = StateCode.SOCKET_CONNECT_ERROR_OUT_IOEXCEPTION;
                DebugLog.flushLog();
            }
        } else {
            status = StateCode.SOCKET_CONNECT_ERROR_OUT_STREAM_NULL;
        }

        return status;
    }

    /**
     * 发送紧急数据
     */
    public final int sendUrgent() {
        int status = 1003;
        try {
            Socket s = this.socket;
            if (s != null) {
                s.sendUrgentData(0xFF);// 发送1个字节的数据
                status = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }

    /*
     * 是否连接上了
     */
    @Override
    public final boolean isConnected() {
        return this.connected;
    }

    /*
     * 打开连接
     */
    @Override
    public final int connect(ConnectParams p) {
        // Teardown first interrupts any pending ConnectThread, which then returns without touching
        // the client. closeStreams(true) also sleeps 500 ms, so connect blocks the caller for that
        // long.
        closeStreams(true);
        connectThread = new ConnectThread(this, p);
        connectThread.start();

        return 1003;// 还没有连接上
    }

    /*
     * 设置回调函数
     */
    @Override
    public void setCallback(SocketCallback callback) {
        this.callback = callback;
    }

    /**
     * 将十六进制字符串转成字节数组
     * 
     * @param s 需要转化的字符串
     * @return byte[] hex类型
     */
    public static byte[] hexToBytes(String s) {
        byte[] result;
        if ((s == null) || (s.trim().equals(""))) {
            result = null;
        } else {
            // Uppercasing lets lowercase input match the uppercase digit table in hexCharToValue.
            s = s.toUpperCase(Locale.getDefault());
            // Each pair of characters becomes one byte, high nibble first. An odd trailing
            // character is ignored, so "0AF" yields {0x0A}.
            int len = s.length() / 2;
            char[] chars = s.toCharArray();
            result = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                result[i] = (byte) (hexCharToValue(chars[pos]) << 4 | hexCharToValue(chars[(pos + 1)]));
            }
        }
        return result;
    }

    /*
     * 断开连接
     */
    @Override
    public final void disconnect() {
        DebugLog.flushLog();
        closeStreams(true);
    }

    /*
     * 是否连接的参数完全相同
     */
    @Override
    public final boolean isSameParams(ConnectParams p) {
        return this.params.equals(p);
    }

    public static int hexCharToValue(char c) {
        // The position in the digit string is the value, so 'C' gives 12. Lowercase letters are
        // not in the table, which is why callers uppercase first.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 字节转为整型
     * 
     * @param bytes 字节
     * @return 整形结果
     */
    public static int hexToInt(byte[] bytes) {
        String hexStr = toHex(bytes);
        // For example, {0x01, 0x00} becomes "0100" and then 256.
        return Integer.valueOf(hexStr, 16);
    }

    /**
     * 将整数转为字节（十六进制，至少4位）
     * 
     * @param i 整数
     * @return 字节数组
     */
    public static byte[] intToBytes(int i) {
        // The value is padded to at least four hex digits, so 5 becomes "0005" and then {0x00,
        // 0x05}. Negative values give eight digits and four bytes.
        String str = Integer.toHexString(i);
        while (str.length() < 4) {
            str = "0" + str;
        }
        return hexToBytes(str);
    }

    /**
     * ReceiveThread calls this when it stops. Passing false leaves the receiving flag as it is.
     */
    synchronized void reset() {
        DebugLog.flushLog();
        closeStreams(false);
    }

    /**
     * The flags are cleared first so the threads see the client as down. Then the connect thread
     * is interrupted, the receive thread stopped, and the streams and socket closed. Each
     * reference is nulled in finally, even if closing it fails.
     */
    private void closeStreams(boolean exitReceive) {
        String logTitle = DebugLog.TAG;

        DebugLog.flushLog();

        this.connected = false;

        if (exitReceive == true) {
            this.receiving = false;
        }

        if (this.connectThread != null) {

            try {
                this.connectThread.interrupt();
                DebugLog.flushLog();
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                this.connectThread = null;
            }
        }

        if (this.receiveThread != null) {
            
            try {
                this.receiveThread.stop();
                DebugLog.flushLog();
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                this.receiveThread = null;
            }
        }

        if (this.input != null) {
            try {
                this.input.close();
                DebugLog.flushLog();
            } catch (IOException exp) {
                logTitle += exp.getMessage();
                DebugLog.flushLog();
            } finally {
                this.input = null;
            }
        }

        if (this.output != null) {
            try {
                this.output.close();
                DebugLog.flushLog();
            } catch (IOException exp) {
                logTitle += exp.getMessage();
                DebugLog.flushLog();
            } finally {
                this.output = null;
            }
        }

        if (this.socket == null) {

        } else {
            try {
                this.socket.close();

                DebugLog.flushLog();
            } catch (IOException exp) {
                logTitle += exp.getMessage();
                DebugLog.flushLog();
            } finally {
                this.socket = null;
            }
        }

        // Only a full teardown, from connect or disconnect, waits 500 ms; a reset from
        // ReceiveThread does not.
        if (exitReceive == true) {
            try {
                DebugLog.flushLog();
                Thread.sleep(500);
            } catch (InterruptedException exp) {
                logTitle += exp.getMessage();
                DebugLog.flushLog();
            }
        }

        System.gc();

        DebugLog.flushLog();
    }

    /**
     * connectThread is the pending connect attempt, which closeStreams interrupts and clears.
     */
    private Thread connectThread = null;

}
