/*
 * Timing and protocol constants for HTTP calls: a token expiry margin of 600000 ms, three
 * one-minute (60000 ms) client timeouts, the http and https scheme prefixes, and the property key
 * that names the SSL protocol.
 */
package im.qingtui.qbee.open.platfrom.base.common.constants;

public class HttpConstants {

    /**
     * Token失效延时 10分，单位(毫秒)
     */
    public static final long TOKEN_EXPIRE_TIME_DELAY = 10 * 60 * 1000;

    /**
     * 连接超时 1分钟，单位(毫秒)
     */
    public static final int CONNECT_TOME_OUT_TIME = 1 * 60 * 1000;

    /**
     * 请求超时 1分钟，单位(毫秒)
     */
    public static final int CONNECTION_REQUEST_TIME_OUT_TIME = 1 * 60 * 1000;

    /**
     * socket超时 1分钟，单位(毫秒)
     */
    public static final int SOCKET_TIME_OUT_TIME = 1 * 60 * 1000;

    /**
     * http请求前缀
     */
    public static final String HTTP_REQUEST = "http";

    /**
     * Secure counterpart of HTTP_REQUEST.
     */
    public static final String HTTPS_REQUEST = "https";



    /**
     * qbee.properties properties中https协议标识
     */
    public static final String PROTOCOL = "qbee.ssl.protocol";
}
