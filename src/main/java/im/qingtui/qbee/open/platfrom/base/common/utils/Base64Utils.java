/*
 * Two string helpers: Base64 decoding into UTF-8 text, and a regex test for an optionally signed
 * run of decimal digits.
 */
package im.qingtui.qbee.open.platfrom.base.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Optional;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Base64Utils {

    private static final Logger log = LoggerFactory.getLogger(Base64Utils.class);

    /**
     * An optional sign, then at least one digit.
     */
    static Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");

    /**
     * 解码
     */
    public static String decode(String decodeString) {

        // Starts empty, so a null input or a failed decode yields an empty string rather than null
        // or a thrown exception.
        String decodedText ="";
        if (Optional.ofNullable(decodeString).isPresent()){
            try {
                final byte[] b = Base64.getDecoder().decode(decodeString);
                decodedText = new String(b, StandardCharsets.UTF_8);
            } catch (Exception e) {
                log.error("获取token信息失败",e);
            }
        }
        return decodedText;
    }

    /**
     * 判断是否为数字
     */
    public static boolean isInteger(String str) {

        // Matches the whole string, e.g. "-42" and "+7" pass while "4.2" and "" fail; there is no
        // length limit, so a matching string may still be too large for int or long.
        return pattern.matcher(str).matches();
    }

}
