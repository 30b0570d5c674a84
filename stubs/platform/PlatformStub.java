/*
 * Stand-in for the open platform's HTTP server, which can't be had here: the tests and the example
 * talk to it on localhost. It is not the real server. It knows one service id and secret, issues
 * tokens and refresh tokens, checks them, and echoes every other request.
 *
 * Start: java -cp "target/dependency/*" stubs/platform/PlatformStub.java PORT ID SECRET
 */
package platform;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformStub {

    private static final long TOKEN_LIFETIME = 2 * 60 * 60 * 1000L;
    private static final String BEARER = "Bearer ";

    private final String serviceId;
    private final String serviceSecret;
    private final HttpServer server;
    /** live token -> the refresh token it was issued under */
    private final Map<String, String> liveTokens = new ConcurrentHashMap<>();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();

    public PlatformStub(int port, String serviceId, String serviceSecret) throws IOException {
        this.serviceId = serviceId;
        this.serviceSecret = serviceSecret;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PlatformStub stub = new PlatformStub(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("platform stand-in on http://localhost:" + stub.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        JSONObject reply;
        switch (path) {
            case "/op/token":
                reply = token(parse(exchange.getRequestURI().getRawQuery()));
                break;
            case "/op/auto/refresh":
                reply = autoRefresh(parse(exchange.getRequestURI().getRawQuery()).get("refreshToken"));
                break;
            case "/op/force/refresh":
                reply = forceRefresh(parse(body).get("refreshToken"));
                break;
            case "/op/check":
                reply = isLive(authorization) ? reply(0, "success", null) : reply(401, "token invalid", null);
                break;
            default:
                if (authorization != null && !authorization.isEmpty() && !isLive(authorization)) {
                    reply = reply(401, "token invalid", null);
                    break;
                }
                JSONObject echo = new JSONObject();
                echo.put("method", exchange.getRequestMethod());
                echo.put("path", path);
                echo.put("query", exchange.getRequestURI().getQuery());
                echo.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
                echo.put("authorization", authorization);
                echo.put("body", body);
                reply = reply(0, "success", echo);
                if (authorization != null) {
                    exchange.getResponseHeaders().set("Authorization", authorization);
                }
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject token(Map<String, String> query) {
        String signType = query.get("signType");
        String sign = query.get("serviceSecret");
        if (!serviceId.equals(query.get("serviceId")) || sign == null || !signMatches(signType, sign)) {
            return reply(40001, "serviceId or serviceSecret invalid", null);
        }
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        refreshTokens.add(refreshToken);
        JSONObject data = issue(refreshToken);
        data.put("refreshToken", refreshToken);
        return reply(0, "success", data);
    }

    /** For md5, sha1 and sha256 the sign is timestamp.nonce.digest of id + secret + timestamp + nonce. */
    private boolean signMatches(String signType, String sign) {
        String algorithm = signType == null ? "" : signType;
        switch (algorithm) {
            case "md5":
                algorithm = "MD5";
                break;
            case "sha1":
                algorithm = "SHA-1";
                break;
            case "sha256":
                algorithm = "SHA-256";
                break;
            default:
                return serviceSecret.equals(sign);
        }
        String[] parts = sign.split("\\.");
        if (parts.length != 3) {
            return false;
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm)
                    .digest((serviceId + serviceSecret + parts[0] + parts[1]).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(parts[2]);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject autoRefresh(String refreshToken) {
        if (refreshToken == null || !refreshTokens.contains(refreshToken)) {
            return reply(40002, "refreshToken invalid", null);
        }
        return reply(0, "success", issue(refreshToken));
    }

    private JSONObject forceRefresh(String refreshToken) {
        if (refreshToken == null || !refreshTokens.contains(refreshToken)) {
            return reply(40002, "refreshToken invalid", null);
        }
        liveTokens.values().removeIf(refreshToken::equals);
        return reply(0, "success", null);
    }

    private JSONObject issue(String refreshToken) {
        String token = UUID.randomUUID().toString().replace("-", "");
        liveTokens.put(token, refreshToken);
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("tokenExpirationTime", System.currentTimeMillis() + TOKEN_LIFETIME);
        return data;
    }

    private boolean isLive(String authorization) {
        return authorization != null && authorization.startsWith(BEARER)
                && liveTokens.containsKey(authorization.substring(BEARER.length()));
    }

    private static JSONObject reply(int code, String message, JSONObject data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] nameValue = pair.split("=", 2);
                values.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
