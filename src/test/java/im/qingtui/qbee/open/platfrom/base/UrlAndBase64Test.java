/*
 * Checks the paths that UrlUtil.getOpenUrl builds and Base64Utils decoding, restoring base.url
 * afterwards.
 */
package im.qingtui.qbee.open.platfrom.base;

import static org.junit.Assert.assertEquals;

import im.qingtui.qbee.open.platfrom.base.common.utils.Base64Utils;
import im.qingtui.qbee.open.platfrom.base.common.utils.ConfigUtils;
import im.qingtui.qbee.open.platfrom.base.common.utils.UrlUtil;

import org.junit.Test;

public class UrlAndBase64Test {

    @Test
    public void urlKeepsLocalhostAndAddsApiElsewhere() {
        String baseUrl = ConfigUtils.getValue("base.url");
        try {
            // A localhost base gets only /op before the path, while any other host gets /api/op.
            ConfigUtils.setValue("base.url", "http://localhost:1");
            assertEquals("http://localhost:1/op/token", UrlUtil.getOpenUrl("/token"));
            ConfigUtils.setValue("base.url", "https://open.example.com");
            assertEquals("https://open.example.com/api/op/token", UrlUtil.getOpenUrl("/token"));
        } finally {
            // Skipped when base.url was unset, so a null is never written back.
            if (baseUrl != null) {
                ConfigUtils.setValue("base.url", baseUrl);
            }
        }
    }

    @Test
    public void base64DecodeGivesEmptyForInvalidText() {
        assertEquals("hi", Base64Utils.decode("aGk="));
        // Invalid input gives an empty string rather than throwing.
        assertEquals("", Base64Utils.decode("not base64!"));
    }
}
