/*
 * Checks TokenUtils: reuse of the cached token, creation and verification of auth codes, and the
 * three-part split of dotted values. ID and SECRET come from the same test configuration that
 * PlatformStub was started with.
 */
package im.qingtui.qbee.open.platfrom.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import im.qingtui.qbee.open.platfrom.base.common.utils.ConfigUtils;
import im.qingtui.qbee.open.platfrom.base.common.utils.TokenUtils;
import im.qingtui.qbee.open.platfrom.base.model.vo.token.TokenDTO;

import org.junit.BeforeClass;
import org.junit.Test;

public class TokenUtilsTest {

    private static final String ID = ConfigUtils.getValue("service.id");
    private static final String SECRET = ConfigUtils.getValue("service.secret");

    @BeforeClass
    public static void startStub() throws Exception {
        PlatformStubSupport.start();
    }

    @Test
    public void getTokenReusesCacheUntilTenMinutesBeforeExpiry() {
        String first = TokenUtils.getToken();
        // A second call within the token's life returns the cached token unchanged.
        assertEquals(first, TokenUtils.getToken());

        // Moves the cached expiry to 9 minutes ahead, inside the 10-minute margin, so the next
        // call fetches a new token.
        TokenDTO.getTokenDTO().setTokenExpirationTime(System.currentTimeMillis() + 9 * 60 * 1000);
        assertNotEquals(first, TokenUtils.getToken());
    }

    @Test
    public void authCodeVerifiesOnlyForItsServiceAndWithinItsTime() {
        String authCode = TokenUtils.getAuthCode();
        TokenUtils.verifyAuthCode(authCode);
        // An auth code verifies only with the id and secret it was made with; either one changed
        // throws.
        assertThrows(RuntimeException.class, () -> TokenUtils.verifyAuthCode(authCode, "other", SECRET));
        assertThrows(RuntimeException.class, () -> TokenUtils.verifyAuthCode(authCode, ID, "other"));

        String timeliness = ConfigUtils.getValue("auth.code.timeliness.key");
        // A negative timeliness makes a code that is already out of date when verified.
        ConfigUtils.setValue("auth.code.timeliness.key", "-1000");
        try {
            String expired = TokenUtils.getAuthCode();
            assertThrows(RuntimeException.class, () -> TokenUtils.verifyAuthCode(expired));
        } finally {
            ConfigUtils.setValue("auth.code.timeliness.key", timeliness);
        }
    }

    @Test
    public void getDataItemNeedsExactlyThreeSegments() {
        // Index 1 of a.b.c is b; two or four segments throw.
        assertEquals("b", TokenUtils.getDataItem("a.b.c", 1));
        assertThrows(RuntimeException.class, () -> TokenUtils.getDataItem("a.b", 0));
        assertThrows(RuntimeException.class, () -> TokenUtils.getDataItem("a.b.c.d", 0));

        // A secret containing a dot gives an auth code that fails to verify, and the error text
        // must not contain the secret.
        String dotted = TokenUtils.getAuthCode(ID, "se.cret");
        RuntimeException e = assertThrows(RuntimeException.class, () -> TokenUtils.verifyAuthCode(dotted, ID, "se.cret"));
        assertFalse(e.getMessage(), e.getMessage().contains("se.cret"));
    }
}
