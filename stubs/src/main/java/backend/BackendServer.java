// Stand-in for the app's backend: an in-memory HTTP server for the endpoints the app calls.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    public static final String BASE = "/move-boot";

    /** Users by token. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone number. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Data data = Data.load();
    public Clock clock = Clock.systemDefaultZone();
    public Random random = new Random();

    interface Handler { Object handle(Req r); }

    static class Route {
        final String method;
        final boolean auth;
        final Handler handler;
        Route(String method, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** What a handler gets: the parameters, the path suffix (for routes ending in "/*") and the user. */
    static class Req {
        Map<String, String> params = new HashMap<>();
        String arg = "";
        User user;

        String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int num(String name) {
            try {
                return Integer.parseInt(str(name));
            } catch (NumberFormatException e) {
                throw new Refused("参数错误!");
            }
        }

        int num(String name, int fallback) {
            return str(name).isEmpty() ? fallback : num(name);
        }
    }

    /** Thrown by a handler to answer success false with this message. */
    static class Refused extends RuntimeException {
        final int code;
        Refused(String message) { this(500, message); }
        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private HttpServer server;

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        Routes.register(s);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext(BASE, s::serve);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend listening on http://127.0.0.1:" + s.port() + BASE);
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    void route(String method, String path, boolean auth, Handler h) {
        routes.put(path, new Route(method, auth, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, Object> answer;
        try {
            synchronized (this) {
                answer = ok(dispatch(ex));
            }
        } catch (Refused e) {
            answer = fail(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = fail(500, "服务器错误!");
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        Req r = new Req();
        Route route = routes.get(path);
        int slash = path.lastIndexOf('/');
        if (route == null && slash > 0) {
            route = routes.get(path.substring(0, slash) + "/*");
            r.arg = path.substring(slash + 1);
        }
        if (route == null) throw new Refused(404, "接口不存在!");
        if (!route.method.equals(ex.getRequestMethod())) throw new Refused(405, "请求方式错误!");
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            Map<?, ?> json = gson.fromJson(body, Map.class);
            json.forEach((k, v) -> r.params.put(String.valueOf(k), v == null ? "" : String.valueOf(v)));
        } else {
            parseForm(body, r.params);
        }
        if (route.auth) {
            String token = ex.getRequestHeaders().getFirst("X-Access-Token");
            if (token == null || token.isEmpty()) throw new Refused(401, "请先登录!");
            r.user = users.get(token);
            if (r.user == null) throw new Refused(107, "登录已失效,请重新登录!");
            rollDay(r.user);
        }
        return route.handler.handle(r);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> ok(Object result) {
        return envelope(200, "操作成功!", result, true);
    }

    private Map<String, Object> fail(int code, String message) {
        return envelope(code, message, null, false);
    }

    private Map<String, Object> envelope(int code, String message, Object result, boolean success) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("imageUrl", "http://127.0.0.1:" + port() + BASE + "/img/");
        m.put("message", message);
        m.put("result", result);
        m.put("success", success);
        m.put("timestamp", clock.millis());
        return m;
    }

    public String today() { return LocalDate.now(clock).toString(); }

    public String now() {
        return LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Moves a user whose day is not today onto today: steps go to history, daily counts start again. */
    public void rollDay(User u) {
        String today = today();
        if (today.equals(u.day)) return;
        if (u.day != null) {
            u.dailySteps.put(u.day, u.todaySteps);
            boolean keepsStreak = u.signedToday && LocalDate.parse(u.day).plusDays(1).toString().equals(today);
            if (!keepsStreak) u.signDays = 0;
        }
        u.day = today;
        u.todaySteps = 0;
        u.signedToday = false;
        u.claimedBubbles.clear();
        u.claimedCups.clear();
        u.claimedWelfare.clear();
        u.wheelLeft = data.wheelPerDay;
        u.luckyLeft = data.luckyPerDay;
        u.videoViews = 0;
    }

    /** Adds a ledger entry and moves the balance; a spend needs enough coins. */
    public void credit(User u, int amount, String title) {
        if (amount < 0 && u.balance + amount < 0) throw new Refused("金币不足!");
        u.balance += amount;
        if (amount > 0) u.totalGold += amount;
        User.Entry e = new User.Entry();
        e.amount = amount;
        e.title = title;
        e.time = now();
        u.ledger.add(e);
    }

    public User newUser() {
        User u = new User();
        u.token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        do {
            u.userCode = String.valueOf(100000 + random.nextInt(900000));
        } while (find(x -> x.userCode.equals(u.userCode)) != null);
        u.name = "用户" + u.userCode;
        u.targetSteps = data.defaultTargetSteps;
        rollDay(u);
        users.put(u.token, u);
        return u;
    }

    User find(java.util.function.Predicate<User> p) {
        for (User u : users.values()) if (p.test(u)) return u;
        return null;
    }

    /** A MyBatis-Plus style page of the list; current counts from 1. */
    static Map<String, Object> page(List<?> all, int current, int size) {
        current = Math.max(current, 1);
        size = size < 1 ? 10 : size;
        int from = Math.min(all.size(), (current - 1) * size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("current", current);
        m.put("orders", new ArrayList<>());
        m.put("pages", (all.size() + size - 1) / size);
        m.put("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        m.put("size", size);
        m.put("total", all.size());
        return m;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
