package im.qingtui.qbee.open.platfrom.base.model.vo.base;

import im.qingtui.qbee.open.platfrom.base.common.constants.ExceptionConstants;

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
        return new BaseVO(0, ExceptionConstants.SUCCESS);
    }
}
