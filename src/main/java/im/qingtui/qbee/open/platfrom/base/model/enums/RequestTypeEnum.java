/*
 * Says whether a RequestParam is sent as a header or in the body.
 */
package im.qingtui.qbee.open.platfrom.base.model.enums;

/**
 * 参数位置
 */
public enum RequestTypeEnum {
    HEADER,
    BODY
}
