// Stand-in for the SDK's servers: one HTTPS server on 127.0.0.1:443 whose certificate names every host the
// code calls. The hosts file given as -Djdk.net.hosts.file maps those names here, and start() points the
// JVM's trust store at the certificate before the first HTTPS call. It routes on the path, or the path with
// the ct/ac query, keeps what it receives, and answers {"status":…,"msg":…,"data":…} from what was posted.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class SdkServer {
    /** The game this stand-in serves, and the key its role reports are signed with. */
    public static final String APP_ID = "1001";
    public static final String LOGIN_KEY = "example-login-key";
    public static final String[] HOSTS = {"www.sdk-server.example", "www.gamesdk.example", "www.sdk-portal.example",
            "www.sdk-host.example", "www.sdk-api.example", "sdk.example", "sdk-backend.example", "api.sdk.example",
            "www.paysdk.example", "graph.qq.com"};

    /** One request as the server received it: the query and the posted form fields together in fields. */
    public static class Call {
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, String> fields;
        public final String body;

        Call(String host, String path, String query, Map<String, String> fields, String body) {
            this.host = host;
            this.path = path;
            this.query = query;
            this.fields = fields;
            this.body = body;
        }
    }

    public interface Route {
        String answer(Call call) throws Exception;
    }

    /** An account the stand-in keeps: how it logs in, its session token and its state. */
    public static class Account {
        public final int uid;
        public String userName;
        public String password;
        public String phone = "";
        public String thirdId;
        public String token;
        /** The device of the newest login, and the tokens that a login on another device ended. */
        public String device;
        public final java.util.Set<String> endedElsewhere = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
        public boolean banned;
        /** Real-name state: 1 not verified, 2 a minor, 3 an adult; minutes of play left before a player without one is asked. */
        public int realStatus = 3;
        public int alertMinutes = 60;
        public boolean vip;
        public String alipayAccount;
        public String alipayName;
        public String alipayIdCard;
        /** Withdrawals, as the wallet lists them: id, money, status, opera_name, account, real_name, create_time, remark. */
        public final List<JSONObject> withdrawals = new CopyOnWriteArrayList<>();
        /** The wallet's balance in yuan and the platform coins it was exchanged into. */
        public String balance = "0";
        public int coins;
        /** Wallet entries (id, type_name, prize_type, status, money, remark, create_time; a CDK prize may list "cdks" to choose from). */
        public final List<JSONObject> details = new CopyOnWriteArrayList<>();
        /** The bag: activity tickets, and points goods as BagScore names their fields. */
        public final List<JSONObject> tickets = new CopyOnWriteArrayList<>();
        public final List<JSONObject> goods = new CopyOnWriteArrayList<>();
        /** Gift packs claimed, by id. */
        public final java.util.Set<Integer> gifts = new java.util.HashSet<>();
        public String realName;
        public String idCard;

        Account(int uid) {
            this.uid = uid;
        }
    }

    /** An order the pay service made for a player. */
    public static class Order {
        public final String oid;
        public final String uid;
        public final String amount;
        public boolean paid;

        Order(String oid, String uid, String amount) {
            this.oid = oid;
            this.uid = uid;
            this.amount = amount;
        }
    }

    /** Paths that log in: they take no session token. */
    private static final java.util.Set<String> LOGIN_PATHS = new java.util.HashSet<>(java.util.Arrays.asList(
            "/mobile/appGame/oneClickLogin", "/mobile/appGame/thirdLogin", "/mobile/appGame/mobileReg",
            "/mobile/appGame/mobileLogin", "/mobile/appGame/sdkMobileLogin", "/mobile/login/anyLogin"));
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    /** Orders by number; the billing side never marks one paid. */
    public final Map<String, Order> orders = new java.util.concurrent.ConcurrentHashMap<>();
    /** SMS codes sent, by phone number, and image captcha codes, by key. */
    public final Map<String, String> smsCodes = new java.util.concurrent.ConcurrentHashMap<>();
    public final Map<String, String> captchas = new java.util.concurrent.ConcurrentHashMap<>();

    private static SdkServer instance;
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();
    /** Push aliases registered by devices, and the game's newest version code (0: none newer) and how it is offered. */
    public final java.util.Set<String> aliases = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
    public int latestVersion;
    public boolean forceUpdate;
    public boolean backgroundUpdate;
    /** The activities whose badges show after a login, as TimeFloatMore names their fields. */
    public final JSONArray activities = new JSONArray();
    /** Announcements, newest last, each for the game of its appId: title, releaseTime, url. */
    public final JSONArray news = new JSONArray();
    /** Event types the report configuration tells the reporter not to send. */
    public final JSONArray blockedTransTypes = new JSONArray();

    public static synchronized SdkServer start() throws Exception {
        if (instance == null) {
            instance = new SdkServer();
            instance.listen();
        }
        return instance;
    }

    private SdkServer() throws Exception {
        for (int i = 1; i <= 2; i++) {
            news.put(new JSONObject().put("appId", APP_ID).put("title", "公告" + i).put("releaseTime", "2026-12-0" + i)
                    .put("url", "https://www.gamesdk.example/news/" + i + ".html"));
        }
        LoginRoutes.install(this);
        RealNameRoutes.install(this);
        PayRoutes.install(this);
        MenuRoutes.install(this);
        AccountRoutes.install(this);
        WalletRoutes.install(this);
        DeviceRoutes.install(this);
        route("/trans", call -> ok(null, "ok"));
        route("/trans/config", call -> ok(new JSONObject().put("latest_version", "1.0.4")
                .put("blocked_trans_types", blockedTransTypes), "ok"));
    }

    public void route(String key, Route route) {
        routes.put(key, route);
    }

    public static String ok(Object data, String msg) throws Exception {
        return new JSONObject().put("status", 200).put("msg", msg).put("data", data == null ? "" : data).toString();
    }

    public static String fail(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg).put("data", "").toString();
    }

    /** The calls received on a path so far. */
    public List<Call> received(String path) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.path.equals(path)) {
                found.add(call);
            }
        }
        return found;
    }

    /** Waits up to ten seconds for count calls on a path, and returns those received. */
    public List<Call> await(String path, int count) throws InterruptedException {
        for (int i = 0; i < 200 && received(path).size() < count; i++) {
            Thread.sleep(50);
        }
        return received(path);
    }

    public void clear() {
        calls.clear();
    }

    /** The account whose userName, phone or thirdId is the given value, or null. */
    public Account account(String key) {
        for (Account account : accounts) {
            if (key.equals(account.userName) || key.equals(account.phone) || key.equals(account.thirdId)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose session token a call carries, or null. */
    public Account caller(Call call) {
        String token = call.fields.get("token");
        return token == null ? null : byToken(token);
    }

    /** The account of a session token, or null. */
    public Account byToken(String token) {
        for (Account account : accounts) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    Account newAccount() {
        Account account = new Account(10001 + accounts.size());
        account.userName = "hs" + account.uid;
        accounts.add(account);
        return account;
    }

    /** Ends every session, so the next call with an old token is answered 201. */
    public void expireTokens() {
        for (Account account : accounts) {
            account.token = null;
        }
    }

    private void listen() throws Exception {
        HeldCertificate.Builder builder = new HeldCertificate.Builder();
        for (String host : HOSTS) {
            builder.addSubjectAlternativeName(host);
        }
        HeldCertificate certificate = builder.build();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext()));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "sdk-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("sdk-server", certificate.certificate());
        File file = File.createTempFile("sdk-server", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private void handle(HttpExchange exchange) {
        String answer;
        try {
            answer = answer(exchange);
        } catch (Exception e) {
            answer = "{\"status\":500,\"msg\":\"" + e + "\"}";
        }
        try {
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    private String answer(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        Map<String, String> fields = new LinkedHashMap<>();
        parseForm(query, fields);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, fields);
        }
        String path = exchange.getRequestURI().getPath();
        Call call = new Call(exchange.getRequestHeaders().getFirst("Host"), path, query, fields, body);
        calls.add(call);
        String token = fields.get("token");
        if (token != null && !token.isEmpty() && byToken(token) == null && !LOGIN_PATHS.contains(path)) {
            for (Account account : accounts) {
                if (account.endedElsewhere.contains(token)) {
                    return fail(203, "您的账号已在其他设备登录");
                }
            }
            return fail(201, "登录已过期，请重新登录");
        }
        Route route = routes.get(path + "?ct=" + fields.get("ct") + "&ac=" + fields.get("ac"));
        if (route == null) {
            route = routes.get(path + "?ct=" + fields.get("ct"));
        }
        if (route == null) {
            route = routes.get(path);
        }
        return route == null ? fail(404, "no such page: " + path) : route.answer(call);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void parseForm(String form, Map<String, String> fields) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
