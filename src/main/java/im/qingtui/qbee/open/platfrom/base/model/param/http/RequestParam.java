/*
 * One request value with its name, type and place; HttpRequestTest sends Authorization as HEADER
 * and a=1 as BODY.
 */
package im.qingtui.qbee.open.platfrom.base.model.param.http;

import im.qingtui.qbee.open.platfrom.base.model.enums.ParamTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.RequestTypeEnum;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class RequestParam {

    private String name;
    private String value;
    private ParamTypeEnum paramType;
    private RequestTypeEnum requestType;
}
