/*
 * New token and its expiry returned by an automatic refresh.
 */
package im.qingtui.qbee.open.platfrom.base.model.vo.token;

import lombok.Data;

@Data
public class RefreshToken {

    private String token;
    private long tokenExpirationTime;
}
