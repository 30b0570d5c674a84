/*
 * Checks TokenService against the shared PlatformStub. It covers token fetch with each signing
 * type and with a wrong secret, the refresh and check calls, and what happens when the server
 * answers with an empty body. Tests that change sign.type or base.url put the old value back in
 * finally, because that configuration is shared by every test in the run.
 */
package im.qingtui.qbee.open.platfrom.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import im.qingtui.qbee.open.platfrom.base.common.exception.IllegalRequestException;
import im.qingtui.qbee.open.platfrom.base.common.utils.ConfigUtils;
import im.qingtui.qbee.open.platfrom.base.model.vo.token.RefreshToken;
import im.qingtui.qbee.open.platfrom.base.model.vo.token.Token;
import im.qingtui.qbee.open.platfrom.base.service.TokenService;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.BeforeClass;
import org.junit.Test;

public class TokenServiceTest {

    @BeforeClass
    public static void startStub() throws Exception {
        PlatformStubSupport.start();
    }

    @Test
    public void getTokenSignsWithEverySignTypeAndRefusesWrongSecret() {
        String configured = ConfigUtils.getValue("sign.type");
        try {
            // Each sign type must give a token the stub accepts: plain as the bare secret, the
            // others as a timestamp.nonce.digest sign.
            for (String signType : new String[] {"plain", "md5", "sha1", "sha256"}) {
                ConfigUtils.setValue("sign.type", signType);
                Token token = TokenService.getToken();
                assertTrue(signType, token.getToken().startsWith("Bearer "));
                // The expiry is epoch milliseconds and must lie in the future.
                assertTrue(token.getTokenExpirationTime() > System.currentTimeMillis());
            }
        } finally {
            ConfigUtils.setValue("sign.type", configured);
        }
        IllegalRequestException e = assertThrows(IllegalRequestException.class,
                () -> TokenService.getToken(ConfigUtils.getValue("service.id"), "wrong"));
        // 40001 is the stub's reply code for a bad id or secret, and it is carried into the
        // exception.
        assertEquals(40001, e.getCode());
    }

    @Test
    public void autoRefreshGivesLiveTokenAndForceRefreshEndsIt() {
        Token token = TokenService.getToken();
        RefreshToken refreshed = TokenService.autoRefreshToken(token.getRefreshToken());
        // Code 0 means the refreshed token is live.
        assertEquals(0, TokenService.checkToken(refreshed.getToken()).getCode());

        // A forced refresh ends every token issued under that refresh token, including the one
        // just refreshed, so the check then throws.
        TokenService.forceRefreshToken(token.getRefreshToken());
        assertThrows(IllegalRequestException.class, () -> TokenService.checkToken(refreshed.getToken()));
        assertThrows(IllegalRequestException.class, () -> TokenService.checkToken("Bearer unknown"));
    }

    @Test
    public void refreshCallsRefuseAnEmptyReply() throws Exception {
        // A server on a free port that answers every request with status 200 and no body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 tells HttpServer that no response body follows.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        String baseUrl = ConfigUtils.getValue("base.url");
        ConfigUtils.setValue("base.url", "http://localhost:" + empty.getAddress().getPort());
        try {
            // An empty reply must fail with code 4444 from both refresh calls rather than with a
            // null or a parse error.
            assertEquals(4444, assertThrows(IllegalRequestException.class, () -> TokenService.autoRefreshToken("r")).getCode());
            assertEquals(4444, assertThrows(IllegalRequestException.class, () -> TokenService.forceRefreshToken("r")).getCode());
        } finally {
            // Restores the stub's URL so later tests reach it.
            ConfigUtils.setValue("base.url", baseUrl);
            empty.stop(0);
        }
    }
}
