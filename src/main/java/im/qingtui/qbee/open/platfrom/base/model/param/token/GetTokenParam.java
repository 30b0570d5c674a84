/*
 * Request parameters for fetching a token, sent by TokenService.getToken.
 */
package im.qingtui.qbee.open.platfrom.base.model.param.token;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class GetTokenParam {

    private String serviceId;
    /**
     * TokenService fills this with the output of getSign, so it holds the signature string rather
     * than the raw secret unless the sign type is plain or unknown.
     */
    private String serviceSecret;
    private String signType;
}
