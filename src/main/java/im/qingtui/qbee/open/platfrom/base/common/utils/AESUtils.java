package im.qingtui.qbee.open.platfrom.base.common.utils;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.digest.DigestUtil;

/**
 * AES with a 256-bit key taken from the SHA-256 of the key text; the cipher text is Base64.
 */
public class AESUtils {

    public static String encrypt(String data, String key) {
        return SecureUtil.aes(DigestUtil.sha256(key)).encryptBase64(data);
    }

    public static String decrypt(String data, String key) {
        return SecureUtil.aes(DigestUtil.sha256(key)).decryptStr(data);
    }
}
