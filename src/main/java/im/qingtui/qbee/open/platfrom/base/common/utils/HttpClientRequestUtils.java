/*
 * Sends HTTP requests with Apache HttpClient and turns their UTF-8 JSON replies into result
 * objects. One path runs through getBaseHttpResult: the token and the request object are flattened
 * into RequestParam entries, split into headers and body by RequestTypeEnum, and sent by get,
 * post, put or delete, each of which builds its own pooled client and closes it in finally. A
 * second path runs through execute: the whole object is serialized as one JSON body with a single
 * token header and sent on the client from CustomerHttpClient. Replies are then returned raw,
 * checked by converterToVO or checkResponse (both throw on a non-success code), or unwrapped from
 * BaseDTO.
 */
package im.qingtui.qbee.open.platfrom.base.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.util.IOUtils;

import im.qingtui.qbee.open.platfrom.base.common.constants.ExceptionConstants;
import im.qingtui.qbee.open.platfrom.base.common.constants.HttpConstants;
import im.qingtui.qbee.open.platfrom.base.common.constants.TokenConstants;
import im.qingtui.qbee.open.platfrom.base.common.exception.BaseRunTimeException;
import im.qingtui.qbee.open.platfrom.base.common.exception.IllegalRequestException;
import im.qingtui.qbee.open.platfrom.base.model.dto.exception.CodeMsgDTO;
import im.qingtui.qbee.open.platfrom.base.model.dto.http.CustomerHttpClient;
import im.qingtui.qbee.open.platfrom.base.model.dto.http.HttpResponseBodyDTO;
import im.qingtui.qbee.open.platfrom.base.model.dto.response.BaseDTO;
import im.qingtui.qbee.open.platfrom.base.model.enums.HttpRequestTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.ParamTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.QBeeResponseDataEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.RequestTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.param.http.HeaderParam;
import im.qingtui.qbee.open.platfrom.base.model.param.http.RequestHeader;
import im.qingtui.qbee.open.platfrom.base.model.param.http.RequestParam;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseHttpVO;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseList;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only helper whose single field is the logger, so calls share no mutable state through
 * this class.
 */
public class HttpClientRequestUtils {

  private static final Logger log = LoggerFactory.getLogger(HttpClientRequestUtils.class);

  /**
   * Uploads the file as one multipart part named "request" by PUT and sends each uploadFileMap
   * entry as a header. The map must not be null, since isEmpty is called on it. No content-type
   * header is added here; the multipart entity carries its own type.
   */
  public static BaseHttpVO putFile(File file, String url, Map<String, String> uploadFileMap) {
    CloseableHttpClient httpClient = null;
    String body;
    try {
      httpClient = getVerifyHttpClient();

      HttpPut put = new HttpPut(url);
      // All four verb helpers and this method use the same three timeout constants from
      // HttpConstants.
      RequestConfig requestConfig =
          RequestConfig.custom()
              .setConnectionRequestTimeout(HttpConstants.CONNECTION_REQUEST_TIME_OUT_TIME)
              .setSocketTimeout(HttpConstants.SOCKET_TIME_OUT_TIME)
              .setConnectTimeout(HttpConstants.CONNECT_TOME_OUT_TIME)
              .build();
      put.setConfig(requestConfig);

      MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
      entityBuilder.addBinaryBody("request", file);

      HttpEntity entity = entityBuilder.setCharset(StandardCharsets.UTF_8).build();
      put.setEntity(entity);
      List<RequestHeader> requestHeaderList = new ArrayList<>();
      // An empty map leaves the list empty, which gives a zero-length header array and a request
      // with no extra headers.
      if (!uploadFileMap.isEmpty()) {
        uploadFileMap.forEach((key, value) -> requestHeaderList.add(new RequestHeader(key, value)));
      }
      RequestHeader[] requestHeaderArray = new RequestHeader[requestHeaderList.size()];
      requestHeaderList.toArray(requestHeaderArray);
      // setHeaders replaces every header already on the request rather than adding to them.
      put.setHeaders(requestHeaderArray);
      CloseableHttpResponse httpResponse = httpClient.execute(put);
      // readFromHttpResponse closes the response itself; the client is closed separately in the
      // finally block.
      body = readFromHttpResponse(httpResponse);
    } catch (Exception e) {
      log.error("请求轻推协同失败", e);
      throw new IllegalRequestException(e.getMessage());
    } finally {
      closeHttpClient(httpClient);
    }
    // Runs after finally, so the client is already closed; an empty body gives the NO_SERVER code
    // instead of an exception.
    return converterToVO(body);
  }

  /**
   * jsonFormat picks a JSON or a url-encoded body, and createHeader receives its negation, so the
   * content-type header matches: true there means form.
   */
  private static String post(String url, boolean jsonFormat, RequestParam... params) {
    CloseableHttpClient httpClient = null;
    String body;
    try {
      httpClient = getVerifyHttpClient();

      HttpPost post = new HttpPost(url);
      RequestConfig requestConfig =
          RequestConfig.custom()
              .setConnectionRequestTimeout(HttpConstants.CONNECTION_REQUEST_TIME_OUT_TIME)
              .setSocketTimeout(HttpConstants.SOCKET_TIME_OUT_TIME)
              .setConnectTimeout(HttpConstants.CONNECT_TOME_OUT_TIME)
              .build();
      post.setConfig(requestConfig);
      if (jsonFormat) {
        // createJsonParam returns null when there are no BODY params, so the POST then goes out
        // with no entity.
        post.setEntity(createJsonParam(params));
      } else {
        post.setEntity(createParam(params));
      }
      RequestHeader[] requestHeaders = createHeader(!jsonFormat, params);
      post.setHeaders(requestHeaders);

      CloseableHttpResponse httpResponse = httpClient.execute(post);
      body = readFromHttpResponse(httpResponse);

    } catch (Exception e) {
      log.error("请求轻推协同失败", e);
      throw new IllegalRequestException(e.getMessage());
    } finally {
      closeHttpClient(httpClient);
    }
    return body;
  }

  /**
   * GET never gets a body: BODY params go into the query string, and jsonFormat only decides which
   * content-type header is sent.
   */
  private static String get(String url, boolean jsonFormat, RequestParam... params) {
    CloseableHttpClient httpClient = null;
    String body;
    try {
      httpClient = getVerifyHttpClient();

      UrlEncodedFormEntity urlEntity = createGetParam(params);
      String getParams = "";
      if (urlEntity != null) {
        getParams = EntityUtils.toString(urlEntity);
      }
      url = url + (url.contains("?") ? "&" : "?") + getParams;
      HttpGet get = new HttpGet(url);
      RequestConfig requestConfig =
          RequestConfig.custom()
              .setConnectionRequestTimeout(HttpConstants.CONNECTION_REQUEST_TIME_OUT_TIME)
              .setSocketTimeout(HttpConstants.SOCKET_TIME_OUT_TIME)
              .setConnectTimeout(HttpConstants.CONNECT_TOME_OUT_TIME)
              .build();
      get.setConfig(requestConfig);
      RequestHeader[] requestHeaders = createHeader(!jsonFormat, params);
      get.setHeaders(requestHeaders);
      CloseableHttpResponse httpResponse = httpClient.execute(get);
      body = readFromHttpResponse(httpResponse);

    } catch (Exception e) {
      // Unlike the other verbs, this keeps the original exception as the cause and does not log it
      // here.
      throw new IllegalRequestException("请求轻推协同失败", e);
    } finally {
      closeHttpClient(httpClient);
    }
    return body;
  }

  /**
   * Keeps the BODY params in input order and url-encodes them as UTF-8; it returns null, not an
   * empty entity, when none are present.
   */
  private static UrlEncodedFormEntity createGetParam(RequestParam... params) {
    List<RequestParam> bodyParams = new ArrayList<>();
    if (params != null && params.length > 0) {
      for (RequestParam param : params) {
        if (RequestTypeEnum.BODY == param.getRequestType()) {
          bodyParams.add(param);
        }
      }
    }
    UrlEncodedFormEntity urlEntity = null;
    if (bodyParams.size() > 0) {
      List<NameValuePair> list = new ArrayList<>();
      bodyParams.forEach(
          bodyParam -> list.add(new BasicNameValuePair(bodyParam.getName(), bodyParam.getValue())));
      try {
        urlEntity = new UrlEncodedFormEntity(list, TokenConstants.UTF_8);
      } catch (UnsupportedEncodingException e) {
        log.error("请求轻推协同失败", e);
        throw new IllegalRequestException(e.getMessage());
      }
    }
    return urlEntity;
  }

  /**
   * Same flow as post; in form mode the entity may be null, so its encoding and type are set only
   * when a body exists.
   */
  private static String put(String url, boolean jsonFormat, RequestParam... params) {
    CloseableHttpClient httpClient = null;
    String body;
    try {
      httpClient = getVerifyHttpClient();

      HttpPut put = new HttpPut(url);
      RequestConfig requestConfig =
          RequestConfig.custom()
              .setConnectionRequestTimeout(HttpConstants.CONNECTION_REQUEST_TIME_OUT_TIME)
              .setSocketTimeout(HttpConstants.SOCKET_TIME_OUT_TIME)
              .setConnectTimeout(HttpConstants.CONNECT_TOME_OUT_TIME)
              .build();
      put.setConfig(requestConfig);

      if (jsonFormat) {
        put.setEntity(createJsonParam(params));
      } else {
        StringEntity urlEntity = createParam(params);
        if (urlEntity != null) {
          urlEntity.setContentEncoding(TokenConstants.UTF_8);
          urlEntity.setContentType("application/json");
        }
        put.setEntity(urlEntity);
      }
      RequestHeader[] requestHeaders = createHeader(!jsonFormat, params);
      put.setHeaders(requestHeaders);

      CloseableHttpResponse httpResponse = httpClient.execute(put);
      body = readFromHttpResponse(httpResponse);

    } catch (Exception e) {
      log.error("请求轻推协同失败", e);
      throw new IllegalRequestException(e.getMessage());
    } finally {
      closeHttpClient(httpClient);
    }
    return body;
  }

  /**
   * HttpDeleteEntity is used because it accepts setEntity, so a DELETE can carry the same JSON or
   * form body as POST and PUT.
   */
  private static String delete(String url, boolean jsonFormat, RequestParam... params) {
    CloseableHttpClient httpClient = null;
    String body;
    try {
      httpClient = getVerifyHttpClient();

      HttpDeleteEntity deleteEntity = new HttpDeleteEntity(url);
      if (jsonFormat) {
        deleteEntity.setEntity(createJsonParam(params));
      } else {
        deleteEntity.setEntity(createParam(params));
      }
      RequestHeader[] requestHeaders = createHeader(!jsonFormat, params);
      RequestConfig requestConfig =
          RequestConfig.custom()
              .setConnectionRequestTimeout(HttpConstants.CONNECTION_REQUEST_TIME_OUT_TIME)
              .setSocketTimeout(HttpConstants.SOCKET_TIME_OUT_TIME)
              .setConnectTimeout(HttpConstants.CONNECT_TOME_OUT_TIME)
              .build();
      deleteEntity.setConfig(requestConfig);
      deleteEntity.setHeaders(requestHeaders);

      CloseableHttpResponse httpResponse = httpClient.execute(deleteEntity);
      body = readFromHttpResponse(httpResponse);
    } catch (Exception e) {
      log.error("请求轻推协同失败", e);
      throw new IllegalRequestException(e.getMessage());
    } finally {
      closeHttpClient(httpClient);
    }
    return body;
  }

  /**
   * Returns "" when the response has no entity. The response is closed in finally even if reading
   * fails, so the connection is released either way.
   */
  private static String readFromHttpResponse(CloseableHttpResponse httpResponse) throws IOException {
    String body = "";
    try {
      HttpEntity entity = httpResponse.getEntity();
      if (null != entity) {
        body = inputStream2String(entity.getContent());
      }
    } finally {
      httpResponse.close();
    }
    return body;
  }

  /**
   * Same filtering as createGetParam: BODY params only, in input order, UTF-8 form encoding, and
   * null when none. Callers have to handle the null result.
   */
  private static UrlEncodedFormEntity createParam(RequestParam... params) {
    List<RequestParam> bodyParams = new ArrayList<>();
    if (params != null && params.length > 0) {
      for (RequestParam requestParam : params) {
        if (RequestTypeEnum.BODY.equals(requestParam.getRequestType())) {
          bodyParams.add(requestParam);
        }
      }
    }
    UrlEncodedFormEntity urlEntity = null;
    if (bodyParams.size() > 0) {
      List<NameValuePair> list = new ArrayList<>();
      for (RequestParam bodyParam : bodyParams) {
        list.add(new BasicNameValuePair(bodyParam.getName(), bodyParam.getValue()));
      }
      try {
        urlEntity = new UrlEncodedFormEntity(list, TokenConstants.UTF_8);
      } catch (UnsupportedEncodingException e) {
        throw new IllegalRequestException(e.getMessage());
      }
    }
    return urlEntity;
  }

  /**
   * Chooses the JSON shape: an array when every BODY param is LIST-typed, an object otherwise. A
   * single non-LIST param among LIST ones switches the whole body to the object form.
   */
  private static StringEntity createJsonParam(RequestParam... params) {
    List<RequestParam> bodyParams = new ArrayList<>();
    if (params != null && params.length > 0) {
      for (RequestParam requestParam : params) {
        if (RequestTypeEnum.BODY == requestParam.getRequestType()) {
          bodyParams.add(requestParam);
        }
      }
    }
    StringEntity jsonEntity = null;
    if (bodyParams.size() > 0) {
      // allMatch is only reached with a non-empty list, so an empty list can never count as
      // all-LIST here.
      boolean allIsList =
          bodyParams.stream().allMatch(e -> ParamTypeEnum.LIST.equals(e.getParamType()));
      jsonEntity = allIsList ? buildListParam(bodyParams) : buildMapParam(bodyParams);
    }
    return jsonEntity;
  }

  /**
   * Builds one JSON object. LIST params with the same name gather into one array; other params are
   * put directly, so a later duplicate name overwrites an earlier one. Example: (ids,"1",LIST),
   * (ids,"2",LIST), (name,"a") gives {"ids":["1","2"],"name":"a"}.
   */
  private static StringEntity buildMapParam(List<RequestParam> paramList) {
    JSONObject jsonObject = new JSONObject();
    for (RequestParam bodyParam : paramList) {
      if (ParamTypeEnum.LIST.equals(bodyParam.getParamType())) {
        if (jsonObject.containsKey(bodyParam.getName())) {
          // The first LIST param for a name creates the array; later ones append, which keeps
          // their input order.
          jsonObject.getJSONArray(bodyParam.getName()).add(bodyParam.getValue());
        } else {
          JSONArray array = new JSONArray();
          array.add(bodyParam.getValue());
          jsonObject.put(bodyParam.getName(), array);
        }
      } else {
        jsonObject.put(bodyParam.getName(), bodyParam.getValue());
      }
    }
    return new StringEntity(jsonObject.toString(), TokenConstants.UTF_8);
  }

  /**
   * Each param becomes its own single-key object, and names are never merged. Example: (id,"1")
   * and (id,"2") give [{"id":"1"},{"id":"2"}].
   */
  private static StringEntity buildListParam(List<RequestParam> paramList) {
    List<JSONObject> list =
        paramList.stream()
            .map(
                e -> {
                  JSONObject jsonObject = new JSONObject();
                  jsonObject.put(e.getName(), e.getValue());
                  return jsonObject;
                })
            .collect(Collectors.toList());
    return new StringEntity(JSONArray.toJSONString(list), TokenConstants.UTF_8);
  }

  /**
   * Collects the HEADER params in input order and appends exactly one content-type entry last.
   * setContent true gives application/x-www-form-urlencoded, and false gives application/json.
   */
  private static RequestHeader[] createHeader(boolean setContent, RequestParam... params) {
    List<RequestParam> headerParams = new ArrayList<>();
    if (params != null && params.length > 0) {
      for (RequestParam requestParam : params) {
        if (RequestTypeEnum.HEADER.equals(requestParam.getRequestType())) {
          headerParams.add(requestParam);
        }
      }
    }
    List<RequestHeader> requestHeaderList = new ArrayList<>();
    if (setContent) {
      RequestParam requestParam = new RequestParam();
      requestParam.setName("content-type");
      requestParam.setValue("application/x-www-form-urlencoded");
      headerParams.add(requestParam);
    } else {
      RequestParam requestParam = new RequestParam();
      requestParam.setName("content-type");
      requestParam.setValue("application/json");
      headerParams.add(requestParam);
    }
    for (RequestParam headerParam : headerParams) {
      requestHeaderList.add(new RequestHeader(headerParam.getName(), headerParam.getValue()));
    }
    RequestHeader[] requestHeaderArray = new RequestHeader[requestHeaderList.size()];
    requestHeaderList.toArray(requestHeaderArray);
    return requestHeaderArray;
  }

  /**
   * Accepts null because the client may never have been created if SSL setup threw. A failed close
   * is only logged, so it cannot replace the request's own result or exception.
   */
  private static void closeHttpClient(CloseableHttpClient client) {
    try {
      if (client != null) {
        client.close();
      }
    } catch (IOException e) {
      log.error("关闭流失败", e);
    }
  }

  /**
   * Copies every byte into a buffer before decoding the whole thing as UTF-8, so a multi-byte
   * character is never split. The stream is not closed here; the caller's response close covers
   * it.
   */
  private static String inputStream2String(InputStream is) throws IOException {
    int i;
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    while ((i = is.read()) != -1) {
      byteArrayOutputStream.write(i);
    }
    return byteArrayOutputStream.toString(TokenConstants.UTF_8);
  }

  /**
   * Sends a form POST through CustomerHttpClient and returns the checked body together with the
   * token headers. A BaseRunTimeException from the reply check is rethrown unchanged so its code
   * and message reach the caller; anything else is wrapped.
   */
  public static HttpResponseBodyDTO postResponse(String url, RequestParam... params) {
    CloseableHttpClient httpClient = CustomerHttpClient.getCloseableHttpClient();

    try {
      HttpPost post = new HttpPost(url);
      UrlEncodedFormEntity urlEntity = createParam(params);
      RequestHeader[] requestHeaders = createHeader(true, params);
      post.setHeaders(requestHeaders);
      post.setEntity(urlEntity);
      return getHttpResponseBodyDTO(CustomerHttpClient.getCloseableHttpClient().execute(post));
    } catch (BaseRunTimeException baseRunTimeException) {
      log.error("请求轻推协同失败", baseRunTimeException);
      throw baseRunTimeException;
    } catch (Exception e) {
      log.error("请求轻推协同失败", e);
      throw new IllegalRequestException(e.getMessage());
    } finally {
      closeHttpClient(httpClient);
    }
  }

  /**
   * Sends a form GET through CustomerHttpClient. Unlike get, it appends the query only when the
   * encoded params are non-empty, so a URL with no BODY params stays unchanged.
   */
  public static HttpResponseBodyDTO getResponse(String url, RequestParam... params) {

    try {
      UrlEncodedFormEntity urlEntity = createParam(params);
      if (urlEntity != null) {
        String getParams = EntityUtils.toString(urlEntity);
        if (getParams.length() > 0) {
          if (url.contains("?")) {
            url = url + "&" + getParams;
          } else {
            url = url + "?" + getParams;
          }
        }
      }

      HttpGet get = new HttpGet(url);
      RequestHeader[] requestHeaders = createHeader(true, params);
      get.setHeaders(requestHeaders);
      return getHttpResponseBodyDTO(CustomerHttpClient.getCloseableHttpClient().execute(get));
    } catch (BaseRunTimeException baseRunTimeException) {
      log.error("请求轻推协同失败", baseRunTimeException);
      throw baseRunTimeException;
    } catch (Exception e) {
      log.error("请求轻推协同失败", e);
      throw new IllegalRequestException(e.getMessage());
    } finally {

      closeHttpClient(CustomerHttpClient.getCloseableHttpClient());
    }
  }

  /**
   * Checks the body first, so a non-success code throws before any headers are read. It then
   * returns the body together with every header named TOKEN_HEADER_NAME.
   */
  private static HttpResponseBodyDTO getHttpResponseBodyDTO(CloseableHttpResponse response) {
    String body = checkResponse(response);
    Header[] headers = response.getHeaders(TokenConstants.TOKEN_HEADER_NAME);
    return new HttpResponseBodyDTO(body, headers);
  }

  /**
   * Token fields become HEADER params through a HeaderParam bean, and the object's properties
   * become BODY params, with headers listed first. A null token or a null object is skipped, so
   * both null give an empty list. Any conversion failure becomes the system error code.
   */
  public static List<RequestParam> getRequestParamList(String token, Object object) {
    List<RequestParam> requestParamList = new ArrayList<>();
    try {
      if (token != null) {
        requestParamList.addAll(
            ConfigUtils.beanToRequestParam(new HeaderParam(token), RequestTypeEnum.HEADER));
      }
      if (object != null) {
        requestParamList.addAll(ConfigUtils.beanToRequestParam(object, RequestTypeEnum.BODY));
      }
    } catch (Exception e) {
      log.error("组装请求参数异常", e);
      throw new IllegalRequestException(
          new BaseResult(
              ExceptionConstants.SYSTEM_ERROR_CODE, ExceptionConstants.SYSTEM_ERROR_MESSAGE));
    }
    return requestParamList;
  }

  /**
   * @apiNote 新的请求方式统一使用非BaseHttpVO getBaseHttpResult(HttpRequestTypeEnum httpRequestTypeEnum, String
   *     url, String token, Object object, boolean jsonFormat)
   */
  @Deprecated
  public static BaseHttpVO getBaseHttpVO(
      HttpRequestTypeEnum httpRequestTypeEnum, String url, Object object) {
    // Passes a null token, so no token header params are created.
    return getBaseHttpVO(httpRequestTypeEnum, url, null, object);
  }

  /**
   * @apiNote 新的请求方式统一使用非BaseHttpVO getBaseHttpResult(HttpRequestTypeEnum httpRequestTypeEnum, String
   *     url, String token, Object object, boolean jsonFormat)
   */
  @Deprecated
  public static BaseHttpVO getBaseHttpVO(
      HttpRequestTypeEnum httpRequestTypeEnum, String url, String token) {
    // Passes a null object, so no body params are sent.
    return getBaseHttpVO(httpRequestTypeEnum, url, token, null);
  }

  /**
   * These four shortcuts all use the form path (jsonFormat false) and converterToVO, so a
   * non-success reply code throws.
   */
  public static BaseHttpVO getRequest(String url, String token, Object object) {
    return getBaseHttpVO(HttpRequestTypeEnum.GET, url, token, object);
  }

  public static BaseHttpVO postRequest(String url, String token, Object object) {
    return getBaseHttpVO(HttpRequestTypeEnum.POST, url, token, object);
  }

  public static BaseHttpVO putRequest(String url, String token, Object object) {
    return getBaseHttpVO(HttpRequestTypeEnum.PUT, url, token, object);
  }

  public static BaseHttpVO deleteRequest(String url, String token, Object object) {
    return getBaseHttpVO(HttpRequestTypeEnum.DELETE, url, token, object);
  }

  /**
   * Returns null when either the data object or the type is missing. Otherwise it turns the stored
   * JSONObject back into text and parses it into the requested type.
   */
  public static <T> T convertToData(BaseHttpVO vo, TypeReference<T> type) {
    if (vo.getDataJson() != null && type != null) {
      T data = JSONObject.parseObject(vo.getDataJson().toString(), type);
      log.debug(data.toString());
      return data;
    }
    return null;
  }

  /**
   * The parsed page, which may be null, is handed to BaseList.getData to extract the list.
   */
  public static <T> List<T> convertToList(BaseHttpVO vo, TypeReference<BaseList<T>> type) {
    BaseList<T> data = convertToData(vo, type);
    return BaseList.getData(data);
  }

  @Deprecated
  public static BaseHttpVO getBaseHttpVO(
      HttpRequestTypeEnum httpRequestTypeEnum, String url, String token, Object object) {
    // Always uses form encoding; callers that need a JSON body use getBaseHttpResult with
    // jsonFormat true.
    String info = getBaseHttpResult(httpRequestTypeEnum, url, token, object, false);
    return converterToVO(info);
  }

  /**
   * jsonFormat为true为json请求，false为表单请求 <br>
   * 该方法会返回接口的json串，非BaseVO格式
   */
  public static String getBaseHttpResult(
      HttpRequestTypeEnum httpRequestTypeEnum,
      String url,
      String token,
      Object object,
      boolean jsonFormat) {

    // Logs the URL and the object's JSON form at debug level before the request params are built.
    log.debug(url);
    if (object != null) {
      log.debug(JSONObject.toJSON(object).toString());
    }
    List<RequestParam> requestParamList = getRequestParamList(token, object);
    String info = null;
    // A type other than these four falls through and returns null, which converterToVO then
    // reports as the NO_SERVER code.
    if (HttpRequestTypeEnum.GET.equals(httpRequestTypeEnum)) {
      info = get(url, jsonFormat, requestParamList.stream().toArray(RequestParam[]::new));
    } else if (HttpRequestTypeEnum.POST.equals(httpRequestTypeEnum)) {
      info = post(url, jsonFormat, requestParamList.stream().toArray(RequestParam[]::new));
    } else if (HttpRequestTypeEnum.PUT.equals(httpRequestTypeEnum)) {
      info = put(url, jsonFormat, requestParamList.stream().toArray(RequestParam[]::new));
    } else if (HttpRequestTypeEnum.DELETE.equals(httpRequestTypeEnum)) {
      info = delete(url, jsonFormat, requestParamList.stream().toArray(RequestParam[]::new));
    }
    return info;
  }

  /**
   * On success returns data; otherwise logs the raw reply and throws with the reply's code and
   * message, or with BaseDTO's default error when code is missing. T is a method type variable, so
   * this TypeReference names no concrete data class; the overload with a TypeReference supplies
   * one.
   */
  public static <T> T unwrapToVO(String json) {
    TypeReference<BaseDTO<T>> tTypeReference = new TypeReference<BaseDTO<T>>() {};
    BaseDTO<T> baseDTO = JSON.parseObject(json, tTypeReference);
    if (baseDTO.isSuccess()) {
      return baseDTO.getData();
    }
    log.error("远程请求解析异常，请求响应: {}", json);
    if (Objects.isNull(baseDTO.getCode())) {
      throw new IllegalRequestException(
          new BaseResult(
              BaseDTO.defaultError().getCode().intValue(), BaseDTO.defaultError().getMessage()));
    }
    throw new IllegalRequestException(
        new BaseResult(baseDTO.getCode().intValue(), baseDTO.getMessage()));
  }

  /**
   * Passes type.getType() as the actual type argument, so fastjson fills T in BaseDTO<T> and data
   * is parsed into that type. The failure handling matches the one-argument form.
   */
  public static <T> T unwrapToVO(String json, TypeReference<T> type) {
    TypeReference<BaseDTO<T>> tTypeReference =
        new TypeReference<BaseDTO<T>>(type.getType()) {};
    BaseDTO<T> baseDTO = JSON.parseObject(json, tTypeReference);
    if (baseDTO.isSuccess()) {
      return baseDTO.getData();
    }
    log.error("远程请求解析异常，请求响应: {}", json);
    if (Objects.isNull(baseDTO.getCode())) {
      throw new IllegalRequestException(
          new BaseResult(
              BaseDTO.defaultError().getCode().intValue(), BaseDTO.defaultError().getMessage()));
    }
    throw new IllegalRequestException(
        new BaseResult(baseDTO.getCode().intValue(), baseDTO.getMessage()));
  }

  /**
   * A null or empty body gives the NO_SERVER code and message without throwing. Otherwise it reads
   * code and message, throws on a non-success code with the filled VO, and keeps data only on
   * success. getIntValue yields 0 when code is absent.
   */
  private static BaseHttpVO converterToVO(String json) {
    log.debug(json);
    BaseHttpVO vo = new BaseHttpVO();
    if (json == null || json.length() == 0) {
      vo.setCode(ExceptionConstants.NO_SERVER_CODE);
      vo.setMessage(ExceptionConstants.NO_SERVER_MESSAGE);
    } else {
      JSONObject infoJson = JSONObject.parseObject(json);
      vo.setCode(infoJson.getIntValue(TokenConstants.CODE));
      vo.setMessage(infoJson.getString(TokenConstants.MESSAGE));
      if (!QBeeResponseDataEnum.isSuccessCode(vo.getCode())) {
        throw new IllegalRequestException(new BaseResult(vo));
      }
      // data must be a JSON object or absent for getJSONObject to return it.
      vo.setDataJson(infoJson.getJSONObject(TokenConstants.DATA));
    }
    return vo;
  }

  /**
   * A read failure becomes the system error code. Otherwise the body is parsed, a non-success code
   * throws BaseRunTimeException with the reply's own code and message, and the raw body is
   * returned unchanged.
   */
  private static String checkResponse(CloseableHttpResponse response) {
    String body;
    try {
      body = readFromHttpResponse(response);
    } catch (IOException e) {
      log.error("获取返回值失败", e);
      throw new BaseRunTimeException(
          new CodeMsgDTO(
              (long) ExceptionConstants.SYSTEM_ERROR_CODE,
              ExceptionConstants.SYSTEM_ERROR_MESSAGE));
    }
    JSONObject infoJson = JSONObject.parseObject(body);
    int code = infoJson.getIntValue(TokenConstants.CODE);
    String msg = infoJson.getString(TokenConstants.MESSAGE);
    if (!QBeeResponseDataEnum.isSuccessCode(code)) {
      throw new BaseRunTimeException(new CodeMsgDTO((long) code, msg));
    }
    return body;
  }

  /**
   * These JSON helpers share execute, then either unwrap BaseDTO data or build a BaseHttpVO
   * through converterToVO.
   */
  public static <T> T postRequestJsonUnwrap(String url, String token, Object object) {
    return unwrapToVO(execute(new HttpPost(url), token, object));
  }

  public static BaseHttpVO postRequestJson(String url, String token, Object object) {
    String json = execute(new HttpPost(url), token, object);
    return converterToVO(json);
  }

  public static BaseHttpVO deleteRequestJson(String url, String token, Object object) {
    String json = execute(new HttpDeleteEntity(url), token, object);
    return converterToVO(json);
  }

  public static <T> T putRequestJsonUnwrap(String url, String token, Object object) {
    String json = execute(new HttpPut(url), token, object);
    return unwrapToVO(json);
  }

  public static BaseHttpVO putRequestJson(String url, String token, Object object) {
    String json = execute(new HttpPut(url), token, object);
    return converterToVO(json);
  }

  public static BaseHttpVO getRequestJson(String url, String token, Object object) {
    // HttpGetEntity is used so that this GET can carry the JSON body that execute always sets.
    String json = execute(new HttpGetEntity(url), token, object);
    return converterToVO(json);
  }

  /**
   * Sends the whole object as one JSON body with a single token header, closing the client through
   * try-with-resources. No timeouts are set here. Any failure becomes an IllegalRequestException
   * carrying the message.
   */
  public static String execute(HttpEntityEnclosingRequestBase request, String token,
      Object object) {
    log.debug(request.getURI().toString());
    try (CloseableHttpClient httpClient = CustomerHttpClient.getCloseableHttpClient()) {
      // Headers must be set before the entity; the JSON content type travels on the entity, since
      // this header array holds only the token.
      request.setHeaders(createJsonHeader(token));
      request.setEntity(createJsonBody(object));
      CloseableHttpResponse httpResponse = httpClient.execute(request);
      return readFromHttpResponse(httpResponse);
    } catch (Exception e) {
      log.error("请求失败", e);
      throw new IllegalRequestException(e.getMessage());
    }
  }

  /**
   * Always returns exactly one header, the token under TOKEN_HEADER_NAME, even when the token is
   * null.
   */
  private static RequestHeader[] createJsonHeader(String token) {
    List<RequestHeader> requestHeaderList =
        Collections.singletonList(
            new RequestHeader(TokenConstants.TOKEN_HEADER_NAME, token));
    RequestHeader[] requestHeader = new RequestHeader[requestHeaderList.size()];
    requestHeaderList.toArray(requestHeader);
    return requestHeader;
  }

  /**
   * fastjson serializes the object with its default settings, and the text is encoded as UTF-8 and
   * marked application/json.
   */
  private static StringEntity createJsonBody(Object object) {
    String jsonParams = JSONObject.toJSONString(object);
    log.debug(jsonParams);
    StringEntity jsonEntity = new StringEntity(jsonParams, IOUtils.UTF8);
    jsonEntity.setContentType("application/json");
    return jsonEntity;
  }

  /**
   * The protocol is read from configuration and falls back to "TLS" when unset. Passing null key
   * and trust managers to init makes the JVM's default key managers and trust store apply, so
   * server certificates are checked as usual.
   */
  private static SSLContext createVerifySSL()
      throws NoSuchAlgorithmException, KeyManagementException {
    String protocol = ConfigUtils.getValue(HttpConstants.PROTOCOL);
    SSLContext sc = SSLContext.getInstance(Optional.ofNullable(protocol).orElse("TLS"));

    // 使用平台默认的证书校验
    sc.init(null, null, new SecureRandom());
    return sc;
  }

  /**
   * Builds a new connection pool for every call, registering plain and TLS socket factories under
   * the HTTP_REQUEST and HTTPS_REQUEST scheme names. Closing the returned client shuts that pool
   * down.
   */
  private static CloseableHttpClient getVerifyHttpClient()
      throws KeyManagementException, NoSuchAlgorithmException {
    SSLContext sslcontext = createVerifySSL();

    Registry<ConnectionSocketFactory> socketFactoryRegistry =
        RegistryBuilder.<ConnectionSocketFactory>create()
            .register(HttpConstants.HTTP_REQUEST, PlainConnectionSocketFactory.INSTANCE)
            .register(HttpConstants.HTTPS_REQUEST, new SSLConnectionSocketFactory(sslcontext))
            .build();

    PoolingHttpClientConnectionManager connManager =
        new PoolingHttpClientConnectionManager(socketFactoryRegistry);

    return HttpClients.custom().setConnectionManager(connManager).build();
  }
}
