/*
 * List payload whose getData helper never returns null: a null wrapper or a null list gives an
 * immutable empty list.
 */
package im.qingtui.qbee.open.platfrom.base.model.vo.base;

import java.util.Collections;
import java.util.List;

import lombok.Data;

/**
 * 列表返回数据
 */
@Data
public class BaseList<T> {

    private List<T> list;

    public static <T> List<T> getData(BaseList<T> baseList) {
        if (baseList == null || baseList.getList() == null) {
            return Collections.emptyList();
        }
        return baseList.getList();
    }
}
