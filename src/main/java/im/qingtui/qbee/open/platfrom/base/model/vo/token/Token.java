package im.qingtui.qbee.open.platfrom.base.model.vo.token;

import lombok.Data;

/**
 * tokenExpirationTime is epoch milliseconds. The refresh token comes with the token and is what
 * autoRefreshToken and forceRefreshToken take.
 */
@Data
public class Token {

    private String token;
    private long tokenExpirationTime;
    private String refreshToken;
}
