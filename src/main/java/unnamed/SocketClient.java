package unnamed;

public interface SocketClient {

    /**
     * 连接
     * 
     * @param p 连接参数
     */
    public int connect(ConnectParams p);
    

    /**
     * 断开连接
     */
    public void disconnect();

    /**
     * 是否连接上
     */
    public boolean isConnected();

    /**
     * 是否相同的参数
     * 
     * @param p 连接参数
     */
    public boolean isSameParams(ConnectParams p);

    /**
     * 发送数据
     * @param data 要发送的数据
     */
    public int send(byte[] data);


    /**
     * 设置回调函数
     * @param callback socket回调
     */
    void setCallback(SocketCallback callback);
}
