/*
 * Code and message only, copied from a BaseHttpVO; IllegalRequestException takes its code from
 * here.
 */
package im.qingtui.qbee.open.platfrom.base.model.vo.base;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class BaseResult {

    private int code;
    private String message;

    public BaseResult(BaseHttpVO baseHttpVO) {
        this(baseHttpVO.getCode(), baseHttpVO.getMessage());
    }
}
