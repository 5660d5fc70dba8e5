/*
 * Small working replacement of the app's backend for this build: an HTTP server on loopback (the
 * JDK's com.sun.net.httpserver) over an in-memory store seeded from /backend/seed.json. It answers
 * the app's POST endpoints with the {code, msg, errorMessage, result} envelope ("200" success,
 * "204" nothing at all, "401"/"100021"/"10002" session gone), multipart uploads, GET /files/<name>
 * (uploads, the app package and placeholder media), GET /protocol1/... (the web pages the app
 * opens) and, standing in for WeChat's OAuth server, GET sns/oauth2/access_token. Tests play the
 * outside parts through smsCode (the SMS gateway), markPaid (the payment provider) and wechatCode
 * (WeChat handing the app a login code).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public final class BackendServer {

    /** Digits of the SMS code; the app's code input (PhoneCode) takes this many. */
    static final int SMS_CODE_LENGTH = 4;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    interface Handler {
        JsonElement handle(Req r);
    }

    /** A refusal with the app's error code; its message goes to both msg and errorMessage. */
    static final class ApiException extends RuntimeException {
        final String code;

        ApiException(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its parameters (JSON body or multipart text parts), files and signed-in user. */
    static final class Req {
        final BackendServer srv;
        final Store st;
        final String path;
        final JsonObject p;
        final Map<String, byte[]> files;
        final Map<String, String> fileNames;
        JsonObject user;
        String authCode = "401";

        Req(BackendServer srv, String path, JsonObject p, Map<String, byte[]> files, Map<String, String> fileNames) {
            this.srv = srv;
            this.st = srv.store;
            this.path = path;
            this.p = p;
            this.files = files;
            this.fileNames = fileNames;
        }

        boolean has(String k) {
            return p.has(k) && !p.get(k).isJsonNull();
        }

        String s(String k) {
            return Store.s(p, k);
        }

        long l(String k) {
            return Store.l(p, k);
        }

        int i(String k) {
            return Store.i(p, k);
        }

        double d(String k) {
            return Store.d(p, k);
        }

        /** pageNum, 1 when missing or below 1. */
        int page() {
            return Math.max(1, i("pageNum"));
        }

        /** This request's page of list: "204" only when the list has nothing at all, none past its end. */
        <T> List<T> page(List<T> list, int size, String none) {
            if (list.isEmpty()) throw new ApiException("204", none);
            int from = Math.min(list.size(), (page() - 1) * size);
            return list.subList(from, Math.min(list.size(), from + size));
        }

        /** The signed-in user; a request without a valid session is refused. */
        JsonObject me() {
            if (user == null) {
                throw new ApiException(authCode, "10002".equals(authCode) ? "你的账号已在其他设备上登录"
                        : "100021".equals(authCode) ? "当前登录状态已失效" : "请先登录");
            }
            return user;
        }

        long uid() {
            return user == null ? 0 : Store.l(user, "id");
        }
    }

    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Random random = new Random();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;

    private BackendServer() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) throw new IOException("backend/seed.json is not on the class path");
        JsonObject seed;
        try {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        store = new Store(seed);
        UserApi.register(routes);
        LiveApi.register(routes);
        ShopApi.register(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        reset();
    }

    /** Starts a server on 127.0.0.1 at a free port, its store filled from the seed. */
    public static BackendServer start() {
        try {
            BackendServer s = new BackendServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend replacement failed to start", e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return base;
    }

    /** Puts the store back to the seed: users, sessions, orders, codes, uploads. */
    public void reset() {
        synchronized (store) {
            store.reset(base);
            ShopApi.completeSeed(store);
            files.clear();
            String apk = Store.s(store.obj("appVersion"), "apkFile");
            if (!apk.isEmpty()) files.put(apk, ("PK\u0003\u0004 app package " + Store.s(store.obj("appVersion"), "versionName")).getBytes(StandardCharsets.UTF_8));
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone, or null when none was sent (the SMS gateway's part). */
    public String smsCode(String phone) {
        synchronized (store) {
            JsonObject c = store.obj("smsCodes").getAsJsonObject(phone);
            return c == null ? null : Store.s(c, "code");
        }
    }

    /**
     * The payment provider reports an order paid: a live-goods or shop order number, a kiln/raise
     * order number (its next unpaid stage) or a stage's detailNum.
     */
    public void markPaid(String orderNum) {
        synchronized (store) {
            if (!ShopApi.markPaid(store, orderNum)) throw new IllegalArgumentException("no unpaid order " + orderNum);
        }
    }

    /** A one-time code that WeChat would hand the app after the WeChat user openid agreed to sign in. */
    public String wechatCode(String openid) {
        synchronized (store) {
            String code = "wxcode" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            store.obj("wxCodes").addProperty(code, openid);
            return code;
        }
    }

    /**
     * The platform's own staff changing its records with their admin tools (an anchor's review, a
     * goods catalogue): change gets the store's whole data tree, under the store's lock.
     */
    public void edit(java.util.function.Consumer<JsonObject> change) {
        synchronized (store) {
            change.accept(store.db);
        }
    }

    // ---------------------------------------------------------------------------------------------

    String newSmsCode(String phone) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < SMS_CODE_LENGTH; k++) b.append(random.nextInt(10));
        JsonObject c = new JsonObject();
        c.addProperty("code", b.toString());
        c.addProperty("time", System.currentTimeMillis());
        store.obj("smsCodes").add(phone, c);
        System.out.println("[sms gateway] to " + phone + ": your verification code is " + b);
        return b.toString();
    }

    /** Checks and uses up the code last sent to phone; a wrong or stale code is "0103". */
    void checkSmsCode(String phone, String code) {
        JsonObject c = store.obj("smsCodes").getAsJsonObject(phone);
        if (c == null || code == null || !code.equals(Store.s(c, "code"))
                || System.currentTimeMillis() - Store.l(c, "time") > 5 * 60000L) {
            throw new ApiException("0103", "验证码错误");
        }
        store.obj("smsCodes").remove(phone);
    }

    /** A new session for the user; earlier sessions of that user now answer "10002". */
    String newSession(JsonObject user) {
        JsonObject sessions = store.obj("sessions");
        String id = Store.s(user, "id");
        for (Map.Entry<String, JsonElement> e : new HashMap<>(toMap(sessions)).entrySet()) {
            if (id.equals(e.getValue().getAsString())) {
                sessions.remove(e.getKey());
                store.obj("replacedTokens").addProperty(e.getKey(), true);
            }
        }
        String token = "tk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        sessions.addProperty(token, Store.l(user, "id"));
        return token;
    }

    void endSessions(long userId) {
        JsonObject sessions = store.obj("sessions");
        for (Map.Entry<String, JsonElement> e : new HashMap<>(toMap(sessions)).entrySet()) {
            if (e.getValue().getAsLong() == userId) sessions.remove(e.getKey());
        }
    }

    private static Map<String, JsonElement> toMap(JsonObject o) {
        Map<String, JsonElement> m = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) m.put(e.getKey(), e.getValue());
        return m;
    }

    private void attachUser(Req r, String token) {
        if (token == null || token.isEmpty()) return;
        JsonElement id = store.obj("sessions").get(token);
        JsonObject u = id == null ? null : store.find("users", "id", id.getAsString());
        if (u != null && !Store.b(u, "deleted")) {
            r.user = u;
        } else {
            r.authCode = store.obj("replacedTokens").has(token) ? "10002" : "100021";
        }
    }

    // ---------------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
            if ("GET".equals(ex.getRequestMethod())) {
                serveGet(ex, path);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject reply;
            synchronized (store) {
                reply = call(path, type == null ? "" : type, body);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject call(String path, String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        JsonObject p = new JsonObject();
        if (type.startsWith("multipart/")) {
            Multipart.parse(type, body, p, parts, names);
        } else if (body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) p = e.getAsJsonObject();
        }
        Req r = new Req(this, path, p, parts, names);
        attachUser(r, Store.s(p, "token"));
        Handler h = routes.get(path);
        try {
            if (h == null) throw new ApiException("404", "接口不存在: " + path);
            JsonElement result = h.handle(r);
            return envelope("200", "success", "", result == null ? new JsonObject() : result);
        } catch (ApiException e) {
            return envelope(e.code, e.getMessage(), e.getMessage(), JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope("400", "服务器异常", String.valueOf(e), JsonNull.INSTANCE);
        }
    }

    private static JsonObject envelope(String code, String msg, String error, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("errorMessage", error);
        o.add("result", result);
        return o;
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("files/")) {
            String name = path.substring(6);
            byte[] b = files.get(name);
            if (b == null && name.matches(".*\\.(jpg|jpeg|png|gif|webp)$")) b = PNG;
            if (b == null && name.endsWith(".mp4")) b = ("video " + name).getBytes(StandardCharsets.UTF_8);
            if (b == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, name.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : name.endsWith(".mp4") ? "video/mp4" : name.matches(".*\\.(jpg|jpeg|png|gif|webp)$") ? "image/png"
                        : "application/octet-stream", b);
            }
        } else if (path.equals("sns/oauth2/access_token")) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonObject reply;
            synchronized (store) {
                reply = wechatToken(q);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("h5/")) {
            send(ex, 200, "text/html; charset=utf-8", "<html><body>分享</body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("protocol1/")) {
            String title;
            synchronized (store) {
                JsonObject pages = store.obj("pages");
                String key = path.replaceAll(".*/([^/]+)\\.html$", "$1");
                title = pages.has(key) ? pages.get(key).getAsString() : null;
            }
            if (title == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + title + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** WeChat's OAuth: a code from wechatCode(openid), the app id and its secret give a token. */
    private JsonObject wechatToken(Map<String, String> q) {
        JsonObject app = store.obj("wechatApp");
        JsonObject o = new JsonObject();
        String openid = q.get("code") == null ? null : Store.s(store.obj("wxCodes"), q.get("code"));
        if (!Store.s(app, "appid").equals(q.get("appid"))) {
            o.addProperty("errcode", 40013);
            o.addProperty("errmsg", "invalid appid");
        } else if (!Store.s(app, "secret").equals(q.get("secret"))) {
            o.addProperty("errcode", 40125);
            o.addProperty("errmsg", "invalid appsecret");
        } else if (!"authorization_code".equals(q.get("grant_type"))) {
            o.addProperty("errcode", 40002);
            o.addProperty("errmsg", "invalid grant_type");
        } else if (openid == null || openid.isEmpty()) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
        } else {
            store.obj("wxCodes").remove(q.get("code"));
            String token = "wxat" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            store.obj("wxTokens").addProperty(token, openid);
            o.addProperty("access_token", token);
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", "wxrt" + Long.toHexString(random.nextLong() & Long.MAX_VALUE));
            o.addProperty("openid", openid);
            o.addProperty("scope", "snsapi_userinfo");
            o.addProperty("unionid", "union-" + openid);
        }
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            try {
                if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (IOException ignored) {
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }
}
