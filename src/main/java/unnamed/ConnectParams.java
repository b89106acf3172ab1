/*
 * Settings for one TCP connect; ConnectThread rejects a blank host or a port below 1024 before
 * connecting.
 */
package unnamed;

public final class ConnectParams {
    /** 主机 */
    public String host = "";
    /** 端口 */
    public int port = 0;
    /** 连接超时 */
    int connectTimeout = 10000;
    /** 读超时 **/
    public int readTimeout = 0;

    @Override
    public final String toString() {
        return "host:" + host + " port:" + port + " connectTimeout:" + connectTimeout + " readTimeout" + readTimeout;
    }
}
