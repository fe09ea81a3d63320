// Stand-in for the account server (ChannelConfig.json's nd_sdk_api_host): the tasks of com.nd.overseas.api
// POST what RequestEncoder writes (service byte, action short, session id as writeUTF, then the parameters as
// a UTF-8 JSON object) and read a JSON answer with ResultCode, Result and the action's fields. Accounts,
// sessions, bindings and orders live in memory. A GET of any path gives a small page (the web pages it names;
// see handle for what the password-protect, bind-phone and unbind pages do).
// Loopback only. Alone: java -cp target/classes:target/test-classes:GSON_JAR stubserver.AccountServer [port, default 18602]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import static stubserver.UnionServer.GSON;
import static stubserver.UnionServer.fields;
import static stubserver.UnionServer.map;
import static stubserver.UnionServer.need;

public class AccountServer implements HttpHandler {
    /** The third-party platforms this server offers, by code (the codes of the SDK's Platform enum; 0 is none). */
    private static final String[] PLATFORMS = {"", "Google", "Facebook", "Line", "WeChat", "Instagram", "VTC", "GooglePlayGames", "VK"};

    static class Account {
        String uin, name, password, email = "", mobile = "";
        boolean guest, passed;
        /** Platform code -> {open id, nick name} of the bound third-party accounts. */
        final Map<Integer, String[]> binds = new TreeMap<>();
        /** The devices (UUID) it logged in from: their auto login needs no password, as a third account has none. */
        final Set<String> uuids = new HashSet<>();
        /** Platform codes an unbind page removed: 2/107 then completes the unbind. */
        final Set<Integer> unbound = new HashSet<>();
    }

    private final Map<String, Account> accounts = new HashMap<>();
    /** guest UUID -> guest account. */
    private final Map<String, Account> guests = new HashMap<>();
    /** device session -> device id. */
    private final Map<String, String> devices = new HashMap<>();
    /** user session -> account; user session -> the device session it was made from. */
    private final Map<String, Account> users = new HashMap<>();
    private final Map<String, String> userDevices = new HashMap<>();
    /** web token -> account (null for a device's page). */
    private final Map<String, Account> webTokens = new HashMap<>();
    /** unbind web token (2/85) -> the platform code its page unbinds. */
    private final Map<String, Integer> unbindTokens = new HashMap<>();
    /** password-protect page cookie -> account. */
    private final Map<String, Account> cookies = new HashMap<>();
    /** email -> the code last sent to it. */
    private final Map<String, String> emailCodes = new HashMap<>();
    /** order serial -> order; all orders stay unpaid. */
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final List<String[]> feedback = new ArrayList<>();
    private int lastUin = 100000;
    private String base;
    private HttpServer http;

    public static AccountServer start(int port) throws IOException {
        AccountServer server = new AccountServer();
        server.base = "http://127.0.0.1:" + port + "/";
        server.http = UnionServer.serve(port, server);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The code the bind-email screen had sent to an email, as its owner would read it there. */
    public synchronized String emailCode(String email) {
        return emailCodes.get(email);
    }

    /** The last order placed (OrderSerial, PayType, ExtendInfo...), null before any. */
    public synchronized Map<String, Object> lastOrder() {
        Map<String, Object> last = null;
        for (Map<String, Object> order : orders.values()) {
            last = order;
        }
        return last;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18602);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            // A page opened with a password-protect cookie passes it; one with a web token and a mobile binds the
            // mobile, as the bind-phone page does; one with an unbind token removes that token's platform bind.
            String query = exchange.getRequestURI().getQuery();
            for (String value : query == null ? new String[0] : query.split("[&=]")) {
                if (cookies.containsKey(value)) {
                    cookies.get(value).passed = true;
                }
                if (webTokens.get(value) != null && query.contains("mobile=")) {
                    webTokens.get(value).mobile = query.replaceAll(".*mobile=([^&]*).*", "$1");
                }
                if (unbindTokens.containsKey(value) && webTokens.get(value).binds.remove(unbindTokens.get(value)) != null) {
                    webTokens.get(value).unbound.add(unbindTokens.get(value));
                }
            }
            String page = exchange.getRequestURI().toString().replace("&", "&amp;").replace("<", "&lt;");
            UnionServer.send(exchange, 200, "text/html", "<html><body><h1>" + page + "</h1></body></html>");
            return;
        }
        Object answer;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(UnionServer.read(exchange.getRequestBody())));
            int action = in.readByte() * 1000 + in.readShort();
            String session = in.readUTF();
            answer = answer(action, session, fields(new String(UnionServer.read(in), "UTF-8")));
        } catch (UnionServer.Refusal e) {
            answer = map("ResultCode", e.code, "Result", e.getMessage());
        } catch (Exception e) {
            answer = map("ResultCode", 13, "Result", "bad request: " + e);
        }
        UnionServer.send(exchange, 200, "application/json", GSON.toJson(answer));
    }

    /** action = service * 1000 + action code. */
    private Map<String, Object> answer(int action, String session, Map<String, String> p) {
        if (action == 1) {
            String id = id();
            devices.put(id, p.get("UniDeviceId"));
            return ok("SessionId", id, "ServerTime", String.valueOf(System.currentTimeMillis()), "AppName", "Game",
                    "ProtocolUrl", base + "protocol", "AnalyFlag", 1, "CanUploadCustomPhoto", 1,
                    "CloseUserProtocolUrl", base + "close-account", "GameEndUserAgreeUrl", base + "game-agreement",
                    "GamePrivacyProtocolUrl", base + "game-privacy");
        }
        Account user = users.get(session);
        if (user == null && !devices.containsKey(session)) {
            throw new UnionServer.Refusal(2, "session unknown");
        }
        Account a;
        switch (action) {
            case 40:
                List<Object> list = new ArrayList<>();
                for (int code = 1; code < PLATFORMS.length; code++) {
                    list.add(map("PlatformType", code, "PlatformName", PLATFORMS[code]));
                }
                return ok("ThirdPlatformList", list);
            case 2065:
                a = accounts.get(p.get("UserName"));
                boolean known = a != null && "1".equals(p.get("AutoLogin")) && (p.get("Password") == null || p.get("Password").isEmpty())
                        && a.uuids.contains(p.get("UUID"));
                if (!known && (a == null || a.password == null || !a.password.equals(p.get("Password")))) {
                    throw new UnionServer.Refusal(11, "wrong user name or password");
                }
                return login(a, session, false);
            case 2090:
            case 2092:
            case 2093:
                // The device's guest account (by UUID, else R2UUID); the first guest login creates it.
                a = guests.get(need(p, "UUID"));
                if (a == null && p.get("R2UUID") != null) {
                    a = guests.get(p.get("R2UUID"));
                }
                boolean first = a == null;
                a = first ? guest(p.get("UUID")) : a;
                a.uuids.add(p.get("UUID"));
                return login(a, session, first);
            case 2088:
                String name;
                do {
                    name = "u" + (int) (Math.random() * 90000000 + 10000000);
                } while (accounts.containsKey(name));
                return ok("UserName", name, "Password", id().substring(0, 8));
            case 2100:
                if (accounts.containsKey(need(p, "UserName"))) {
                    throw new UnionServer.Refusal(12, "user name taken");
                }
                return login(account(p.get("UserName"), need(p, "Password")), session, true);
            case 2101:
                a = users.get(p.get("Token"));
                if (a != null && a.uin.equals(p.get("Uin"))) {
                    return login(a, session, false);
                }
                // Otherwise Uin is a platform code and Token that platform's sign-in: the third account's login.
                int type = (int) number(p.get("Uin"), -1);
                if (type < 1 || type >= PLATFORMS.length) {
                    throw new UnionServer.Refusal(11, "token invalid");
                }
                String[] third = third(need(p, "Token"));
                a = boundTo(type, third[0]);
                boolean fresh = a == null;
                if (fresh) {
                    a = account("t" + (lastUin + 1), null);
                    a.binds.put(type, third);
                }
                a.uuids.add(p.get("UUID"));
                return login(a, session, fresh);
            case 2103:
                // A logout after the SDK cleared its user arrives with the device session: end its logins.
                for (Iterator<Map.Entry<String, String>> it = userDevices.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> e = it.next();
                    if (e.getKey().equals(session) || e.getValue().equals(session)) {
                        users.remove(e.getKey());
                        it.remove();
                    }
                }
                return ok();
            case 2087:
            case 2091:
                return webToken(user, p);
            case 2108:
                a = accounts.containsKey(p.get("UserName")) ? accounts.get(p.get("UserName")) : user;
                if (a == null) {
                    throw new UnionServer.Refusal(10, "not logged in");
                }
                List<Object> bound = new ArrayList<>();
                List<Object> free = new ArrayList<>();
                for (int code = 1; code < PLATFORMS.length; code++) {
                    if (a.binds.containsKey(code)) {
                        bound.add(map("thirdType", code, "thirdId", a.binds.get(code)[0]));
                    } else {
                        free.add(map("thirdType", code));
                    }
                }
                return ok("HasBindPlatformList", bound, "UnBindPlatformList", free, "ThirdAccountList", thirdAccounts(a));
            default:
                break;
        }
        if (user == null) {
            throw new UnionServer.Refusal(10, "not logged in");
        }
        int type = p.containsKey("ThirdPlatformType") ? Integer.parseInt(need(p, "ThirdPlatformType")) : -1;
        Map<String, Object> order;
        switch (action) {
            case 2084:
            case 2110:
                return webToken(user, p);
            case 2085:
                Map<String, Object> unbind = webToken(user, p);
                unbindTokens.put((String) unbind.get("AccessToken"), type);
                return unbind;
            case 2086:
                return ok("UserMobile", user.mobile);
            case 2096:
                String cookie = id();
                cookies.put(cookie, user);
                return ok("AccessCookie", cookie, "MiBaoUrl", base + "password-protect");
            case 2102:
                return ok("Email", user.email, "ProtectState", protect(user));
            case 2104:
                if (user.password == null || !user.password.equals(p.get("OldPassword"))) {
                    throw new UnionServer.Refusal(11, "wrong password");
                }
                user.password = need(p, "NewPassword");
                return ok();
            case 2105:
            case 2106:
                String[] third = third(need(p, "OAuthParams"));
                if (user.binds.containsKey(type) || boundTo(type, third[0]) != null) {
                    throw new UnionServer.Refusal(15, "already bound");
                }
                user.binds.put(type, third);
                return receipt(ok("ThirdAccountList", thirdAccounts(user)), p);
            case 2107:
                if (user.binds.remove(type) == null && !user.unbound.remove(type)) {
                    throw new UnionServer.Refusal(15, "not bound");
                }
                return ok("ThirdAccountList", thirdAccounts(user));
            case 2109:
                String[] b = user.binds.get(type);
                if (b == null || !b[0].equals(third(need(p, "OAuthParams"))[0])) {
                    throw new UnionServer.Refusal(15, "not the bound account");
                }
                return ok("BindInfo", receipt(map("thirdType", type, "thirdId", b[0]), p));
            case 2111:
                return ok();
            case 2121:
                emailCodes.put(need(p, "Email"), String.valueOf((int) (Math.random() * 900000 + 100000)));
                return ok();
            case 2122:
                if (!need(p, "Code").equals(emailCodes.get(need(p, "Email")))) {
                    throw new UnionServer.Refusal(16, "wrong code");
                }
                if (protect(user) == 1) {
                    throw new UnionServer.Refusal(17, "password protection not passed");
                }
                emailCodes.remove(p.get("Email"));
                user.email = p.get("Email");
                if (user.guest && p.get("Password") != null && !p.get("Password").isEmpty()) {
                    user.password = p.get("Password");
                    user.guest = false;
                }
                return ok("Email", user.email, "ProtectState", protect(user));
            case 2112:
                feedback.add(new String[]{user.uin, p.get("Subject"), need(p, "Message")});
                return ok();
            case 2113:
                List<Object> items = new ArrayList<>();
                for (String id : need(p, "ProductIds").split(",")) {
                    items.add(map("Id", id.trim(), "Url", base + "photo/" + id.trim()));
                }
                return ok("List", items);
            case 2114:
                need(p, "Code");
                String token = id();
                webTokens.put(token, user);
                return ok("AccessToken", token);
            case 2115:
            case 2116:
            case 2117:
                String serial = "P" + System.currentTimeMillis() + orders.size();
                orders.put(serial, map("OrderSerial", serial, "Uin", user.uin, "PayType", p.get("PayType"),
                        "PayInfo", fields(need(p, "PayInfo")), "ExtendInfo", p.get("ExtendInfo"),
                        "Status", "unpaid", "Time", System.currentTimeMillis()));
                return ok("OrderSerial", serial);
            case 2118:
                order = orders.get(p.get("ExtendInfo"));
                if (order == null || !user.uin.equals(order.get("Uin"))) {
                    throw new UnionServer.Refusal(14, "no such order");
                }
                return ok("OrderStatus", order.get("Status"));
            case 2119:
            case 2120:
                List<Object> mine = new ArrayList<>();
                for (Map<String, Object> o : orders.values()) {
                    long time = (Long) o.get("Time");
                    if (user.uin.equals(o.get("Uin")) && (action == 2120 ? Objects.equals(o.get("PayType"), p.get("PayType"))
                            : time >= number(p.get("StartTime"), 0) && time <= number(p.get("EndTime"), Long.MAX_VALUE))) {
                        mine.add(o);
                    }
                }
                int from = (int) Math.min(mine.size(), Math.max(0, number(p.get("PageIndex"), 1) - 1) * 10);
                return action == 2120 ? ok("Count", mine.size())
                        : ok("Total", mine.size(), "Orders", mine.subList(from, Math.min(mine.size(), from + 10)));
            default:
                throw new UnionServer.Refusal(13, "unknown action " + action);
        }
    }

    private Map<String, Object> login(Account a, String session, boolean fresh) {
        String id = id();
        users.put(id, a);
        userDevices.put(id, devices.containsKey(session) ? session : userDevices.get(session));
        Map.Entry<Integer, String[]> third = ((TreeMap<Integer, String[]>) a.binds).firstEntry();
        return ok("Uin", a.uin, "SessionId", id, "UserName", a.name, "NickName", third != null ? third.getValue()[1] : a.name,
                "Email", a.email, "IsGuest", a.guest ? 1 : 0, "IsNewUser", fresh ? 1 : 0,
                "ThirdPlatformType", third != null ? third.getKey() : 0, "ThirdPlatformOpenId", third != null ? third.getValue()[0] : "",
                "ThirdAccountList", thirdAccounts(a));
    }

    /** 1 while an account with a password has no email and has not passed the password-protect page. */
    private static int protect(Account a) {
        return a.password != null && a.email.isEmpty() && !a.passed ? 1 : 0;
    }

    private List<Object> thirdAccounts(Account a) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, String[]> e : a.binds.entrySet()) {
            list.add(map("PlatformType", e.getKey(), "NickName", e.getValue()[1]));
        }
        return list;
    }

    private Account account(String name, String password) {
        Account a = new Account();
        a.uin = String.valueOf(++lastUin);
        a.name = name;
        a.password = password;
        accounts.put(name, a);
        return a;
    }

    private Account guest(String uuid) {
        Account a = account("guest" + (lastUin + 1), null);
        a.guest = true;
        guests.put(uuid, a);
        return a;
    }

    private Account boundTo(int type, String openId) {
        for (Account a : accounts.values()) {
            String[] b = a.binds.get(type);
            if (b != null && b[0].equals(openId)) {
                return a;
            }
        }
        return null;
    }

    /** {open id, name} of a sign-in: JSON with OpenId (and NickName), or else a plain token taken as the id. */
    private static String[] third(String signIn) {
        try {
            Map<String, String> f = fields(signIn);
            return new String[]{need(f, "OpenId"), f.get("NickName") != null ? f.get("NickName") : f.get("OpenId")};
        } catch (RuntimeException e) {
            return new String[]{signIn, signIn};
        }
    }

    private Map<String, Object> webToken(Account user, Map<String, String> p) {
        String token = id();
        webTokens.put(token, user);
        String game = p.get("GameParam");
        return receipt(ok("AccessToken", token, "ResultData", "token=" + token + (game == null || game.isEmpty() ? "" : "&" + game)), p);
    }

    /** An action given the game's ActivityExtra answers it back as the activity's receipt. */
    private static Map<String, Object> receipt(Map<String, Object> answer, Map<String, String> p) {
        String extra = p.get("ActivityExtra");
        if (extra != null && !extra.isEmpty()) {
            answer.put(answer.containsKey("thirdType") ? "activityReceipt" : "ActivityReceipt", GSON.toJson(map("ReceiptContent", extra)));
        }
        return answer;
    }

    private static long number(String text, long fallback) {
        try {
            return Long.parseLong(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> answer = map("ResultCode", 0, "Result", "");
        answer.putAll(map(pairs));
        return answer;
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
