/*
 * Names used when requesting and sending tokens: the Authorization header with its Bearer prefix,
 * the charset name, the qbee.properties resource and the keys read from it (service id, secret,
 * sign type, base URL, auth code lifetime), the code, message and data keys, and a token check
 * failure message.
 */
package im.qingtui.qbee.open.platfrom.base.common.constants;

public class TokenConstants {

    /**
     * Token请求header头名称
     */
    public static final String TOKEN_HEADER_NAME = "Authorization";

    /**
     * 字符串编码-UTF8
     */
    public static final String UTF_8 = "UTF-8";

    /**
     * QBee 配置文件中的key配置
     */
    public static final String SERVICE_ID_PROPERTIES = "service.id";
    /**
     * TokenUtils reads this secret both as a segment inside the auth code and as the key passed to
     * AESUtils.
     */
    public static final String SERVICE_SECRET_PROPERTIES = "service.secret";
    public static final String SIGN_TYPE_PROPERTIES = "sign.type";


    /**
     * qbee.properties properties名称
     */
    public static final String QBEE_PROPERTIES = "qbee.properties";

    /**
     * Token的前缀
     */
    public static final String TOKEN_PREFIX = "Bearer ";

    /**
     * QBee 配置文件中的key配置, 基础域名
     */
    public static final String BASE_URL = "base.url";

    public static final String CODE = "code";

    public static final String MESSAGE = "message";

    public static final String DATA = "data";

    //Token校验错误
    public static final String TOKEN_CHECK_ERROR_MESSAGE = "Token校验失败";

    //AuthCode 时效性
    public static final String AUTH_CODE_TIMELINESS_KEY_PROPERTIES = "auth.code.timeliness.key";
}
