/*
 * Code and message pair that BaseRunTimeException takes its message and Long code from.
 */
package im.qingtui.qbee.open.platfrom.base.model.dto.exception;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CodeMsgDTO {

    private Long code;
    private String message;
}
