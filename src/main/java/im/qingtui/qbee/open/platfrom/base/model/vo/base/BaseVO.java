/*
 * Code and message pair. defaultSuccess uses success code 0 with the SUCCESS message constant,
 * which isSuccessCode accepts.
 */
package im.qingtui.qbee.open.platfrom.base.model.vo.base;

import im.qingtui.qbee.open.platfrom.base.common.constants.ExceptionConstants;
import im.qingtui.qbee.open.platfrom.base.model.enums.QBeeResponseDataEnum;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class BaseVO {

    private int code;
    private String message;

    public static BaseVO defaultSuccess() {
        return new BaseVO(QBeeResponseDataEnum.STATUS_SUCCESS_CODE_0.getCode(), ExceptionConstants.SUCCESS);
    }
}
