/*
 * Replacement server (test stand-in): answers every server call of the app on
 * https://127.0.0.1:443 for all the placeholder hosts in stubs/hosts. Seed data comes from
 * <stubs.dir>/server/data/*.json; everything else lives in memory. The certificate is the PKCS12
 * keystore named by -Dstubs.keystore (password "changeit"), made by keytool during the build.
 *
 * Tests call ReplacementServer.start() (one server per JVM), setSubscribed(user, true) to make a
 * user a subscriber, and failPath(path, status) to make a call fail. Standalone: java -cp
 * gson.jar:classes -Dstubs.keystore=... -Dstubs.dir=... stubserver.ReplacementServer
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer {
    /*
     * Robolectric loads test classes (this one included) once per sandbox class loader, so a JVM can
     * hold several copies of this class. The "one server per JVM" marker, the subscription flags and
     * the failing paths are therefore kept in system properties, which all copies share.
     */
    private static final String RUNNING_PROPERTY = "stubserver.running";
    private static final String SUBSCRIPTIONS = "stubserver.subscriptions";
    private static final String FAILURES = "stubserver.failures";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static ReplacementServer instance;

    private final HttpsServer server; // null in a class loader whose twin started the server
    private final Api api;

    private ReplacementServer(HttpsServer server, Api api) {
        this.server = server;
        this.api = api;
    }

    /** Starts the server on port 443 of the address stubs/hosts maps the hosts to (127.0.0.1), once per JVM; later calls return the running one. */
    public static synchronized ReplacementServer start() {
        if (instance != null) return instance;
        if (System.getProperty(RUNNING_PROPERTY) != null) {
            instance = new ReplacementServer(null, null); // started by another class loader of this JVM
            return instance;
        }
        System.setProperty("java.awt.headless", "true");
        Path dataDir = Path.of(System.getProperty("stubs.dir", "stubs"), "server", "data");
        String keystore = System.getProperty("stubs.keystore", "target/net/server.p12");
        try {
            String address = java.nio.file.Files.readString(Path.of(System.getProperty("stubs.dir", "stubs"), "hosts")).trim().split("\\s+")[0];
            Api api = new Api(dataDir);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            });
            https.setExecutor(pool);
            ReplacementServer s = new ReplacementServer(https, api);
            https.createContext("/", s::exchange);
            // The dispatcher thread inherits the daemon flag of the thread that starts it: start it
            // from a daemon thread so a test JVM can end while the server runs.
            Thread starter = new Thread(https::start, "replacement-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(RUNNING_PROPERTY, address + ":443");
            System.err.println("[stubserver] listening on https://" + address + ":443, data " + dataDir.toAbsolutePath());
            instance = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("replacement server could not start (port 443 needs root and must be free; keystore "
                    + keystore + ")", e);
        }
    }

    /** Runs the server until the process is killed. */
    public static void main(String[] args) {
        start();
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Makes a user a subscriber (12-month package, bought today) or takes it away. */
    public static void setSubscribed(String userId, boolean active) {
        if (active) {
            subscriptions().put(userId, LocalDate.now());
        } else {
            subscriptions().remove(userId);
        }
    }

    /** Makes every request for the path answer the status with {"status":"false"}; 0 answers as usual again. */
    public static void failPath(String path, int status) {
        if (status == 0) {
            failures().remove(path);
        } else {
            failures().put(path, status);
        }
    }

    /** The purchase date of the user's active subscription, or null. */
    static LocalDate subscribedSince(String userId) {
        return userId == null ? null : subscriptions().get(userId);
    }

    private static Map<String, LocalDate> subscriptions() {
        return shared(SUBSCRIPTIONS);
    }

    private static Map<String, Integer> failures() {
        return shared(FAILURES);
    }

    /** A map (not a text property, so no -D setting can fill it) that every class loader of the JVM shares. */
    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> shared(String key) {
        return (Map<String, V>) System.getProperties().computeIfAbsent(key, k -> new ConcurrentHashMap<String, V>());
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        KeyStore ks;
        try {
            ks = KeyStore.getInstance("PKCS12", "SUN");
        } catch (Exception e) {
            ks = KeyStore.getInstance("PKCS12");
        }
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- HTTP plumbing ----

    /** One request: method, host (no port), decoded path, and query + body parameters merged. */
    record Req(String method, String host, String path, String pathAndQuery, Map<String, String> params) {
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    /** One answer: status, content type and body. */
    record Reply(int status, String type, byte[] body) {
        static Reply json(int status, JsonElement e) {
            return new Reply(status, "application/json; charset=utf-8", Api.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(JsonElement e) {
            return json(200, e);
        }

        static Reply text(int status, String s) {
            return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
        String rawQuery = ex.getRequestURI().getRawQuery();
        String path = ex.getRequestURI().getPath();
        String pathAndQuery = ex.getRequestURI().getRawPath() + (rawQuery == null ? "" : "?" + rawQuery);
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(rawQuery, params);
            parseBody(new String(body, StandardCharsets.UTF_8), params);
            Integer failure = failures().get(path);
            reply = failure != null ? Reply.json(failure, Api.obj("status", "false", "message", "Request failed"))
                    : api.handle(new Req(ex.getRequestMethod(), host, path, pathAndQuery, params));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("status", "false");
            o.addProperty("message", "Server error: " + e);
            reply = Reply.json(500, o);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status(), head ? -1 : reply.body().length == 0 ? -1 : reply.body().length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body());
            }
        }
        ex.close();
        System.err.println("[stubserver] " + ex.getRequestMethod() + " " + host + " " + pathAndQuery + " " + reply.status());
    }

    /** application/x-www-form-urlencoded (query strings too); a trailing '&' is harmless. */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    /** A JSON object body (JsonObjectRequest) or a form body (StringRequest.getParams). */
    private static void parseBody(String body, Map<String, String> into) {
        String t = body.trim();
        if (t.isEmpty()) return;
        if (t.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(t).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull()) continue;
                into.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseForm(t, into);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
