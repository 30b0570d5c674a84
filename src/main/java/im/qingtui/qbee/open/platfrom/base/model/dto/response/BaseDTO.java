/*
 * Generic platform reply whose success test accepts code 0 or 200, and whose defaultError supplies
 * the system error code and message with no data.
 */
package im.qingtui.qbee.open.platfrom.base.model.dto.response;

import im.qingtui.qbee.open.platfrom.base.common.constants.ExceptionConstants;
import im.qingtui.qbee.open.platfrom.base.model.enums.QBeeResponseDataEnum;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 开放平台返回的 {"code","message","data"} 结构
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BaseDTO<T> {

    private Long code;
    private String message;
    private T data;

    public boolean isSuccess() {
        // A missing code counts as failure instead of unboxing null.
        return code != null && QBeeResponseDataEnum.isSuccessCode(code);
    }

    public static <T> BaseDTO<T> defaultError() {
        return new BaseDTO<>((long) ExceptionConstants.SYSTEM_ERROR_CODE, ExceptionConstants.SYSTEM_ERROR_MESSAGE, null);
    }
}
