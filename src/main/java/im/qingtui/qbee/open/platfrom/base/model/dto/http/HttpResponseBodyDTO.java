/*
 * Raw response text plus the response headers; HttpRequestTest expects the echoed Authorization as
 * headers[0].
 */
package im.qingtui.qbee.open.platfrom.base.model.dto.http;

import org.apache.http.Header;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class HttpResponseBodyDTO {

    private String body;
    private Header[] headers;
}
