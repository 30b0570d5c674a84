/*
 * Reply with an int code, a message and typed data, as baseHttpRequest returns.
 */
package im.qingtui.qbee.open.platfrom.base.model.vo.base;

import lombok.Data;

@Data
public class BaseData<T> {

    private int code;
    private String message;
    private T data;
}
