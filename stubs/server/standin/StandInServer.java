// Stand-in for every server the app talks to (platform api/tracking, pay order servers, ttCollect,
// login360, userCheck, analytics api.php): one loopback HTTP server inside the test JVM. get() also
// routes every http and https URL to it by path and query, so the hosts written in the code stay.
// Answers are built from each request.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Runs one loopback server per class loader. Every request is recorded in arrival order under this
 * object's monitor and then answered by service name. uidByAccount and realNameByUid live across
 * requests, so a certification changes the fields of later login answers. Tests read the log
 * through requests, last, all and await.
 */
public class StandInServer {

    /**
     * Holds one recorded call. params merges the query with a form-parsed body; when a key appears
     * in both, the body's value wins because it is put second.
     */
    public static class Request {
        public final String method, path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            // This is a read-only view over the LinkedHashMap that handle builds fresh for each
            // request, so keys keep their arrival order.
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    /** baseConfig's isOpenRealAuth. */
    public static volatile boolean realAuthOn = false;
    /** The next request whose path ends with this answers HTTP 500. */
    public static volatile String failNext;

    // The URL factory is JVM-wide and may have been installed from another class loader (another
    // Robolectric sandbox): it reads the port to route to from this property on every open.
    private static final String PORT_PROPERTY = "standin.port";
    /**
     * Created lazily by get() under the class lock.
     */
    private static StandInServer instance;

    private final HttpServer server;
    /**
     * Every request in arrival order; guarded by this, and notifyAll on each add wakes await.
     */
    private final List<Request> requests = new ArrayList<>();
    /**
     * Maps account to uid, so a repeated loginN with the same account gets the same uid.
     */
    private final Map<String, String> uidByAccount = new HashMap<>();
    /**
     * Maps uid to realname and idcard; filled by certification and read by user().
     */
    private final Map<String, String[]> realNameByUid = new HashMap<>();

    /**
     * The first call binds the port and may install the URL factory; a bind failure comes back
     * unchecked.
     */
    public static synchronized StandInServer get() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private StandInServer() throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 means the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context catches every path; handle routes by the last path segment.
        server.createContext("/", this::handle);
        // Daemon threads keep the pool from holding the JVM open; the cached pool gives concurrent
        // requests their own threads.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        int port = server.getAddress().getPort();
        // The property being set means some earlier instance, maybe from another class loader,
        // already installed the factory. Because setURLStreamHandlerFactory may succeed only once
        // per JVM, a later instance only updates the port that factory reads.
        boolean routed = System.getProperty(PORT_PROPERTY) != null;
        System.setProperty(PORT_PROPERTY, String.valueOf(port));
        if (!routed) {
            // made before the factory is set, so it keeps the JDK's http handler
            URL base = new URL("http://127.0.0.1/");
            // Returning null for other protocols keeps the JDK's own handlers for file, jar and
            // the like.
            URL.setURLStreamHandlerFactory(protocol ->
                    "http".equals(protocol) || "https".equals(protocol) ? new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL u) throws IOException {
                            // a network-path reference keeps base's handler: no recursion
                            return new URL(base, "//127.0.0.1:" + System.getProperty(PORT_PROPERTY) + u.getFile()).openConnection();
                        }
                    } : null);
        }
    }

    public synchronized List<Request> requests() {
        // Returns a copy, so callers can iterate without holding the lock while handler threads
        // keep adding.
        return new ArrayList<>(requests);
    }

    /** The latest request whose path ends with pathEnd, or null. */
    public synchronized Request last(String pathEnd) {
        // Scans newest first: after two loginN requests, last("loginN") gives the second.
        for (int k = requests.size() - 1; k >= 0; k--) {
            if (requests.get(k).path.endsWith(pathEnd)) return requests.get(k);
        }
        return null;
    }

    /**
     * Returns the matches oldest first.
     */
    public synchronized List<Request> all(String pathEnd) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.endsWith(pathEnd)) found.add(r);
        }
        return found;
    }

    public synchronized void clear() {
        // Empties only the log; remembered uids, real names and failNext stay.
        requests.clear();
    }

    /** Waits up to timeoutMs for a request whose path ends with pathEnd; null when none came. */
    public synchronized Request await(String pathEnd, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        Request r;
        while ((r = last(pathEnd)) == null) {
            // Recomputed after every wakeup, because notifyAll fires on every request, not only
            // matching ones.
            long left = end - System.currentTimeMillis();
            // Checked before waiting, since wait(0) would block forever. A match found before the
            // deadline is returned even when timeoutMs is 0.
            if (left <= 0) return null;
            wait(left);
        }
        return r;
    }

    /**
     * Records the request, then picks a status and body: 500 for failNext, 400 when answer throws,
     * 404 when it has no case, 200 otherwise.
     */
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        // The body is parsed as a form whatever its Content-Type.
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        Request req = new Request(ex.getRequestMethod(), path, params);
        // Recorded before answering, so failed and 404 requests appear in the log too, and await
        // can return before the response is written.
        synchronized (this) {
            requests.add(req);
            notifyAll();
        }
        int status = 200;
        String type = "application/json";
        String body;
        // failNext is read once into a local because tests may change it from another thread;
        // clearing it makes only one matching request fail.
        String fail = failNext;
        if (fail != null && path.endsWith(fail)) {
            failNext = null;
            status = 500;
            body = "{\"code\":500,\"msg\":\"failNext\"}";
        } else {
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.endsWith("/platform/api") || path.endsWith("/platform/tracking")) {
                // The service parameter picks the case, e.g. ?service=baseConfig. A missing
                // service gives "", which falls to default and ends as 404.
                name = p(params, "service");
            }
            try {
                body = answer(name, params);
            } catch (RuntimeException e) {
                status = 400;
                body = "{\"code\":400,\"msg\":" + JSON.toJSONString(String.valueOf(e)) + "}";
            }
            if (body == null) {
                status = 404;
                body = "{\"code\":404,\"msg\":\"no stand-in for " + path + "\"}";
            } else if (!body.startsWith("{")) {
                type = "text/plain";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        // For HEAD, -1 tells the server that no body follows.
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    /**
     * Synchronized because pool threads share the two maps. JSONObject(true) keeps keys in put
     * order.
     */
    private synchronized String answer(String name, Map<String, String> q) {
        JSONObject o = new JSONObject(true);
        switch (name) {
            case "baseConfig": {
                JSONObject params = new JSONObject().fluentPut("isOpenRealAuth", realAuthOn);
                // Double-encoded: data is a JSON string holding params, itself a JSON string, so
                // clients must parse twice to reach isOpenRealAuth.
                JSONObject data = new JSONObject().fluentPut("params", params.toJSONString());
                return o.fluentPut("code", 0).fluentPut("data", data.toJSONString()).toJSONString();
            }
            case "loginN": {
                if (p(q, "password").isEmpty()) return o.fluentPut("code", 1).fluentPut("msg", "missing password").toJSONString();
                String account = p(q, "account");
                // Without an account, the uid comes from nickname plus password and the account
                // becomes "u" plus uid. With an account, the remembered uid is used, or
                // id(account) the first time.
                String uid = account.isEmpty() ? id(p(q, "nickname") + p(q, "password")) : uidByAccount.get(account);
                if (uid == null) uid = id(account);
                if (account.isEmpty()) account = "u" + uid;
                uidByAccount.put(account, uid);
                return o.fluentPut("code", 0).fluentPut("data", user(uid, account)
                        .fluentPut("password", p(q, "password")).fluentPut("nickname", p(q, "nickname"))).toJSONString();
            }
            case "certification": {
                String idcard = p(q, "idcard");
                // Only the length is checked: 15 or 18 characters pass, with no format check.
                if (idcard.length() != 15 && idcard.length() != 18) return o.fluentPut("code", 1).fluentPut("msg", "bad idcard").toJSONString();
                // Keyed by the uid parameter as sent; later login answers for that uid carry these
                // values.
                realNameByUid.put(p(q, "uid"), new String[]{p(q, "realname"), idcard});
                return o.fluentPut("code", 0).fluentPut("msg", "ok").toJSONString();
            }
            case "wechatLogin":
            case "userCheck": {
                JSONObject info = new JSONObject();
                String dataInfo = p(q, "dataInfo");
                if (!dataInfo.isEmpty()) {
                    // sent URL-encoded inside the form, so it may need a second decode
                    info = JSON.parseObject(dataInfo.startsWith("{") ? dataInfo : decode(dataInfo));
                }
                // The code inside dataInfo wins over a form field named code.
                String code = info.containsKey("code") ? info.getString("code") : p(q, "code");
                if (code == null || code.isEmpty()) return o.fluentPut("code", 1).fluentPut("msg", "missing code").toJSONString();
                // openid and uid both derive from code, so the same code always yields the same
                // user.
                String openid = "o" + id(code);
                String uid = id(openid);
                return o.fluentPut("code", 0).fluentPut("data", user(uid, openid)
                        .fluentPut("openid", openid).fluentPut("nickname", "wx_" + uid)).toJSONString();
            }
            case "tracking":
                // Uses tag when present, otherwise the categroy parameter.
                return o.fluentPut("code", 0).fluentPut("msg", "tracked " + (q.containsKey("tag") ? p(q, "tag") : p(q, "categroy"))).toJSONString();
            case "activeAndLoginOcpcNew":
            case "login360":
                return o.fluentPut("code", 0).fluentPut("imei", p(q, "imei")).toJSONString();
            case "alipayAppOrder": {
                // Values are URL-encoded, and sign is the lowercase MD5 hex of everything before
                // "&sign".
                String order = "app_id=" + enc(p(q, "payId")) + "&out_trade_no=" + enc(p(q, "orderId"))
                        + "&total_amount=" + enc(p(q, "money")) + "&subject=" + enc(p(q, "subject"))
                        + "&notify_url=" + enc(p(q, "notifyUrl"));
                return order + "&sign=" + md5(order);
            }
            case "HuiChaoScanPayGetOrderServlet":
                return o.fluentPut("respCode", "0000").fluentPut("qrCode", "https://qr.pay.example/" + enc(p(q, "BillNo")) + "?amount=" + enc(p(q, "Amount"))).toJSONString();
            case "HuiChaoWXH5GetReqDomain":
                return o.fluentPut("respCode", "0000").fluentPut("qrCode", "https://h5.pay.example/wx/" + enc(p(q, "BillNo")) + "?amount=" + enc(p(q, "Amount"))).toJSONString();
            case "HuiChaoAliPayGetReqDomain":
                // PayUrl uses MerchantOrderNo, unlike the other HuiChao cases, which use BillNo.
                return o.fluentPut("requestDomain", "https://pay.example").fluentPut("PayUrl", "https://pay.example/ali/" + enc(p(q, "MerchantOrderNo"))).toJSONString();
            case "HuiChaoSSLPayGetOrder":
                return "https://bank.pay.example/ssl/" + enc(p(q, "BillNo")) + "?amount=" + enc(p(q, "Amount"));
            case "yunzhongNotifyOrderServlet":
                return o.fluentPut("code", 0).fluentPut("payurl", "https://yz.pay.example/" + enc(p(q, "merorderno")) + "?money=" + enc(p(q, "money"))).toJSONString();
            case "wxAppOrder": {
                JSONObject d = new JSONObject(true);
                d.put("appid", p(q, "appId"));
                // noncestr and timestamp change on each call, so two answers for one orderNo
                // differ.
                d.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                d.put("package", "Sign=WXPay");
                d.put("partnerid", "1900000109");
                d.put("prepayid", "wx" + p(q, "orderNo"));
                d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                StringBuilder signed = new StringBuilder();
                // Signs key=value pairs in put order (appid, noncestr, package, partnerid,
                // prepayid, timestamp) joined by '&', with no key appended; the MD5 is uppercased.
                for (Map.Entry<String, Object> e : d.entrySet()) {
                    signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                }
                d.put("sign", md5(signed.toString()).toUpperCase());
                return o.fluentPut("code", 0).fluentPut("data", d).toJSONString();
            }
            case "wxH5Order":
                return o.fluentPut("code", 0).fluentPut("data", new JSONObject().fluentPut("mweb_url", "https://wx.pay.example/h5/" + enc(p(q, "orderNo")))).toJSONString();
            case "api.php":
                // A bad event is reported in the JSON status while the HTTP status stays 200.
                if (p(q, "eventType").isEmpty() || p(q, "appid").isEmpty()) return o.fluentPut("status", 400).fluentPut("msg", "bad event").toJSONString();
                return o.fluentPut("status", 200).fluentPut("msg", "ok").fluentPut("eventType", p(q, "eventType")).toJSONString();
            default:
                // Null makes handle answer 404.
                return null;
        }
    }

    private JSONObject user(String uid, String account) {
        // A uid with no certification gets empty realname and idcard.
        String[] real = realNameByUid.getOrDefault(uid, new String[]{"", ""});
        return new JSONObject(true).fluentPut("uid", uid).fluentPut("account", account)
                .fluentPut("realname", real[0]).fluentPut("idcard", real[1]);
    }

    // stable positive id from a text
    private static String id(String text) {
        // Masking the sign bit keeps the hash non-negative, so results lie in 10000000..99999999
        // and always have 8 digits. For "a", the hash is 97, giving 97 % 90000000 + 10000000 =
        // 10000097. Different texts can collide.
        return String.valueOf((text.hashCode() & 0x7fffffff) % 90000000 + 10000000);
    }

    /**
     * Turns a missing key into "", so callers test isEmpty without null checks.
     */
    private static String p(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        // A pair without '=' maps to ""; "a&&b" yields an empty pair stored under key "". A later
        // duplicate key overwrites an earlier one.
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(decode(pair), "");
            else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        // '+' becomes a space, and a malformed % escape throws IllegalArgumentException; inside
        // answer this becomes a 400.
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String enc(String s) {
        // Spaces become '+', and reserved characters become %XX.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // For a Byte, %02x adds 256 to negative values, so each byte gives exactly two hex
                // digits and the digest 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
