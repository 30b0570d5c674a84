/*
 * Sends authenticated HTTP requests to the open platform. Every method gets a token from
 * TokenUtils.getToken() on each call and passes it to HttpClientRequestUtils along with the
 * request type, URL and parameter. baseHttpRequest copies the response code, message and data JSON
 * into a BaseData. The other two methods return the raw response text parsed by fastjson, and
 * differ only in the boolean flag they pass.
 */
package im.qingtui.qbee.open.platfrom.base.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.qingtui.qbee.open.platfrom.base.common.utils.HttpClientRequestUtils;
import im.qingtui.qbee.open.platfrom.base.common.utils.TokenUtils;
import im.qingtui.qbee.open.platfrom.base.model.enums.HttpRequestTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseData;
import im.qingtui.qbee.open.platfrom.base.model.vo.base.BaseHttpVO;

public class HttpCommonRequestService {


    /**
     * 基本http请求,直接返回结果
     *
     * @param httpRequestTypeEnum 请求方式
     * @param url                 链接
     * @param param               请求参数
     * @return 返回结果
     */
    public static BaseData<JSONObject> baseHttpRequest(HttpRequestTypeEnum httpRequestTypeEnum, String url, Object param) {
        // The response code is copied as-is and not checked, so a failed call still returns a
        // BaseData; the caller must inspect the code itself.
        BaseHttpVO baseHttpVO = HttpClientRequestUtils.getBaseHttpVO(httpRequestTypeEnum, url, TokenUtils.getToken(), param);
        BaseData<JSONObject> baseData = new BaseData<>();
        baseData.setCode(baseHttpVO.getCode());
        baseData.setMessage(baseHttpVO.getMessage());
        baseData.setData(baseHttpVO.getDataJson());
        return baseData;
    }

    public static Object objectHttpRequest(HttpRequestTypeEnum httpRequestTypeEnum, String url, Object param) {
        // Passes false as the last argument; objectJsonHttpRequest is identical except that it
        // passes true.
        String info = HttpClientRequestUtils.getBaseHttpResult(httpRequestTypeEnum, url, TokenUtils.getToken(), param, false);
        // JSON.parse returns a JSONObject, a JSONArray or a plain value depending on the response
        // text, which is why the return type is Object.
        return JSON.parse(info);
    }

    public static Object objectJsonHttpRequest(HttpRequestTypeEnum httpRequestTypeEnum, String url, Object param) {
        String info = HttpClientRequestUtils.getBaseHttpResult(httpRequestTypeEnum, url, TokenUtils.getToken(), param, true);
        return JSON.parse(info);
    }
}
