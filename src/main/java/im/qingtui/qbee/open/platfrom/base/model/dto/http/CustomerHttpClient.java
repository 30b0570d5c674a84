/*
 * Assembles an Apache HttpClient from an SSL context for the configured protocol name, a registry
 * of plain and SSL socket factories, fixed timeouts from HttpConstants, and a pooling connection
 * manager built over that registry. Nothing is cached, so each call opens a fresh pool that the
 * caller must close. A security failure during SSL setup becomes an IllegalRequestException
 * carrying the system error code.
 */
package im.qingtui.qbee.open.platfrom.base.model.dto.http;

import im.qingtui.qbee.open.platfrom.base.common.constants.HttpConstants;
import im.qingtui.qbee.open.platfrom.base.common.exception.IllegalRequestException;
import im.qingtui.qbee.open.platfrom.base.common.utils.ConfigUtils;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Optional;

import javax.net.ssl.SSLContext;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Builds a new client on every call; the caller closes it.
 */
public class CustomerHttpClient {

    public static CloseableHttpClient getCloseableHttpClient() {
        try {
            SSLContext sslContext = SSLContext.getInstance(
                    Optional.ofNullable(ConfigUtils.getValue(HttpConstants.PROTOCOL)).orElse("TLS"));
            // Null key and trust managers make the JDK use its defaults, so server certificates
            // are checked against the default trust store.
            sslContext.init(null, null, new SecureRandom());
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register(HttpConstants.HTTP_REQUEST, PlainConnectionSocketFactory.INSTANCE)
                    .register(HttpConstants.HTTPS_REQUEST, new SSLConnectionSocketFactory(sslContext))
                    .build();
            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectTimeout(HttpConstants.CONNECT_TOME_OUT_TIME)
                    .setConnectionRequestTimeout(HttpConstants.CONNECTION_REQUEST_TIME_OUT_TIME)
                    .setSocketTimeout(HttpConstants.SOCKET_TIME_OUT_TIME)
                    .build();
            return HttpClients.custom()
                    .setConnectionManager(new PoolingHttpClientConnectionManager(registry))
                    .setDefaultRequestConfig(requestConfig)
                    .build();
        } catch (GeneralSecurityException e) {
            throw new IllegalRequestException("创建http客户端失败", e);
        }
    }
}
