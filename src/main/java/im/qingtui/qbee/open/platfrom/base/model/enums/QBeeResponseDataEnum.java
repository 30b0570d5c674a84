/*
 * The two reply codes, 0 and 200, that count as success.
 */
package im.qingtui.qbee.open.platfrom.base.model.enums;

/**
 * 开放平台成功返回码
 */
public enum QBeeResponseDataEnum {
    STATUS_SUCCESS_CODE_0(0),
    STATUS_SUCCESS_CODE_200(200);

    private final int code;

    QBeeResponseDataEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Takes a long so BaseDTO's Long code compares without narrowing; 401 or 40001 give false.
     */
    public static boolean isSuccessCode(long code) {
        return code == STATUS_SUCCESS_CODE_0.code || code == STATUS_SUCCESS_CODE_200.code;
    }
}
