/*
 * Builds request URLs from the base.url property: a host containing localhost is used as is, any
 * other host gets /api appended, and the open-platform prefix or the business prefix is then added
 * before the path.
 */
package im.qingtui.qbee.open.platfrom.base.common.utils;

import im.qingtui.qbee.open.platfrom.base.common.constants.TokenConstants;

public class UrlUtil {

    //开放平台基础url
    public static String OPEN_URL = "/op";

    //业务服务基础url
    public static String API_URL = "";

    public static String getUrl(String path) {
        return getHost() + path;
    }

    private static String getHost() {
        String host = ConfigUtils.getValue(TokenConstants.BASE_URL);
        if (host.contains("localhost")) {
            return host;
        }
        return host + "/api";
    }

    public static String getOpenUrl(String path){
        return getHost() + OPEN_URL + path;
    }

    public static String getApiUrl(String path){
        return getHost() + API_URL + path;
    }

    public static String getFullPath(String ... values){
        StringBuilder sb = new StringBuilder();
        // Unlike the other builders, this uses base.url without the /api suffix and joins the
        // values with no separator.
        sb.append(ConfigUtils.getValue(TokenConstants.BASE_URL));
        for (String value : values) {
            sb.append(value);
        }
        return sb.toString();
    }

}
