// Stand-in for the game's union server: ChannelConfig.json's union_api_host, union_api_host_new and
// union_api_host_v3 all point here. It serves the paths com.nd.union.request, BaseSDK, ChannelBaseSdk,
// FcmComponent and OverseasUnionImpl call, deciphers and checks what they send with the keys of
// com.nd.union.util and keeps its state in memory. Loopback only.
// Alone: java -cp target/classes:target/test-classes:GSON_JAR stubserver.UnionServer [port, default 18601]
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nd.union.util.DesHelper;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.Md5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UnionServer implements HttpHandler {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Private half of the key whose public half RSAHelper enciphers with (PKCS#8, Base64). */
    private static final String RSA_PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDGa57A1fWkVCYp9T4e3VUOj1d1HzfM0E55BmmrIf810ITYNU7PSrTGf5jgXU2j5FXphw9uh2yQmXA4YmXcUmFvSu3yyUZBo4d8NipOOn5jEUK7ogaB9WVj9RIZwkORpIXIfYFBojz6uUGCsdJW7Axr1se4JhwHrV9ZnIwgbHoK3ZQ57LldMElMB1BCseWMtuiUTYZaF6P0MHI+RMDSXF/cgRNxB7WYX9CeMqQGHJDk3ckomHE4hKDRJ/CHM7W+s/h5sf8Y8VFYMm0Tz04TJbFfQf0ZCBGwjXVb/EPOeAQtaWAI0oWJ7Mf31vxbdI1Nk8M5xTYUbKdpD+3dM7lPZjONAgMBAAECggEAAm2aub1kjihBd036/qGywsTaSyKgqi76Zty/OkrmNqBgn8y3NC4z3CH/mu9JXfITYxI2DCI4H+TgzK/Xk0Sm0JfYJZp086SuqcR37BEnLsstR+KJtdls7jY3jH0mGogq4vM2O7liiabuuEy4yDuHQ2KTextsSGPEwPH7fQIW1D8wY9SyZmqZ4gylcSOZpshS95OWa54hL0rzq2oXRtpRNBJS4v4NdjvbUrrLbDo7qDYgmzjld4uSy+cDuFg+ligq4kaCEK/B88vjHjwY/isl/AeFJpmzT+p1mbOJkIoOfoLQ0QxGVA5y2TRmE4vaW/k2rtpo/0ltzIMtVB2cY70OwQKBgQDxFgR2Vu8vavkW4kgL9V74M++r9I08MA7gPm+gObVbCtE0tr0tSkhZ7w3dZHaPezXdqg1XSZcdJbDJomGZA9pVfGSga0oxouQ55xSLYnycCv8ztGM24DZO5QE8QRXA4KppZ2QHcmRD49yjedH6OBDStCQU4ukDGguSnAYSUUTTOQKBgQDSseyoLOCbRHpG2gQXZOraEGOZiHowaMu3jFucJTscUOFcErq/HcpbrxsmtEWks8eUPZW78m0WCBgmdb/wjUhjAfcTmo6pG4BXhls/GAlu99m2M9qCMrpB3WaEBD91jXHuX/dPYfqAW7guw6cS0focjPD6WPWR0E0vbjSDcyJ+9QKBgGZaoqpbXlETaY19pHjvQ9K8uhSXTx8uiCJMX7f2yDhO72Mh8k84Kl+ETq6f6HYiKUxi1ico5y9IwTXZ6vW73QZOOaqh4m4QajTrFp3WwnC9envJKhYyOtxj/ZJHT6UDvVXiv2Up+8eXBiWhorRI+Vt7f5YegC8A78je1PUR69aBAoGAECEQxdsRorE+Txg3gfb2x5TDmyhIelY7aiSziqOK/+LtLZg9dY35RMWF5ZOdVTtyBtYkFUw8r5gVCTSwaeDW7sVivbxyOV3imFCvwYe8iSMuJnWXv6nUemBRjb+pf/1BAIeWLhyJCbR7yBCwRI+QfwkHFZMj0XLJxdzA5mM0+9UCgYEAgZsF1etzGR93D2UhRTNrdqGoiCinfVNsbZcQ2cadV/cVK7ryoqinyezqXkRzfQ2aDAn0jqVlxTeE3viGajDBSepNkFyMx8IUltB66gDcqqNeGpqTt+Pu8SqBgEK4IK3DMEHXXyo6DjeArBd7xmiJzR1ASKviM5ZzhZ1WJ2R4s84=";
    private static final long DAY = 24 * 3600 * 1000L;

    /** dsid -> {access secret, unidid}: the device sessions. */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** union token -> account id; refresh token -> union token. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Set<String> outOrderCodes = new HashSet<>();
    /** one-time code -> what it was asked for. */
    private final Map<String, Map<String, String>> codes = new HashMap<>();
    private final Map<String, Set<String>> deviceAccounts = new HashMap<>();
    /** redeem code -> account that redeemed it. */
    private final Map<String, String> redeemed = new HashMap<>();
    /** "accountId/actCode" -> activity order. */
    private final Map<String, Map<String, String>> activityOrders = new HashMap<>();
    /** "appId/deviceToken" -> push token upload. */
    private final Map<String, Map<String, String>> pushTokens = new HashMap<>();
    private final List<Map<String, String>> saved = new ArrayList<>();
    private final long started = System.currentTimeMillis();
    private int seq;
    private HttpServer http;

    public static UnionServer start(int port) throws IOException {
        UnionServer server = new UnionServer();
        server.http = serve(port, server);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18601);
    }

    static HttpServer serve(int port, HttpHandler handler) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", handler);
        http.start();
        return http;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(read(exchange.getRequestBody()), "UTF-8");
        Object answer;
        try {
            answer = path.startsWith("/v3/") && path.split("/").length > 5
                    ? v3(path.split("/", 6)[5], fields(body), exchange.getRequestHeaders().getFirst("Authorization"))
                    : form(path, parseForm(body));
        } catch (Exception e) {
            int code = e instanceof Refusal ? ((Refusal) e).code : 4001;
            String msg = e instanceof Refusal ? e.getMessage() : "bad request: " + e;
            answer = path.startsWith("/v3/") ? map("code", code, "message", msg)
                    : path.startsWith("/Order") ? map("ResultCode", "E", "Msg", msg)
                    : path.startsWith("/Token/") ? map("code", 0, "message", msg)
                    : path.startsWith("/Data/") ? map("Result", "1", "Msg", msg) : map("code", 0, "msg", msg);
        }
        send(exchange, answer == null ? 404 : 200, "application/json", answer == null ? "" : GSON.toJson(answer));
    }

    private Object form(String path, Map<String, String> p) throws Exception {
        Map<String, String> o;
        switch (path) {
            case "/Order/Create.html":
            case "/OrderMultiple/Create.html":
                o = fields(des(URLDecoder.decode(p.get("OrderInfo"), "UTF-8")));
                need(o, path.startsWith("/OrderM") ? "productList" : "productId");
                if (locked(o.get("outOrderCode"))) {
                    return map("ResultCode", "L", "Msg", "order " + o.get("outOrderCode") + " is locked");
                }
                return map("ResultCode", "K", "Msg", "ok", "Data", order("U", o), "Product", map("ItemType", 1));
            case "/Token/Verify.html":
                o = fields(des(URLDecoder.decode(p.get("Info"), "UTF-8")));
                checkSign(o, "Sign");
                need(o, "SessionId");
                return map("code", 1, "token", token(need(o, "AccountId")), "message", "ok");
            case "/Oauth/GetCode.html":
                o = fields(des(URLDecoder.decode(p.get("Info"), "UTF-8")));
                if (!need(o, "accountId").equals(tokens.get(o.get("uniTokenId")))) {
                    throw new Refusal(4801, "union token invalid");
                }
                return map("code", 1, "data", code(o), "msg", "ok");
            case "/jsdk/unisdk/init":
                o = fields(desHex(p.get("info"), DesHelper.des_key));
                String text = "";
                for (String key : "appId businessId deviceId deviceToken deviceTokenSource extraData osType platformId".split(" ")) {
                    text += o.get(key);
                }
                if (!Md5Utils.getMD5(text + new String(DesHelper.sign_key)).equals(o.get("sign"))) {
                    throw new Refusal(4002, "invalid sign");
                }
                String dsid = id("");
                sessions.put(dsid, new String[]{"", o.get("deviceId")});
                return newApi(map("dsid", dsid));
            case "/jsdk/orderRisk/checkLoginAccess":
                o = fields(desHex(p.get("info"), DesHelper.des_key));
                checkSign(o, "sign");
                Set<String> accounts = deviceAccounts.get(o.get("uniqueIdentifier"));
                if (accounts == null) {
                    deviceAccounts.put(o.get("uniqueIdentifier"), accounts = new HashSet<>());
                }
                accounts.add(need(o, "accountId"));
                // More than three accounts on one device is the risk this stand-in knows.
                return newApi(map("riskyResult", accounts.size() > 3 ? 1 : 0));
            case "/jsdk/redeen/exchange":
                o = fields(desHex(p.get("info"), DesHelper.getDesKey(false).getBytes("UTF-8")));
                checkSign(o, "sign");
                // The game's customData carries the code the player typed.
                String redeemCode = o.get("customData");
                if (redeemCode == null || redeemCode.isEmpty()) {
                    throw new Refusal(4001, "empty redeem code");
                }
                if (redeemed.containsKey(redeemCode)) {
                    throw new Refusal(4004, "redeem code already used");
                }
                redeemed.put(redeemCode, o.get("accountId"));
                return newApi(map("wareType", o.get("wareType"), "serverId", o.get("serverId")));
            case "/jsdk/act/detial":
                checkSign(p, "sign");
                String act = p.get("actCode");
                long now = System.currentTimeMillis();
                return newApi(map("activitystatus", act == null || act.isEmpty() ? 0 : 1, "startTime", started,
                        "endTime", started + 30 * DAY, "systemCurrentTime", now,
                        "userActivityStatus", activityOrders.containsKey(p.get("accountId") + "/" + act) ? 2 : 1));
            case "/jsdk/act/createOrder":
                // The client signs the product name before it encodes it as GBK.
                p.put("productName", URLDecoder.decode(p.get("productName"), "GBK"));
                checkSign(p, "sign");
                String key = need(p, "accountId") + "/" + need(p, "actCode");
                if (activityOrders.containsKey(key)) {
                    throw new Refusal(4004, "activity reward already ordered");
                }
                activityOrders.put(key, p);
                return newApi(map("orderId", order("A", p)));
            case "/jsdk/notifypush/pushNotifyToken":
                o = fields(rsa(p.get("Info")));
                pushTokens.put(need(o, "appId") + "/" + need(o, "deviceToken"), o);
                return newApi(map("deviceToken", o.get("deviceToken")));
            case "/jsdk/data/save":
            case "/Data/Save.html":
                // The path for the game's own post_async: keeps what it is given.
                if (p.isEmpty()) {
                    throw new Refusal(4001, "nothing to save");
                }
                saved.add(p);
                return path.startsWith("/jsdk/") ? newApi(map("id", saved.size())) : map("Result", "0", "Msg", "saved");
            default:
                return null;
        }
    }

    private Object v3(String type, Map<String, String> p, String authorization) throws Exception {
        String checksum = p.remove("checksum");
        String[] session;
        if ("config/load".equals(type)) {
            String secret = new String(cipher("AES", toolKey("AES_KEY"), false, Base64.getDecoder().decode(p.remove("secret"))), "UTF-8");
            check(p, secret, checksum);
            session = new String[]{id("").substring(0, 16), ""};
            Map<String, Object> data = map("dsid", id(""), "secret", aes(session[0], secret), "config", map("isV3Api", true));
            sessions.put((String) data.get("dsid"), session);
            data.put("checksum", Md5Utils.getMD5(sorted(data, true) + "&key=" + secret));
            return map("code", 1, "message", "ok", "data", data);
        }
        session = sessions.get(p.get("dsid"));
        if (session == null) {
            throw new Refusal(4003, "unknown device session");
        }
        check(p, session[0], checksum);
        Map<String, Object> data;
        switch (type) {
            case "init":
                String old = session[0];
                session[0] = id("").substring(0, 16);
                session[1] = p.get("unidid");
                data = map("dsid", p.get("dsid"), "secret", aes(session[0], old));
                break;
            case "user/login":
                data = tokenPair(need(fields(need(p, "token3")), "uid"));
                break;
            case "user/token/refresh_token":
                String token = refreshTokens.remove(p.get("refreshToken"));
                if (token == null) {
                    throw new Refusal(4802, "refresh token invalid");
                }
                data = tokenPair(tokens.remove(token));
                break;
            case "order/create":
            case "multi/order/create":
            case "amazon/order/create":
                boolean single = "order/create".equals(type);
                account(authorization, p.get(p.containsKey("uid3") ? "uid3" : "thirdAccountId"));
                need(p, p.containsKey("productList") ? "productList" : "productId");
                if (locked(p.get("gameOrderCode"))) {
                    throw new Refusal(-7, "order " + p.get("gameOrderCode") + " is locked");
                }
                data = map("orderCode", order("V", p), "productId", p.get("productId"));
                data.put("checksum", Md5Utils.getMD5(sorted(data, !single) + "&key=" + session[0]));
                break;
            case "user/token/getcode":
                account(authorization, p.get("uid3"));
                data = map("accessCode", code(p));
                break;
            default:
                return null;
        }
        return map("code", 1, "message", "ok", "data", data);
    }

    private static Map<String, Object> newApi(Map<String, Object> data) {
        return map("code", 1, "msg", "ok", "data", data);
    }

    private boolean locked(String outOrderCode) {
        return outOrderCode != null && !outOrderCode.isEmpty() && !outOrderCodes.add(outOrderCode);
    }

    private String order(String prefix, Map<String, String> order) {
        String id = prefix + System.currentTimeMillis() + (++seq);
        orders.put(id, order);
        return id;
    }

    private String code(Map<String, String> request) {
        String code = id("");
        codes.put(code, request);
        return code;
    }

    private String token(String account) {
        String token = id("T");
        tokens.put(token, account);
        return token;
    }

    private Map<String, Object> tokenPair(String account) {
        String token = token(account);
        String refresh = id("R");
        refreshTokens.put(refresh, token);
        return map("token", token, "refreshToken", refresh, "expireIn", 7200);
    }

    private void account(String authorization, String account) {
        String token = authorization != null && authorization.startsWith("Basic ") ? authorization.substring(6) : "";
        if (account == null || !account.equals(tokens.get(token))) {
            throw new Refusal(4801, "union token invalid");
        }
    }

    private static String id(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    static String need(Map<String, String> map, String key) {
        String value = map.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refusal(4001, "missing " + key);
        }
        return value;
    }

    /** V3 checksum: MD5 of the sorted URL-encoded parameters, "&key=" and the session's secret. */
    private static void check(Map<String, String> p, String key, String checksum) throws Exception {
        if (!Md5Utils.getMD5(sorted(p, true) + "&key=" + key).equals(checksum)) {
            throw new Refusal(4002, "checksum invalid");
        }
    }

    /** The sign is RSAHelper.encipher of the MD5 of the other sorted URL-encoded parameters. */
    private static void checkSign(Map<String, String> p, String name) throws Exception {
        Map<String, String> rest = new HashMap<>(p);
        String sign = rest.remove(name);
        boolean ok;
        try {
            ok = Md5Utils.getMD5(sorted(rest, true)).equals(rsa(sign));
        } catch (Exception e) {
            ok = false;
        }
        if (!ok) {
            throw new Refusal(4002, "invalid sign");
        }
    }

    /** As SortUtils.getParamsAsciiAsc: "k1=v1&k2=v2" in key order, null and empty values left out. */
    static String sorted(Map<String, ?> map, boolean encode) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<>(map).entrySet()) {
            Object value = e.getValue();
            String text = value instanceof Map ? GSON.toJson(value) : value == null ? "" : value.toString();
            if (!text.isEmpty()) {
                if (encode) {
                    text = URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
                }
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(text);
            }
        }
        return sb.toString();
    }

    /** "k=v&..." as DataUtils.parseRequestForm writes it: the values are taken as sent. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return map;
    }

    /** A JSON object's members as text; JSON null stays null. */
    static Map<String, String> fields(String json) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : GSON.fromJson(json, JsonObject.class).entrySet()) {
            JsonElement v = e.getValue();
            map.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** EncryptTool's own keys (private there). */
    private static byte[] toolKey(String name) throws Exception {
        Field field = EncryptTool.class.getDeclaredField(name);
        field.setAccessible(true);
        return (byte[]) field.get(null);
    }

    private static byte[] cipher(String algorithm, byte[] key, boolean encrypt, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm));
        return cipher.doFinal(data);
    }

    /** EncryptTool.DesEncrypt's Base64 text back to plain text. */
    private static String des(String base64) throws Exception {
        return new String(cipher("DES", toolKey("DES_KEY"), false, Base64.getDecoder().decode(base64)), "UTF-8");
    }

    /** DesHelper.encrypt's hex text back to plain text. */
    private static String desHex(String hex, byte[] key) throws Exception {
        return new String(cipher("DES", key, false, unhex(hex)), "UTF-8");
    }

    /** What EncryptTool.AesDecryptWithKey(result, key) turns back into text. */
    private static String aes(String text, String key) throws Exception {
        return Base64.getEncoder().encodeToString(cipher("AES", key.getBytes("UTF-8"), true, text.getBytes("UTF-8")));
    }

    /** RSAHelper.encipher's hex text (256-byte blocks) back to plain text. */
    private static String rsa(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY))));
        byte[] bytes = unhex(hex);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i += 256) {
            out.write(cipher.doFinal(bytes, i, Math.min(256, bytes.length - i)));
        }
        return out.toString("UTF-8");
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A request refused with the code the client reads. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
