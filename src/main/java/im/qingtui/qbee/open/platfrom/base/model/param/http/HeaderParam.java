package im.qingtui.qbee.open.platfrom.base.model.param.http;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * ConfigUtils.beanToRequestParam names each header after a field, so the field is the header name.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class HeaderParam {

    private String Authorization;
}
