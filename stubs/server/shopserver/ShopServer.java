// Stand-in for the shop's backend server, which can't be had: a small in-memory shop written from
// the app's calls (JSON over HTTP, users behind "Authorization: Token <token>"), seeded from seed.json.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** HTTP plumbing, routing, users and tokens, seed loading and the helpers the areas share. */
public class ShopServer {

    /** Handles one route: returns the JSON answered with 200, or a {@link Reply}. */
    interface Handler { Object handle(Req r) throws Exception; }

    /** Maps one item of a list to its JSON. */
    interface Fn<T> { Object apply(T t) throws Exception; }

    /** An answer with another status than 200 (body null for 204, the address to go to for 302). */
    record Reply(int status, Object body) {}

    /** A refused request: the status and the message the app shows. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    /** An account and everything the shop keeps for it. */
    static final class User {
        final int pk;
        String email, password;
        final String token;
        final JSONObject profile = new JSONObject();
        final List<JSONObject> addresses = new ArrayList<>(), cards = new ArrayList<>(), orders = new ArrayList<>();
        final Map<Integer, Integer> basket = new LinkedHashMap<>();
        final Set<String> vouchers = new LinkedHashSet<>();
        final Set<Integer> savedRecipes = new LinkedHashSet<>();

        User(int pk, String email, String password, String token) {
            this.pk = pk; this.email = email; this.password = password; this.token = token;
        }
    }

    /** One request as the handlers see it. */
    static final class Req {
        final String method, base, path;
        final List<String> args;
        final Map<String, String> query;
        final JSONObject body;
        private final User user;

        Req(String method, String base, String path, List<String> args, Map<String, String> query, JSONObject body, User user) {
            this.method = method; this.base = base; this.path = path; this.args = args; this.query = query; this.body = body; this.user = user;
        }

        /** The signed-in user; a guest ("Token 0") or an unknown token is refused. */
        User user() {
            if (user == null) throw new Fail(401, "Please sign in to continue.");
            return user;
        }

        /** The user if signed in, else null (calls the app makes with an optional token). */
        User userOrNull() { return user; }

        String q(String key, String fallback) {
            String v = query.get(key);
            return v == null ? fallback : v;
        }

        int intQ(String key, int fallback) {
            try { return Integer.parseInt(q(key, "")); } catch (NumberFormatException e) { return fallback; }
        }

        int arg(int i) { return toInt(args.get(i), 404, "Not found."); }

        /** This request's URL with another page number. */
        String pageUrl(int page) {
            Map<String, String> q = new LinkedHashMap<>(query);
            q.put("page", String.valueOf(page));
            StringBuilder sb = new StringBuilder(base).append(path.substring(1)).append('?');
            q.forEach((k, v) -> sb.append(enc(k)).append('=').append(enc(v)).append('&'));
            return sb.substring(0, sb.length() - 1);
        }
    }

    private record Route(Set<String> methods, String[] pattern, Handler handler) {}

    private static final byte[] PLACEHOLDER_PNG = placeholder();
    private static final SecureRandom RANDOM = new SecureRandom();

    final JSONObject seed;
    final Map<String, User> usersByEmail = new HashMap<>(), usersByToken = new HashMap<>();
    final Catalogue catalogue;
    final Basket basket;
    final Account account;
    final Wishlists wishlists;
    final Recipes recipes;
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private int lastId = 1000;

    private ShopServer(int port) throws Exception {
        try (InputStream in = ShopServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        catalogue = new Catalogue(this);
        basket = new Basket(this);
        account = new Account(this);
        wishlists = new Wishlists(this);
        recipes = new Recipes(this);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static ShopServer start(int port) throws IOException {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("The shop server could not start: " + e, e);
        }
    }

    /** The base URL, ending in "/": the value for the app's "shop.url" setting. */
    public String url() { return "http://localhost:" + http.getAddress().getPort() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Standalone: java -cp <class path> shopserver.ShopServer [port], default 8000. */
    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println("Shop server at " + s.url());
    }

    /** Adds a route: space-separated methods, a path pattern whose "*" matches one segment. */
    void route(String methods, String pattern, Handler h) {
        routes.add(new Route(Set.of(methods.split(" ")), segments(pattern).toArray(new String[0]), h));
    }

    synchronized int nextId() { return ++lastId; }

    static String newToken() {
        byte[] b = new byte[20];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- request handling ----------------------------------------------------------------------

    private void exchange(HttpExchange x) throws IOException {
        Reply reply;
        String type = "application/json; charset=utf-8";
        try {
            String path = x.getRequestURI().getPath(); // percent-decoded, so %2F arrives as "/"
            if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)")) { // every image path: one placeholder
                reply = new Reply(200, PLACEHOLDER_PNG);
                type = "image/png";
            } else {
                reply = dispatch(x, path);
            }
        } catch (Fail f) {
            reply = new Reply(f.status, new JSONArray().put(f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, new JSONArray().put("Server error: " + e));
        }
        byte[] out = reply.body() == null ? null : reply.body() instanceof byte[] b ? b
                : reply.body().toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        if (reply.status() == 302) x.getResponseHeaders().set("Location", (String) reply.body());
        x.sendResponseHeaders(reply.status(), out == null ? -1 : out.length);
        if (out != null) try (OutputStream os = x.getResponseBody()) { os.write(out); }
        x.close();
    }

    private Reply dispatch(HttpExchange x, String path) throws Exception {
        List<String> segs = segments(path);
        String method = x.getRequestMethod();
        boolean known = false;
        for (Route rt : routes) {
            List<String> args = match(rt.pattern, segs);
            if (args == null) continue;
            known = true;
            if (!rt.methods.contains(method)) continue;
            String text = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject body;
            try {
                body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            } catch (JSONException e) {
                throw new Fail(400, "The request body is not valid JSON.");
            }
            String host = x.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + http.getAddress().getPort()) + "/";
            synchronized (this) {
                Req r = new Req(method, base, path, args, query(x.getRequestURI().getRawQuery()), body,
                        usersByToken.get(token(x.getRequestHeaders().getFirst("Authorization"))));
                Object out = rt.handler.handle(r);
                return out instanceof Reply rep ? rep : new Reply(200, out);
            }
        }
        throw known ? new Fail(405, "Method not allowed.") : new Fail(404, "Not found.");
    }

    private static String token(String header) {
        return header != null && header.startsWith("Token ") ? header.substring(6).trim() : "";
    }

    private static List<String> segments(String path) {
        List<String> segs = new ArrayList<>(Arrays.asList(path.split("/")));
        segs.removeIf(String::isEmpty);
        return segs;
    }

    private static List<String> match(String[] pattern, List<String> segs) {
        if (pattern.length != segs.size()) return null;
        List<String> args = new ArrayList<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals("*")) args.add(segs.get(i));
            else if (!pattern[i].equals(segs.get(i))) return null;
        }
        return args;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    // ---- helpers shared by the areas -----------------------------------------------------------

    /** A JSON object from key/value pairs; a null value becomes JSON null. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** {"url": path}, the form of every image the app reads (paths go after Constants.ImageServer). */
    static JSONObject image(String path) { return obj("url", path); }

    static <T> JSONArray array(Iterable<T> items, Fn<T> f) throws Exception {
        JSONArray a = new JSONArray();
        for (T t : items) a.put(f.apply(t));
        return a;
    }

    /** A page of a list: count, next ("" on the last page, as the app stops on ""), previous, results. */
    static <T> JSONObject page(Req r, List<T> items, int defaultSize, Fn<T> f) throws Exception {
        int size = Math.max(1, Math.min(100, r.intQ("page_size", defaultSize)));
        int page = Math.max(1, r.intQ("page", 1));
        int from = Math.min(items.size(), (page - 1) * size), to = Math.min(items.size(), from + size);
        return obj("count", items.size(),
                "next", to < items.size() ? r.pageUrl(page + 1) : "",
                "previous", page > 1 ? r.pageUrl(page - 1) : "",
                "results", array(items.subList(from, to), f));
    }

    static Reply created(Object body) { return new Reply(201, body); }

    static Reply noContent() { return new Reply(204, null); }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static int toInt(Object v, int status, String failure) {
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            throw new Fail(status, failure);
        }
    }

    /** "true" for true and "true"; the app sends some flags as strings. */
    static boolean flag(JSONObject o, String key) { return "true".equals(String.valueOf(o.opt(key))); }

    /** The text of a body field, "" when absent or null. */
    static String text(JSONObject o, String key) { return o.isNull(key) ? "" : String.valueOf(o.opt(key)).trim(); }

    static Iterable<JSONObject> objects(JSONArray a) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optJSONObject(i));
        return list;
    }

    private static byte[] placeholder() {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE0E0E0));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
