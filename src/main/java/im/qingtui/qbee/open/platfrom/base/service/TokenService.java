/*
 * Obtains and manages access tokens on the open platform. getToken reads the sign type and
 * credentials from configuration and builds a signed GetTokenParam through getSign. It sends a GET
 * request and parses the response data into a Token whose value is prefixed with
 * TokenConstants.TOKEN_PREFIX. autoRefreshToken prefixes the refreshed token the same way, while
 * forceRefreshToken and checkToken only check the response code. Each public method throws
 * IllegalRequestException, wrapping the response, when the code is not the success code.
 */
package im.qingtui.qbee.open.platfrom.base.service;

import cn.hutool.core.util.RandomUtil;
import cn.hutool.crypto.digest.DigestUtil;

import com.alibaba.fastjson.JSONObject;

import im.qingtui.qbee.open.platfrom.base.common.constants.TokenConstants;
import im.qingtui.qbee.open.platfrom.base.common.constants.UrlConstants;
import im.qingtui.qbee.open.platfrom.base.common.exception.IllegalRequestException;
import im.qingtui.qbee.open.platfrom.base.common.utils.ConfigUtils;
import im.qingtui.qbee.open.platfrom.base.common.utils.HttpClientRequestUtils;
import im.qingtui.qbee.open.platfrom.base.common.utils.UrlUtil;
import im.qingtui.qbee.open.platfrom.base.model.enums.HttpRequestTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.QBeeResponseDataEnum;
import im.qingtui.qbee.open.platfrom.base.model.param.token.AutoRefreshParam;
import im.qingtui.qbee.open.platfrom.base.model.param.token.ForceRefreshParam;
import im.qingtui.qbee.open.platfrom.base.model.param.token.GetTokenParam;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseHttpVO;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseResult;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseVO;
import im.qingtui.qbee.open.platfrom.base.model.vo.token.RefreshToken;
import im.qingtui.qbee.open.platfrom.base.model.vo.token.Token;

public class TokenService {


    //region API token

    /**
     * QBEE OPEN平台获取token
     *
     * @param serviceId     开发者id
     * @param serviceSecret 开发者密钥
     * @return token
     */
    public static Token getToken(String serviceId, String serviceSecret) {
        // The sign type may be absent from configuration; it is both used to build the signature
        // and sent in the parameter.
        String signType = ConfigUtils.getValue(TokenConstants.SIGN_TYPE_PROPERTIES);
        GetTokenParam getTokenParam = new GetTokenParam(serviceId, getSign(serviceId, serviceSecret, signType), signType);
        BaseHttpVO baseHttpVO = HttpClientRequestUtils.getBaseHttpVO(HttpRequestTypeEnum.GET, UrlUtil.getOpenUrl(UrlConstants.GET_TOKEN_URL), getTokenParam);
        // Any code other than the success constant's code becomes an IllegalRequestException
        // carrying the whole response.
        if (QBeeResponseDataEnum.STATUS_SUCCESS_CODE_0.getCode() == baseHttpVO.getCode()) {
            Token token = JSONObject.parseObject(baseHttpVO.getDataJson().toString(), Token.class);
            // The server's raw token has the prefix prepended, so the returned Token holds the
            // prefixed form.
            token.setToken(TokenConstants.TOKEN_PREFIX + token.getToken());
            return token;
        } else {
            throw new IllegalRequestException(new BaseResult(baseHttpVO));
        }
    }


    /**
     * QBEE OPEN平台获取token
     *
     * @return token
     */
    public static Token getToken() {
        return getToken(ConfigUtils.getValue(TokenConstants.SERVICE_ID_PROPERTIES), ConfigUtils.getValue(TokenConstants.SERVICE_SECRET_PROPERTIES));
    }


    /**
     * QBEE OPEN平台自动刷新token
     *
     * @param refreshToken 重刷新token
     * @return token
     */
    public static RefreshToken autoRefreshToken(String refreshToken) {
        // No token is sent here.
        BaseHttpVO baseHttpVO = HttpClientRequestUtils.getRequest(UrlUtil.getOpenUrl(UrlConstants.REFRESH_TOKEN_URL), null, new AutoRefreshParam(refreshToken));
        if (QBeeResponseDataEnum.STATUS_SUCCESS_CODE_0.getCode() != baseHttpVO.getCode()) {
            throw new IllegalRequestException(new BaseResult(baseHttpVO));
        }
        // Applies the same prefixing as getToken, so refreshed tokens have the same form as
        // fetched ones.
        RefreshToken refreshTokenVO = JSONObject.parseObject(baseHttpVO.getDataJson().toString(), RefreshToken.class);
        refreshTokenVO.setToken(TokenConstants.TOKEN_PREFIX + refreshTokenVO.getToken());
        return refreshTokenVO;
    }


    /**
     * QBEE OPEN平台强制刷新token
     *
     * @param refreshToken 重刷新token
     */
    public static void forceRefreshToken(String refreshToken) {
        // POST that sends no token, only the refresh token in the parameter; nothing is returned,
        // so success is signalled only by the absence of an exception.
        BaseHttpVO baseHttpVO = HttpClientRequestUtils.postRequest(UrlUtil.getOpenUrl(UrlConstants.FORCE_REFRESH_TOKEN_URL), null, new ForceRefreshParam(refreshToken));
        if (QBeeResponseDataEnum.STATUS_SUCCESS_CODE_0.getCode() != baseHttpVO.getCode()) {
            throw new IllegalRequestException(new BaseResult(baseHttpVO));
        }
    }


    /**
     * QBEE OPEN平台验签数据
     *
     * @param token token
     */
    public static BaseVO checkToken(String token) {
        // The token under test is sent as the request token, with no parameter.
        BaseHttpVO baseHttpVO = HttpClientRequestUtils.getRequest(UrlUtil.getOpenUrl(UrlConstants.CHECK_TOKEN_URL), token, null);
        if (QBeeResponseDataEnum.STATUS_SUCCESS_CODE_0.getCode() != baseHttpVO.getCode()) {
            throw new IllegalRequestException(new BaseResult(baseHttpVO));
        }
        // The response data is discarded, so the caller gets either a default success BaseVO or an
        // exception, never a failing BaseVO.
        return BaseVO.defaultSuccess();
    }
    //endregion


    //region 内部方便使用

    /**
     * 获取签名
     *
     * @param serviceId     开发者id
     * @param serviceSecret 秘钥
     * @param signType      签名方式
     * @return 签名
     */
    private static String getSign(String serviceId, String serviceSecret, String signType) {
        // A null or empty type becomes plain, which falls through to the default branch below.
        if (signType == null || "".equals(signType)) {
            signType = "plain";
        }
        long timestamp = System.currentTimeMillis();
        int nonce = RandomUtil.randomInt(1, 9999);
        // The parts are joined with no separator, e.g. id "a", secret "b", timestamp 1000 and
        // nonce 42 give "ab100042".
        String plainText = serviceId + serviceSecret + timestamp + nonce;
        String digest = "";
        // Matching is case-sensitive, so "MD5" does not match and is treated like plain.
        switch (signType) {
            case "md5":
                digest = DigestUtil.md5Hex(plainText).toLowerCase();
                break;
            case "sha1":
                digest = DigestUtil.sha1Hex(plainText).toLowerCase();
                break;
            case "sha256":
                digest = DigestUtil.sha256Hex(plainText).toLowerCase();
                break;
            default:
                // Plain and any unknown type return the unhashed secret itself, with no timestamp
                // or nonce.
                return serviceSecret;
        }
        // The result has the form timestamp.nonce.digest, e.g. "1000.42.<hex>", letting the
        // receiver rebuild the same plain text.
        return String.format("%s.%s.%s", timestamp, nonce, digest);
    }
    //endregion
}
