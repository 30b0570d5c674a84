/*
 * A DELETE request built on the entity-enclosing base class, so a body can be attached to it; the
 * URI string is parsed with URI.create.
 */
package im.qingtui.qbee.open.platfrom.base.common.utils;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * 自定义HTTP DELETE方法请求参数放body实体类
 */
public class HttpDeleteEntity extends HttpEntityEnclosingRequestBase {
    public static final String METHOD_NAME = "DELETE";

    public HttpDeleteEntity(final String uri){
        super();
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
