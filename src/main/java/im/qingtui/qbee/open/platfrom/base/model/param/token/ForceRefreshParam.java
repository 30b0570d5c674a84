/*
 * Refresh token for a forced refresh; PlatformStub reads it from the body.
 */
package im.qingtui.qbee.open.platfrom.base.model.param.token;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ForceRefreshParam {

    private String refreshToken;
}
