// Stand-in for the game vendor's back ends on the network: one in-memory HTTP server on 127.0.0.1 (ephemeral port)
// serving the MK channel server (path "/", see MkServer), the fusion server (/api..., /Notify/..., /bi, see
// FusionServer) and the pages they link to (/mk/pay, /mk/webcenter). The caller points the app at it with
// System.setProperty("sdk.server.url", StandInServers.start()).
package host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServers {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public static MkServer mk;
    public static FusionServer fusion;
    private static HttpServer server;
    private static String base, mkKey, fusionKey;
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static volatile long lastActivity = System.currentTimeMillis();

    private StandInServers() {
    }

    /** Starts once (keys from src/main/assets/mk_fusionsdk_config) and returns the base URL, e.g. http://127.0.0.1:40123. */
    public static synchronized String start() {
        Map<String, String> cfg = new TreeMap<>();
        try {
            Path p = Paths.get(System.getProperty("user.dir"), "src/main/assets/mk_fusionsdk_config");
            if (Files.exists(p)) {
                Map<?, ?> m = GSON.fromJson(new String(Files.readAllBytes(p), StandardCharsets.UTF_8), Map.class);
                for (Map.Entry<?, ?> e : m.entrySet()) cfg.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        } catch (Exception ignored) {
        }
        return start(cfg.getOrDefault("mk_api_key", "mk-demo-api-key"), cfg.getOrDefault("fusion_app_key", "fusion-demo-key"));
    }

    public static synchronized String start(String mkApiKey, String fusionAppKey) {
        if (server != null) return base;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        mkKey = mkApiKey;
        fusionKey = fusionAppKey;
        reset();
        server.createContext("/", StandInServers::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return base;
    }

    /** Forgets every account, token, code, order and recorded call (the port stays). */
    public static synchronized void reset() {
        mk = new MkServer(base, mkKey);
        fusion = new FusionServer(base, fusionKey, mk);
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static String base() {
        return base;
    }

    /** True when no request is being served and none arrived or ended in the last ms milliseconds. */
    public static boolean quietFor(long ms) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastActivity >= ms;
    }

    private static void handle(HttpExchange ex) {
        inFlight.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            String type = "application/json; charset=utf-8";
            String body;
            int status = 200;
            if (path.isEmpty() || path.equals("/")) {
                body = GSON.toJson(mk.handle(p));
            } else if (path.equals("/mk/pay") || path.equals("/mk/webcenter")) {
                type = "text/html; charset=utf-8";
                body = "<html><head><title>MK</title></head><body><h3>" + (path.equals("/mk/pay") ? "MK 收银台 订单 "
                        + p.getOrDefault("orderId", "") + " 待支付" : "MK 游戏中心") + "</h3></body></html>";
            } else if (path.startsWith("/api") || path.startsWith("/Notify/") || path.startsWith("/bi")) {
                body = GSON.toJson(fusion.handle(path, p));
            } else {
                status = 404;
                type = "text/plain; charset=utf-8";
                body = "not found";
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Throwable t) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
            lastActivity = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            into.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** md5(concat of key=value over the keys sorted ascending, without "sign") + key), compared ignoring case. */
    static boolean signOk(Map<String, String> p, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb + key).equalsIgnoreCase(p.getOrDefault("sign", ""));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }
}
