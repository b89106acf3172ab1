/*
 * Sends WiFi configuration commands to a device over the connector shared through ConnectorHolder,
 * and receives that connector's connection events as its listener. Each public request checks its
 * arguments, then either encodes and sends at once when connectStatus equals
 * SOKCET_CONNECT_SUCCESS, or is stored in pendingCommands while a reconnect starts.
 * onConnectStatus sends the stored commands once a connection succeeds, then passes the status to
 * the SettingsCallBack. buildPacket, encodeStrings and sendPacket turn a command code and its
 * string arguments into a header, a length-prefixed body and an XOR check byte.
 */
package com.renvenix.golo.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.renvenix.golo.message.CmdCode;
import com.renvenix.golo.utils.StateCode;

import unnamed.ConnectParams;
import unnamed.ConnectorHolder;
import unnamed.DebugLog;
import unnamed.GoloConnector;
import unnamed.MsgHead;
import unnamed.Packet;
import unnamed.SocketCallback;
import unnamed.TcpClient;
import unnamed.WifiResponseParser;

/**
 * @ClassName: goloWifiSettings
 * @Description: 通用人对外提供的接口集合类
 * 
 */
public class goloWifiSettings extends SocketCallback {

    /** 连接配置 **/
    private ConnectParams connectionConfig = null;

    /** 连接 **/
    private GoloConnector connection = null;

    /** 连接状态 **/
    private int connectStatus = -1;

    /** 回调接口，向外通知 **/
    public SettingsCallBack callBack;

    /** 同步锁 **/
    private static final Object lock = new Object();

    public goloWifiSettings(SettingsCallBack callBack) {
        this.callBack = callBack;

        // 注册连接监听
        connection = ConnectorHolder.instance;
        // The connector is a shared instance, so connect results go to this object's
        // onConnectStatus, and any later goloWifiSettings replaces this one as listener.
        connection.listener = this;

        // 默认连接参数
        connectionConfig = new ConnectParams();
        // Host and port can be overridden with the system properties carit.golo.host and
        // carit.golo.port. Integer.getInteger falls back to 4567 when the property is absent or
        // not a valid integer.
        connectionConfig.host = System.getProperty("carit.golo.host", "192.168.43.1");
        connectionConfig.port = Integer.getInteger("carit.golo.port", 4567);
        connectionConfig.readTimeout = 10 * 1000;
        // Java runs the field's null initializer before the constructor body, so this list stays
        // in place.
        pendingCommands = new ArrayList();
    }

    public void destroy() {
        if (connection != null) {
            connection.disconnect();
        }
        // A null queue makes queueCommand skip storing and makes onConnectStatus skip replay. It
        // is cleared under the same lock those methods use.
        synchronized (lock) {
            if (pendingCommands != null) {
                pendingCommands = null;
            }
        }
        connection = null;
        // With callBack cleared, later connection events are no longer forwarded.
        callBack = null;
        connectStatus = -1;
    }

    /**
     * 打开wifi开关登录设备
     * 
     * @param serial_no
     */
    public void setWiFiOpenModel(String serial_no) {
        if (TcpClient.isBlank(serial_no))
            throw new IllegalArgumentException("setWiFiOpenModel(String serial_no=" + serial_no + ")");
        // Every public request follows this pattern. Arguments rejected by TcpClient.isBlank raise
        // IllegalArgumentException. A live connection sends at once; otherwise the command is
        // queued and a reconnect begins.
        if (connectStatus == StateCode.SOKCET_CONNECT_SUCCESS) {
            buildPacket(CmdCode.CMD_OPEN_WIFI, serial_no);
        } else {
        	queueCommand(CmdCode.CMD_OPEN_WIFI, serial_no);
        }
    }

    /**
     * 设置wifi 密码
     * 
     * @param serial_no
     */
    public void setWiFiPassword(String serial_no, String password) {
        if (TcpClient.isBlank(serial_no) || TcpClient.isBlank(password))
            throw new IllegalArgumentException("setWiFiPassword(String serial_no=" + serial_no + ",String password="
                    + password + ")");
        if (connectStatus == StateCode.SOKCET_CONNECT_SUCCESS) {
            buildPacket(CmdCode.CMD_SET_WIFI_PASSWORD, serial_no, password);
        } else {
        	queueCommand(CmdCode.CMD_SET_WIFI_PASSWORD, serial_no, password);
        }
    }

    /**
     * 查询wifi 密码
     * 
     * @param serial_no
     */
    public void queryWiFiPassword(String serial_no) {
        if (TcpClient.isBlank(serial_no))
            throw new IllegalArgumentException("queryWiFiPassword(String serial_no=" + serial_no + ")");
        if (connectStatus == StateCode.SOKCET_CONNECT_SUCCESS) {
            buildPacket(CmdCode.CMD_QUERY_WIFI_PASSWORD, serial_no);
        } else {
        	queueCommand(CmdCode.CMD_QUERY_WIFI_PASSWORD, serial_no);
        }
    }

    /**
     * 设置休眠时间
     * 
     * @param serial_no
     */
    public void setWiFiSleepTime(String serial_no, int time) {
        // Negative times are rejected. The time travels as a decimal string so it fits the
        // String[] body of a queue entry, and buildPacket parses it back.
        if (TcpClient.isBlank(serial_no) || time < 0)
            throw new IllegalArgumentException("setWiFiSleepTime(String serial_no=" + serial_no + ",int time=" + time
                    + ")");
        if (connectStatus == StateCode.SOKCET_CONNECT_SUCCESS) {
            buildPacket(CmdCode.CMD_SET_WIFI_SlEEP_TIME, serial_no, time + "");
        } else {
        	queueCommand(CmdCode.CMD_SET_WIFI_SlEEP_TIME, serial_no, time + "");
        }
    }

    /**
     * 查询睡眠时间
     * 
     * @param serial_no
     */
    public void queryWiFiSleepTime(String serial_no) {
        if (TcpClient.isBlank(serial_no))
            throw new IllegalArgumentException("queryWiFiSleepTime(String serial_no=" + serial_no + ")");
        if (connectStatus == StateCode.SOKCET_CONNECT_SUCCESS) {
            buildPacket(CmdCode.CMD_QUERY_WIFI_SLEEP_TIME, serial_no);
        } else{
        	queueCommand(CmdCode.CMD_QUERY_WIFI_SLEEP_TIME, serial_no);
        }
    }

    /**
     * 设置SSID
     * 
     * @param serial_no
     */
    public void setWiFiSSID(String serial_no, String ssid) {
        if (TcpClient.isBlank(serial_no) || TcpClient.isBlank(ssid))
            throw new IllegalArgumentException("setWiFiSSID(String serial_no=" + serial_no + ",String ssid=" + ssid
                    + ")");
        if (connectStatus == StateCode.SOKCET_CONNECT_SUCCESS) {
            buildPacket(CmdCode.CMD_SET_WIFI_SSID, serial_no, ssid);
        } else {
        	queueCommand(CmdCode.CMD_SET_WIFI_SSID, serial_no, ssid);
        }
    }

    /**
     * 设置SSID和 wifi密码
     * 
     * @param serial_no
     */
    public void setWiFiSSIDAndPassword(String serial_no, String ssid, String password) {
        if (TcpClient.isBlank(serial_no) || TcpClient.isBlank(ssid) || TcpClient.isBlank(password))
            throw new IllegalArgumentException("setWiFiSSID(String serial_no=" + serial_no + ",String ssid=" + ssid
                    + ",String password=" + password + ")");
        if (connectStatus == StateCode.SOKCET_CONNECT_SUCCESS) {
            buildPacket(CmdCode.CMD_SET_WIFI_PASSWORD_AND_SSID, serial_no, ssid, password);
        } else {
        	queueCommand(CmdCode.CMD_SET_WIFI_PASSWORD_AND_SSID, serial_no, ssid, password);
        }
    }

    /**
     * 查询SSID
     * 
     * @param serial_no
     */
    public void queryWiFiSSID(String serial_no) {
        if (TcpClient.isBlank(serial_no))
            throw new IllegalArgumentException("queryWiFiPassword(String serial_no=" + serial_no + ")");
        if (connectStatus == StateCode.SOKCET_CONNECT_SUCCESS) {
            buildPacket(CmdCode.CMD_QUERY_WIFI_SSID, serial_no);
        } else {
        	queueCommand(CmdCode.CMD_QUERY_WIFI_SSID, serial_no);
        }
    }

    /**
     * Each entry is a HashMap with "cmdcode" holding the command byte and "body" holding the
     * argument array.
     */
    private List pendingCommands = null;

    /**
     * 缓存命令（同一命令只保留最新一条），并重新连接
     */
    private void queueCommand(byte cmd, String... body) {
        // The lock is static, so every instance shares it.
        synchronized (lock) {
            if (pendingCommands != null) {
                for (Iterator iterator = pendingCommands.iterator(); iterator.hasNext();) {
                    HashMap cmds = (HashMap) iterator.next();
                    // Only one entry per command code is kept. An older entry with the same code
                    // is dropped and the new one is appended at the end, so setting the password
                    // twice while offline sends only the second password.
                    if (cmd == (Byte) cmds.get("cmdcode")) {
                        iterator.remove();
                        break;
                    }
                }
                HashMap cmds = new HashMap();
                cmds.put("cmdcode", cmd);
                cmds.put("body", body);
                pendingCommands.add(cmds);
            }
        }

        // Every queued call restarts the connection. The stored commands are sent from
        // onConnectStatus once success is reported.
        connection.disconnect();
        connection.connect(connectionConfig);
    }

    /**
     * 封装数据包 cmd:命令包+数据包
     */
    private void buildPacket(byte cmdcode, String... body) {
        // get msg head
        MsgHead headMsg = new MsgHead();
        // 本地ID
        headMsg.setSrcId(new byte[] { (byte) 0xf0, (byte) 0xf8 });
        // 0x2f
        byte[] type = new byte[2];
        // The param is the fixed 0x2f followed by the command code, e.g. {0x2f, 0x03} when setting
        // the password.
        type[0] = 0x2f;
        // type
        type[1] = cmdcode;
        headMsg.setParam(type);

        // 发送序号，补足两位十六进制
        String countstr = Integer.toHexString(connection.sendCount);
        // This pads the hex send counter to two digits. sendCount 5 gives "5", then "05", which
        // becomes byte 0x05; sendCount 26 gives "1a" unchanged.
        if (countstr.length() < 2) {
            for (int i = countstr.length(); i < 2; i = countstr.length()) {
                countstr = 0 + countstr;
            }
        }
        byte[] idBytes = TcpClient.hexToBytes(countstr);
        // Only the first converted byte is used, or 0 when hexToBytes returns null.
        headMsg.setCmd(idBytes != null ? idBytes[0] : (byte) 0);

        // The default body is each argument, length-prefixed. Setting the sleep time replaces it
        // below.
        byte[] buffer = encodeStrings(body);
        if (cmdcode == CmdCode.CMD_SET_WIFI_SlEEP_TIME) {// 设置休眠时间
            String serialNo = body[0];
            int sleeptime = Integer.valueOf(body[1]);
            byte[] serialBytes = (serialNo + "\0").getBytes();
            byte[] contentlength = TcpClient.intToBytes(serialBytes.length);
            byte[] sleeptimeBytes = new byte[2];
            // The time is encoded as two bytes, low byte first: 300 becomes 0x2C then 0x01. Only
            // the low 16 bits are encoded.
            sleeptimeBytes[0] = (byte) (sleeptime & 0xff);
            sleeptimeBytes[1] = (byte) ((sleeptime & 0xff00) >> 8);

            // 末尾一个字节，固定为0
            byte[] trailerByte = new byte[1];
            // The layout is the serial's length prefix, the serial with its NUL, two time bytes,
            // then one zero byte. New Java arrays start zeroed, so the trailer needs no write.
            buffer = new byte[contentlength.length + serialBytes.length + sleeptimeBytes.length + trailerByte.length];

            int copyIndex = 0;
            System.arraycopy(contentlength, 0, buffer, copyIndex, contentlength.length);
            copyIndex += contentlength.length;
            System.arraycopy(serialBytes, 0, buffer, copyIndex, serialBytes.length);
            copyIndex += serialBytes.length;
            System.arraycopy(sleeptimeBytes, 0, buffer, copyIndex, sleeptimeBytes.length);
            copyIndex += sleeptimeBytes.length;
            System.arraycopy(trailerByte, 0, buffer, copyIndex, trailerByte.length);
        }

        // The destination id field gets the body length plus 3; a 10-byte body gives 13.
        headMsg.setDstId(TcpClient.intToBytes(buffer.length + 3));
        sendPacket(headMsg, buffer);
    }

    private void sendPacket(MsgHead headMsg, byte[] buffer) {
        byte[] header = headMsg.toBytes();
        // 去掉包头前两个字节
        byte[] cmd = new byte[header.length - 2 + buffer.length];
        // Only header bytes from index 2 onward, plus the body, enter the checksum. The packet
        // still keeps the whole MsgHead.
        System.arraycopy(header, 2, cmd, 0, header.length - 2);
        System.arraycopy(buffer, 0, cmd, header.length - 2, buffer.length);

        // check
        byte check = cmd[0];
        // The check byte is the XOR of every byte: 0x01, 0x02 and 0x04 give 0x07.
        for (int i = 1; i < cmd.length; i++) {
            check = (byte) (check ^ cmd[i]);
        }

        // packet
        Packet packet = new Packet();
        packet.head = headMsg;
        packet.body = buffer;
        packet.status = new byte[] { check };

        goloWifiSettings.class.getSimpleName();
        String msgLog = "send msg:" + TcpClient.toHex(header) + TcpClient.toHex(buffer)
                + TcpClient.toHex(new byte[] { check });
        DebugLog.flushLog();

        // Replies to this packet are handled by a WifiResponseParser bound to this instance.
        connection.send(packet, new WifiResponseParser(this));
    }

    private static byte[] encodeStrings(String... values) {
        byte[] body = null;
        // A null array yields a null body. Callers pass varargs, which always arrive as an array.
        if (values != null) {
            // Each value takes its bytes, one NUL byte and 2 prefix bytes; "AB" takes 5 bytes, a
            // prefix for 3, then 'A', 'B', 0. The copies advance by length.length, so the layout
            // relies on intToBytes giving two bytes. getBytes uses the platform charset, so counts
            // are in bytes, not characters.
            int byteCount = 0;
            for (String value : values) {
                value = value + "\0";
                byte[] tmp = value.getBytes();
                byteCount += tmp.length;
                byteCount += 2;
            }
            int copyIndex = 0;
            body = new byte[byteCount];
            for (String value : values) {
                value = value + "\0";
                byte[] strBytes = value.getBytes();
                byte[] length = TcpClient.intToBytes(strBytes.length);

                System.arraycopy(length, 0, body, copyIndex, length.length);
                copyIndex += length.length;
                System.arraycopy(strBytes, 0, body, copyIndex, strBytes.length);
                copyIndex += strBytes.length;
            }
        }
        return body;
    }

    /**
     * 响应成功
     * 
     * @param data
     */
    @Override
    public void onSuccess(byte[] data) {
    	
    }

    /**
     * 连接状态
     */
    @Override
    public void onConnectStatus(int errorCode, String msg) {
        // connectStatus starts at -1, so requests queue until a success code is stored here. Later
        // requests then send directly.
        this.connectStatus = errorCode;
        if (errorCode == StateCode.SOKCET_CONNECT_SUCCESS) {
            synchronized (lock) {
                if (pendingCommands != null) {
                    // Replay runs in queue order while holding the lock. It removes each entry
                    // after sending, leaving the list empty.
                    for (Iterator iterator = pendingCommands.iterator(); iterator.hasNext();) {
                        HashMap cmds = (HashMap) iterator.next();
                        buildPacket((Byte) cmds.get("cmdcode"), (String[]) cmds.get("body"));
                        iterator.remove();
                    }
                }
            }
        }
        // The status is forwarded after replay, whether or not the connect succeeded.
        if (callBack != null) {
            callBack.onConnectStatus(errorCode, msg);
        }
    }

}
