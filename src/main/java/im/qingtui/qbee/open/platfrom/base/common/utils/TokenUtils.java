/*
 * Manages the cached access token and the service auth code. getToken returns the token held in
 * the shared TokenDTO unless it expires within ten minutes, in which case refreshToken fetches a
 * new one from TokenService and stores it back. getAuthCode encrypts
 * "serviceId.serviceSecret.expiryMillis" with the secret as key; verifyAuthCode decrypts it,
 * splits it through getDataItem and checks id, secret and expiry in that order, throwing
 * RuntimeException at the first failure.
 */
package im.qingtui.qbee.open.platfrom.base.common.utils;

import cn.hutool.core.util.ObjectUtil;

import im.qingtui.qbee.open.platfrom.base.common.constants.HttpConstants;
import im.qingtui.qbee.open.platfrom.base.common.constants.TokenConstants;
import im.qingtui.qbee.open.platfrom.base.model.vo.token.Token;
import im.qingtui.qbee.open.platfrom.base.model.vo.token.TokenDTO;
import im.qingtui.qbee.open.platfrom.base.service.TokenService;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenUtils {

    private static final Logger log = LoggerFactory.getLogger(TokenUtils.class);

    private static final String AUTH_CODE_FORMAT = "%s.%s.%s";

    // 服务编码的有效时长
    private static final long AUTH_CODE_TIMELINESS = 5 * 60 * 1000L;

    // 数据段间隔符
    private static final String DATA_SEPARATOR = "\\.";

    // 数据段数量
    private static final int DATA_SEPARATOR_COUNT = 3;

    // 数据段 - serviceId 位置
    private static final int AUTH_CODE_SERVICE_INDEX = 0;

    // 数据段 - serviceSecret 位置
    private static final int AUTH_CODE_SERVICE_SECRET_INDEX = 1;

    // 数据段 - 时间戳 位置
    private static final int AUTH_CODE_TIMELINESS_INDEX = 2;


    /**
     * 获取Token
     */
    public static String getToken() {
        // Refreshes early: with the 600000 ms margin, a token expiring in 5 minutes is replaced,
        // while one expiring in 15 minutes is returned as is.
        TokenDTO tokenDTO = TokenDTO.getTokenDTO();
        // 判断是否过期
        if ((System.currentTimeMillis() + HttpConstants.TOKEN_EXPIRE_TIME_DELAY)
                > tokenDTO.getTokenExpirationTime()) {
            // Token失效,重新获取Token
            return refreshToken();
        }
        return tokenDTO.getToken();
    }

    /**
     * 刷新Token
     */
    public static String refreshToken() {
        Token token = TokenService.getToken();
        TokenDTO tokenDTO = TokenDTO.getTokenDTO();
        tokenDTO.setToken(token.getToken());
        tokenDTO.setTokenExpirationTime(token.getTokenExpirationTime());
        return token.getToken();
    }

    /**
     * 获取服务编码
     *
     */
    public static String getAuthCode() {
        return getAuthCode(
                ConfigUtils.getValue(TokenConstants.SERVICE_ID_PROPERTIES),
                ConfigUtils.getValue(TokenConstants.SERVICE_SECRET_PROPERTIES));
    }

    /**
     * 获取服务编码
     *
     */
    public static String getAuthCode(String serviceId, String serviceSecret) {

        String authCodeTimelinessValue = ConfigUtils.getValue(TokenConstants
                .AUTH_CODE_TIMELINESS_KEY_PROPERTIES);

        // An empty or missing lifetime property falls back to 300000 ms; a non-numeric value makes
        // parseLong throw NumberFormatException.
        long authCodeTimeliness = ObjectUtil.isEmpty(authCodeTimelinessValue) ? AUTH_CODE_TIMELINESS :  Long.parseLong(authCodeTimelinessValue);

        // The third segment is an absolute expiry, e.g. now=1000000 with the default gives
        // id.secret.1300000; an id or secret containing a dot adds segments and fails the
        // three-segment check on verify.
        String data = String.format(
                AUTH_CODE_FORMAT,
                serviceId,
                serviceSecret,
                System.currentTimeMillis() + authCodeTimeliness
        );

        return AESUtils.encrypt(data,serviceSecret);
    }

    /**
     * 校验服务编码
     *
     */
    public static void verifyAuthCode(String authCode) {
        verifyAuthCode(authCode,
                ConfigUtils.getValue(TokenConstants.SERVICE_ID_PROPERTIES),
                ConfigUtils.getValue(TokenConstants.SERVICE_SECRET_PROPERTIES));
    }

    /**
     * 根据指定的服务信息校验服务编码
     *
     */
    public static void verifyAuthCode(String authCode, String serviceId, String serviceSecret) {

        String data = AESUtils.decrypt(authCode,serviceSecret);

        // 检验ServiceId是否为当前服务
        String authCodeServiceId = getDataItem(data, AUTH_CODE_SERVICE_INDEX);
        // An empty value on either side also fails the check.
        if (ObjectUtil.isEmpty(authCodeServiceId) || ObjectUtil.isEmpty(serviceId) || !serviceId.equals(authCodeServiceId)){
            log.error("服务id不匹配,authCodeServiceId={},serviceId={}",authCodeServiceId,serviceId);
            throw new RuntimeException("数据[" + authCode + "]不正确");
        }
        // 检验ServiceSecret是否为当前服务
        String authCodeServiceSecret = getDataItem(data, AUTH_CODE_SERVICE_SECRET_INDEX);
        if(ObjectUtil.isEmpty(authCodeServiceSecret) || ObjectUtil.isEmpty(serviceSecret) || !serviceSecret.equals(authCodeServiceSecret)){
            log.error("服务密钥不匹配");
            throw new RuntimeException("数据[" + authCode + "]不正确");
        }
        // 判断是否过期
        long authCodeTimeliness = Long.parseLong(getDataItem(data, AUTH_CODE_TIMELINESS_INDEX));
        // The code stays valid through its expiry millisecond, e.g. expiry 1300000 passes at
        // now=1300000 and fails at 1300001; a non-numeric segment already failed in parseLong
        // above.
        if (ObjectUtil.isEmpty(authCodeTimeliness) || !(authCodeTimeliness >= System.currentTimeMillis())){
            log.error("服务编码的有效时间不正确,authCodeTimeliness={}",authCodeTimeliness);
            throw new RuntimeException("数据[" + authCode + "]已过期");
        }
    }

    /**
     * Splits on literal dots and needs exactly three segments, e.g. "a.b.c" with index 2 gives "c"
     * while "a.b.c.d" is rejected; split drops trailing empty segments, so "a.b." counts as two.
     */
    public static String getDataItem(String data, int index) {

        if (ObjectUtil.isEmpty(data)){
            log.error("数据不正确,data={}",data);
            throw new RuntimeException("数据[" + data + "]不正确");

        }
        List<String> dataList = Arrays.asList(data.split(DATA_SEPARATOR));

        if (CollectionUtils.isEmpty(dataList) || dataList.size() != DATA_SEPARATOR_COUNT){
            // The data may hold a service secret, so it is neither logged nor put in the message.
            log.error("数据不正确");
            throw new RuntimeException("数据不正确");
        }

        return dataList.get(index);
    }

}
