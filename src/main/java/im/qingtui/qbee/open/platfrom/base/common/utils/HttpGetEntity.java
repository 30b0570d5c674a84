/*
 * A GET request that can carry an entity body, which HttpClient's own HttpGet cannot; getMethod
 * reports GET while the base class supplies setEntity.
 */
package im.qingtui.qbee.open.platfrom.base.common.utils;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * 自定义HTTP GET方法请求参数放body实体类
 */
public class HttpGetEntity extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "GET";

    public HttpGetEntity(final String uri) {
        super();
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
