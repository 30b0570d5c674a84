/*
 * Keeps one process-wide Properties object, loaded once from qbee.properties when the class
 * initialises, behind static getters and setters that the token and URL helpers read for service
 * id, secret and base URL. setValue changes that shared object for every later caller. It also
 * flattens a bean into request parameters: getObjectToMap reads the bean's non-null instance
 * fields by reflection, and beanToRequestParam turns each entry into one or more RequestParam
 * values tagged with a parameter type and the given request type.
 */
package im.qingtui.qbee.open.platfrom.base.common.utils;

import im.qingtui.qbee.open.platfrom.base.common.constants.TokenConstants;
import im.qingtui.qbee.open.platfrom.base.model.enums.ParamTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.enums.RequestTypeEnum;
import im.qingtui.qbee.open.platfrom.base.model.param.http.RequestParam;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigUtils {

    private static final Logger log = LoggerFactory.getLogger(ConfigUtils.class);

    private static final Properties props = new Properties();

    static {
        // The context class loader finds the file on the running thread's classpath.
        try (InputStream in = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(TokenConstants.QBEE_PROPERTIES)) {
            if (in == null) {
                // Turns an absent resource into an IOException so the same log-only catch below
                // handles it.
                throw new FileNotFoundException(TokenConstants.QBEE_PROPERTIES);
            }
            props.load(in);
        } catch (IOException e) {
            // A missing file or an IOException is only logged, so keys may be missing and getValue
            // returns null for them.
            log.error("更新数据失败", e);
        }
    }

    /**
     * 添加配置
     */
    public static void setValue(String key, String value) {
        props.setProperty(key, value);
    }

    /**
     * 获取配置
     */
    public static String getValue(String key) {
        return props.getProperty(key);
    }

    /**
     * 将对象的非空字段转换为请求参数
     */
    public static <T> List<RequestParam> beanToRequestParam(T bean, RequestTypeEnum requestTypeEnum) throws IllegalAccessException{
        List<RequestParam> requestParams = new ArrayList<>();
        if (bean != null){
            Map<String, Object> beanMap = getObjectToMap(bean);
            for (Object key : beanMap.keySet()){
                Object value = beanMap.get(key);
                // Each list element becomes its own LIST parameter under the same key, e.g.
                // ids=[1,2] gives ids=1 and ids=2; an empty list adds nothing.
                if(value instanceof List){
                    ((List<?>) value).forEach(item -> {
                        RequestParam param = new RequestParam(String.valueOf(key), String.valueOf(item), ParamTypeEnum.LIST, requestTypeEnum);
                        requestParams.add(param);
                    });
                }else if(value instanceof Map){
                    Map<?,?> map = (Map<?,?>)value;
                    map.keySet().forEach(item -> {
                        // Map entries become OBJECT parameters with bracketed names, e.g. a field
                        // attrs holding {a=1} gives attrs[a]=1.
                        RequestParam param = new RequestParam(key + "[" + item + "]", String.valueOf(map.get(item)), ParamTypeEnum.OBJECT, requestTypeEnum);
                        requestParams.add(param);
                    });
                } else{
                    // Any other value is sent as its String.valueOf text, e.g. an Integer 5
                    // becomes "5".
                    RequestParam param = new RequestParam(String.valueOf(key), String.valueOf(value), ParamTypeEnum.STRING,requestTypeEnum);
                    requestParams.add(param);
                }
            }
        }
        return requestParams;
    }

    /**
     * 获取对象中所有字段（包含父类字段）
     * @param obj 需要转换的对象
     * @return 对象的所有字段
     * @throws IllegalAccessException 异常
     */
    public static Map<String, Object> getObjectToMap(Object obj) throws IllegalAccessException {
        // LinkedHashMap keeps declaration order, with subclass fields before superclass fields. A
        // superclass field with the same name overwrites the subclass value. Static and synthetic
        // fields are skipped, and so are null values.
        Map<String, Object> map = new LinkedHashMap<>();
        Class<?> clazz = obj.getClass();

        while (clazz != null) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                // Required to read private fields; without it field.get throws
                // IllegalAccessException.
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value != null) {
                    map.put(field.getName(), value);
                }
            }
            clazz = clazz.getSuperclass();
        }

        return map;
    }


}
