/*
 * Relative request paths for the token endpoints: fetch, automatic refresh, forced refresh and
 * check.
 */
package im.qingtui.qbee.open.platfrom.base.common.constants;

public final class UrlConstants {

    /**
     *  获取Token的请求路径
     */
    public static final String GET_TOKEN_URL = "/token";

    /**
     * 刷新Token的请求路径
     */
    public static final String REFRESH_TOKEN_URL = "/auto/refresh";

    /**
     * 强制刷新Token的请求路径
     */
    public static final String FORCE_REFRESH_TOKEN_URL = "/force/refresh";

    /**
     * 校验Token的请求路径
     */
    public static final String CHECK_TOKEN_URL = "/check";


    /**
     * Throws even when reached by reflection, so no instance can ever be created.
     */
    private UrlConstants() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
