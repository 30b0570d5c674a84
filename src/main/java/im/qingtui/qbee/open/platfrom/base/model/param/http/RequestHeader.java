/*
 * A named header value with nothing added to BasicHeader's behaviour.
 */
package im.qingtui.qbee.open.platfrom.base.model.param.http;

import org.apache.http.message.BasicHeader;

public class RequestHeader extends BasicHeader {

    public RequestHeader(String name, String value) {
        super(name, value);
    }
}
