/*
 * Shared error constants: a generic system error code (-1) with its message, a success marker, and
 * code 4444 with a message for a service that is not running.
 */
package im.qingtui.qbee.open.platfrom.base.common.constants;

public class ExceptionConstants {

    /**
     * 通用系统错误码
     */
    public static final int SYSTEM_ERROR_CODE = -1;

    /**
     * 系统异常信息
     */
    public static final String SYSTEM_ERROR_MESSAGE = "系统异常";


    /**
     * 成功
     */
    public static final String SUCCESS = "success";

    /**
     * 服务启动错误码
     */
    public static final int NO_SERVER_CODE = 4444;

    /**
     * 服务启动错误信息
     */
    public static final String NO_SERVER_MESSAGE = "服务未开启";




}
