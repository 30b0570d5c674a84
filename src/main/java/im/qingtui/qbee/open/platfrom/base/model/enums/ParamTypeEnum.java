/*
 * Fixed set of shapes (object, list, string) in which a request parameter is packaged.
 */
package im.qingtui.qbee.open.platfrom.base.model.enums;

/**
 * 参数封装样式
 */
public enum ParamTypeEnum {
    /**
     * 对象
     */
    OBJECT,
    LIST,
    /**
     * 字符串样式
     */
    STRING
}
