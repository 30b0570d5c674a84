/*
 * Runtime exception for failed requests. Its int code comes from the platform's reply when built
 * from a BaseResult, and is the shared system error code when only a message is given.
 */
package im.qingtui.qbee.open.platfrom.base.common.exception;

import im.qingtui.qbee.open.platfrom.base.common.constants.ExceptionConstants;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseResult;

import lombok.Getter;

/**
 * 请求失败异常, 未给出返回码时为通用系统错误码
 */
@Getter
public class IllegalRequestException extends RuntimeException {

    private final int code;

    public IllegalRequestException(String message) {
        // Passes a null cause so both message constructors set the system error code in one place.
        this(message, null);
    }

    public IllegalRequestException(String message, Throwable cause) {
        super(message, cause);
        this.code = ExceptionConstants.SYSTEM_ERROR_CODE;
    }

    public IllegalRequestException(BaseResult baseResult) {
        super(baseResult.getMessage());
        this.code = baseResult.getCode();
    }
}
