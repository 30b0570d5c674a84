/*
 * The four HTTP methods the request helpers can be asked to use.
 */
package im.qingtui.qbee.open.platfrom.base.model.enums;

/**
 * http请求方式
 */
public enum HttpRequestTypeEnum {
    GET,
    POST,
    PUT,
    DELETE
}
