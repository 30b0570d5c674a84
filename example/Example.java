/*
 * Walks once through the token and request calls in the order they depend on: fetch a token with
 * its refresh token, check it, refresh it automatically, create and verify an auth code, post a
 * bean through the common request service, then force a refresh. Each step prints one line, and a
 * failing call throws and ends the run. The forced refresh comes last because TokenServiceTest
 * shows it ends the tokens issued under that refresh token.
 */
import im.qingtui.qbee.open.platfrom.base.common.utils.TokenUtils;
import im.qingtui.qbee.open.platfrom.base.common.utils.UrlUtil;
import im.qingtui.qbee.open.platfrom.base.model.enums.HttpRequestTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.vo.token.RefreshToken;
import im.qingtui.qbee.open.platfrom.base.model.vo.token.Token;
import im.qingtui.qbee.open.platfrom.base.service.HttpCommonRequestService;
import im.qingtui.qbee.open.platfrom.base.service.TokenService;

/**
 * Runs the library's jobs against the platform stand-in, with example/qbee.properties.
 */
public class Example {

    /** The request's body: each field is sent as a form field. */
    static class Greeting {
        String hello = "world";
    }

    public static void main(String[] args) {
        Token token = TokenService.getToken();
        System.out.println("token:         " + token.getToken() + " (refresh token " + token.getRefreshToken() + ")");
        System.out.println("check:         " + TokenService.checkToken(token.getToken()).getMessage());
        // Uses the refresh token returned with the first fetch.
        RefreshToken refreshed = TokenService.autoRefreshToken(token.getRefreshToken());
        System.out.println("refreshed:     " + refreshed.getToken());
        String authCode = TokenUtils.getAuthCode();
        TokenUtils.verifyAuthCode(authCode);
        System.out.println("auth code:     " + authCode + " verified");
        // getData() is the echo from PlatformStub: method, path, query, content type,
        // Authorization and raw body.
        System.out.println("echo:          " + HttpCommonRequestService.baseHttpRequest(HttpRequestTypeEnum.POST,
                UrlUtil.getApiUrl("/echo"), new Greeting()).getData());
        TokenService.forceRefreshToken(token.getRefreshToken());
        System.out.println("force refresh: done");
    }
}
