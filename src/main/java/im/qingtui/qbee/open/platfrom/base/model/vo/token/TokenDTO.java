package im.qingtui.qbee.open.platfrom.base.model.vo.token;

import lombok.Data;

/**
 * The process-wide cached token. The expiry is 0 until the first fetch.
 */
@Data
public class TokenDTO {

    private static final TokenDTO TOKEN_DTO = new TokenDTO();

    private String token;
    private long tokenExpirationTime;

    public static TokenDTO getTokenDTO() {
        return TOKEN_DTO;
    }
}
