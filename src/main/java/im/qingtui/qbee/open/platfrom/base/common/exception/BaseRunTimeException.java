/*
 * Runtime exception whose message and Long code come from a CodeMsgDTO; HttpRequestTest expects
 * one with code 401 from getResponse.
 */
package im.qingtui.qbee.open.platfrom.base.common.exception;

import im.qingtui.qbee.open.platfrom.base.model.dto.exception.CodeMsgDTO;

import lombok.Getter;

/**
 * 携带远程返回码和信息的运行时异常
 */
@Getter
public class BaseRunTimeException extends RuntimeException {

    private final Long code;

    public BaseRunTimeException(CodeMsgDTO codeMsgDTO) {
        super(codeMsgDTO.getMessage());
        this.code = codeMsgDTO.getCode();
    }
}
