package unnamed;

public abstract class SocketCallback {

    /**
     * 返回数据
     * 
     * @param data 收到的数据
     */
    public abstract void onSuccess(byte[] data);

    /**
     * 返回连接状态
     * 
     * @param code 状态码
     * @param msg  状态信息
     */
    public abstract void onConnectStatus(int code, String msg);
}
