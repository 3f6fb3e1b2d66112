// Stand-in for the SDK's back end (a game's server, not rebuilt): a small HTTP server on 127.0.0.1,
// at the port of assets/pritatix.properties, serving the paths the SDK calls. It keeps what it
// received so that a test can read it.
package sdkserver;

import com.google.gson.Gson;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {
    public static final String LOGIN = "/login/phoneLoginVerify/googleplayVerifySession.do";
    public static final String ORDER = "/sdk/pay!createOrder.action";
    public static final String NOTIFY = "/pay/googleplayNotifyBack.do";
    public static final String CHARGE_LOG = "/log/chargeLogReport.do";
    public static final String AD_LOG = "/log/adLogReport.do";
    public static final String FLYING = "/log/flyingAdReport.do";
    public static final String SHUSHU = "/log/shushuReport.do";

    private static HttpServer server;
    private static final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private static final Set<String> banned = new HashSet<>();
    private static final AtomicInteger orders = new AtomicInteger();
    private static String chargeAnswer = "success";

    /** Starts the server once; a later call only forgets what it received and its settings. */
    public static synchronized void start() throws IOException {
        synchronized (received) {
            received.clear();
            banned.clear();
            chargeAnswer = "success";
        }
        if (server != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/pritatix.properties")) {
            settings.load(in);
        }
        int port = URI.create(settings.getProperty("payUrl")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** What the server received on that path, oldest first. */
    public static List<Map<String, String>> received(String path) {
        synchronized (received) {
            return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
        }
    }

    /** Create order refuses this sid with 10003. */
    public static void ban(String sid) {
        synchronized (received) {
            banned.add(sid);
        }
    }

    /** The answer of the charge log; "success" unless a test sets another. */
    public static void setChargeAnswer(String answer) {
        chargeAnswer = answer;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(form);
        String answer;
        synchronized (received) {
            received.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
            answer = answer(path, params);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, answer.isEmpty() ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(String path, Map<String, String> params) {
        Map<String, String> json = new HashMap<>();
        switch (path) {
            case LOGIN:
                String cid = params.get("cid");
                if (cid == null || cid.isEmpty() || params.get("token") == null) {
                    json.put("status", "2");
                    json.put("message", "no google account");
                } else {
                    json.put("status", "1");
                    json.put("sid", "gp" + cid);
                    json.put("username", "google_" + cid);
                    json.put("bind", "0");
                }
                break;
            case ORDER:
                if (banned.contains(params.get("sid"))) {
                    json.put("status", "10003");
                    json.put("message", "recharge banned");
                } else {
                    json.put("status", "1");
                    json.put("pritatixNo", params.get("game") + System.currentTimeMillis() + orders.incrementAndGet());
                }
                break;
            case NOTIFY:
                String signature = URLDecoder.decode(String.valueOf(params.get("sign")), StandardCharsets.UTF_8);
                boolean valid = md5(params.get("developerPayload") + signature + BaseConstantUtil.G_1).equals(params.get("token"));
                json.put("status", valid ? "1" : "2");
                json.put("message", valid ? "success" : "token error");
                break;
            case CHARGE_LOG:
                return chargeAnswer;
            case AD_LOG:
            case FLYING:
            case SHUSHU:
                return "success";
            case "/help":
                return "<html><body>Customer service</body></html>";
            default:
                return "";
        }
        return new Gson().toJson(json);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
