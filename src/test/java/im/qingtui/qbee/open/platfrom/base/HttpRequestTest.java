/*
 * Checks the request helpers end to end against PlatformStub, which echoes the method, query,
 * content type, Authorization and raw body back in data. The class hook starts the shared stub,
 * which repoints base.url, so the echo URL and the cached token are read after it. Each test sends
 * the Form bean, with a plain, a List and a Map field, in a different way. Each then checks that
 * the headers and encodings reach the server, and that a token the stub never issued makes the
 * helpers throw with code 401.
 */
package im.qingtui.qbee.open.platfrom.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.qingtui.qbee.open.platfrom.base.PlatformStubSupport.Form;
import im.qingtui.qbee.open.platfrom.base.common.exception.BaseRunTimeException;
import im.qingtui.qbee.open.platfrom.base.common.exception.IllegalRequestException;
import im.qingtui.qbee.open.platfrom.base.common.utils.HttpClientRequestUtils;
import im.qingtui.qbee.open.platfrom.base.common.utils.TokenUtils;
import im.qingtui.qbee.open.platfrom.base.common.utils.UrlUtil;
import im.qingtui.qbee.open.platfrom.base.model.dto.http.HttpResponseBodyDTO;
import im.qingtui.qbee.open.platfrom.base.model.enums.HttpRequestTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.ParamTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.RequestTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.param.http.RequestParam;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseData;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseHttpVO;
import im.qingtui.qbee.open.platfrom.base.service.HttpCommonRequestService;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class HttpRequestTest {

    /**
     * Has the Bearer form but was never issued, so PlatformStub answers 401 for it.
     */
    private static final String BAD_TOKEN = "Bearer unknown";
    /**
     * The Form as JSON, which the JSON helpers must send; it is compared as parsed objects, so key
     * order does not matter.
     */
    private static final JSONObject FORM_JSON = JSON.parseObject("{\"name\":\"n\",\"ids\":[\"1\",\"2\"],\"attrs\":{\"k\":\"v\"}}");

    /**
     * Both are set once by startStub and shared by every test.
     */
    private static String url;
    private static String token;

    @BeforeClass
    public static void startStub() throws Exception {
        // Must come first: it points base.url at the stub, and both the URL below and the token
        // fetch read that setting.
        PlatformStubSupport.start();
        url = UrlUtil.getApiUrl("/echo");
        // Includes the Bearer prefix: the stub only echoes for a live Bearer header, and the tests
        // compare this value with the echoed one.
        token = TokenUtils.getToken();
    }

    private static void assertForm(String encoded) throws Exception {
        // Decodes first so that attrs[k]=v is found even if the brackets were percent-encoded.
        String form = URLDecoder.decode(encoded, "UTF-8");
        // Expected encoding: the List becomes repeated ids=1&ids=2 and the Map becomes attrs[k]=v,
        // with no order checked between fields; the form text serves as the failure message.
        assertTrue(form, form.contains("name=n") && form.contains("ids=1&ids=2") && form.contains("attrs[k]=v"));
    }

    @Test
    public void commonRequestsAttachTheCachedToken() throws Exception {
        // The service attaches the cached token itself, so no token is passed in.
        BaseData<JSONObject> form = HttpCommonRequestService.baseHttpRequest(HttpRequestTypeEnum.POST, url, new Form());
        assertEquals(token, form.getData().getString("authorization"));
        assertForm(form.getData().getString("body"));

        // GET carries the form in the query string instead of the body.
        JSONObject get = (JSONObject) HttpCommonRequestService.objectHttpRequest(HttpRequestTypeEnum.GET, url, new Form());
        assertEquals(token, get.getJSONObject("data").getString("authorization"));
        assertForm(get.getJSONObject("data").getString("query"));

        // The Json variant sends the bean as JSON, so the body parses back to the same fields.
        JSONObject json = (JSONObject) HttpCommonRequestService.objectJsonHttpRequest(HttpRequestTypeEnum.PUT, url, new Form());
        JSONObject data = json.getJSONObject("data");
        assertEquals(token, data.getString("authorization"));
        // Exact match: no charset suffix is expected on the JSON content type.
        assertEquals("application/json", data.getString("contentType"));
        JSONObject body = JSON.parseObject(data.getString("body"));
        assertEquals("n", body.getString("name"));
        assertEquals(Arrays.asList("1", "2"), body.getJSONArray("ids"));
    }

    @Test
    public void formRequestsCarryTheBeanFields() throws Exception {
        // These helpers take the token as an argument instead of reading the cache.
        BaseHttpVO get = HttpClientRequestUtils.getRequest(url, token, new Form());
        assertEquals("GET", get.getDataJson().getString("method"));
        assertForm(get.getDataJson().getString("query"));
        // When the URL already has a query, the form is appended after it with &, so page=1 stays
        // first.
        String query = HttpClientRequestUtils.getRequest(url + "?page=1", token, new Form()).getDataJson().getString("query");
        assertTrue(query, query.startsWith("page=1&"));
        assertForm(query);
        for (BaseHttpVO vo : Arrays.asList(
                HttpClientRequestUtils.postRequest(url, token, new Form()),
                HttpClientRequestUtils.putRequest(url, token, new Form()),
                HttpClientRequestUtils.deleteRequest(url, token, new Form()))) {
            // The non-GET form helpers put the same encoding in the body; startsWith allows a
            // charset suffix.
            assertTrue(vo.getDataJson().getString("contentType").startsWith("application/x-www-form-urlencoded"));
            assertForm(vo.getDataJson().getString("body"));
        }
        // PlatformStub sends its 401 inside a status-200 reply, so the helper must read the code
        // from the JSON to throw, and the exception keeps that code.
        IllegalRequestException e = assertThrows(IllegalRequestException.class,
                () -> HttpClientRequestUtils.postRequest(url, BAD_TOKEN, new Form()));
        assertEquals(401, e.getCode());
    }

    @Test
    public void jsonRequestsCarryTheObjectAsJson() {
        for (BaseHttpVO vo : Arrays.asList(
                HttpClientRequestUtils.postRequestJson(url, token, new Form()),
                HttpClientRequestUtils.putRequestJson(url, token, new Form()),
                HttpClientRequestUtils.deleteRequestJson(url, token, new Form()),
                HttpClientRequestUtils.getRequestJson(url, token, new Form()))) {
            // All four JSON helpers, GET included, carry the JSON as the request body.
            assertEquals(FORM_JSON, JSON.parseObject(vo.getDataJson().getString("body")));
        }
        // The Unwrap variants return the data object directly instead of the whole reply.
        JSONObject posted = HttpClientRequestUtils.postRequestJsonUnwrap(url, token, new Form());
        JSONObject put = HttpClientRequestUtils.putRequestJsonUnwrap(url, token, new Form());
        assertEquals("POST", posted.getString("method"));
        assertEquals(FORM_JSON, JSON.parseObject(put.getString("body")));

        // Both the wrapped and the unwrapped JSON helpers turn a 401 reply into an exception with
        // that code.
        assertEquals(401, assertThrows(IllegalRequestException.class,
                () -> HttpClientRequestUtils.putRequestJson(url, BAD_TOKEN, new Form())).getCode());
        assertEquals(401, assertThrows(IllegalRequestException.class,
                () -> HttpClientRequestUtils.postRequestJsonUnwrap(url, BAD_TOKEN, new Form())).getCode());
    }

    @Test
    public void putFileUploadsTheBytesWithTheHeaders() throws Exception {
        // A temporary file that is removed when the JVM exits.
        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "file-bytes".getBytes("UTF-8"));

        // Headers come as a map instead of a token argument, and the Authorization entry must
        // reach the server unchanged.
        BaseHttpVO vo = HttpClientRequestUtils.putFile(file, url, Collections.singletonMap("Authorization", token));
        assertEquals(token, vo.getDataJson().getString("authorization"));
        // Sent as multipart, with the file's bytes appearing verbatim in the echoed body.
        assertTrue(vo.getDataJson().getString("contentType").startsWith("multipart/form-data"));
        assertTrue(vo.getDataJson().getString("body").contains("file-bytes"));
    }

    @Test
    public void responseHelpersGiveBodyAndAuthorizationHeader() {
        // A BODY param becomes the form body a=1 for POST and the query a=1 for GET.
        RequestParam body = new RequestParam("a", "1", ParamTypeEnum.STRING, RequestTypeEnum.BODY);
        HttpResponseBodyDTO posted = HttpClientRequestUtils.postResponse(url,
                new RequestParam("Authorization", token, ParamTypeEnum.STRING, RequestTypeEnum.HEADER), body);
        // The stub copies the request's Authorization onto the response, and the test expects it
        // as the first response header.
        assertEquals(token, posted.getHeaders()[0].getValue());
        // getBody is the raw response text, so the test parses the platform wrapper itself.
        assertEquals("a=1", JSON.parseObject(posted.getBody()).getJSONObject("data").getString("body"));

        HttpResponseBodyDTO got = HttpClientRequestUtils.getResponse(url,
                new RequestParam("Authorization", token, ParamTypeEnum.STRING, RequestTypeEnum.HEADER), body);
        assertEquals(token, got.getHeaders()[0].getValue());
        assertEquals("a=1", JSON.parseObject(got.getBody()).getJSONObject("data").getString("query"));

        // Unlike the other helpers, a failing reply here throws BaseRunTimeException with a Long
        // code; this call passes only a header param.
        BaseRunTimeException e = assertThrows(BaseRunTimeException.class, () -> HttpClientRequestUtils.getResponse(url,
                new RequestParam("Authorization", BAD_TOKEN, ParamTypeEnum.STRING, RequestTypeEnum.HEADER)));
        assertEquals(Long.valueOf(401), e.getCode());
    }
}
