package im.qingtui.qbee.open.platfrom.base;

import im.qingtui.qbee.open.platfrom.base.common.utils.ConfigUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import platform.PlatformStub;

/**
 * Starts one platform stand-in for the whole test run, with the id and secret of the test
 * qbee.properties, and points base.url at it.
 */
class PlatformStubSupport {

    private static PlatformStub stub;

    static synchronized void start() throws IOException {
        if (stub == null) {
            stub = new PlatformStub(0, ConfigUtils.getValue("service.id"), ConfigUtils.getValue("service.secret"));
            ConfigUtils.setValue("base.url", "http://localhost:" + stub.getPort());
        }
    }

    /** A request bean with a plain, a List and a Map field. */
    public static class Form {
        public String name = "n";
        public List<String> ids = Arrays.asList("1", "2");
        public Map<String, String> attrs = Collections.singletonMap("k", "v");
    }
}
