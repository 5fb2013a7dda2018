/*
 * Stand-in for the platform's server, which can't be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 that answers the app's POST <api>/mobile/... calls with the
 * {"code","msg","data"} envelope, computed from the request and from the state in Store (seed data
 * plus what users did). Calls are registered by the route classes of this package. The picture
 * addresses of the seed data (/img/...) are served with one plain placeholder picture (placeholder.png).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** The port that the app's server setting (res/values/server.xml) points at. */
    public static final int PORT = serverSetting();
    public static final String API = "/api";

    private static BackendServer shared;

    public final Store store;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Gson gson = new Gson();

    /** One answer computed from one call. */
    public interface Route {
        Object handle(Call call) throws ApiError;
    }

    /** A refused call: answered with this code and message (and optional data). */
    public static class ApiError extends Exception {
        final int code;
        final Object data;

        public ApiError(int code, String msg) {
            this(code, msg, null);
        }

        public ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** What the app sent: requestParams, uploaded files and the member of the session cookie. */
    public static class Call {
        public final JsonObject params;
        public final Map<String, byte[]> files;
        public final Store.Member member;
        public final Map<String, String> headersOut = new HashMap<String, String>();
        /** The envelope's msg of a successful answer. */
        public String msg = "成功";

        Call(JsonObject params, Map<String, byte[]> files, Store.Member member) {
            this.params = params;
            this.files = files;
            this.member = member;
        }

        public Store.Member requireLogin() throws ApiError {
            if (member == null) {
                throw new ApiError(600, "请先登录");
            }
            return member;
        }

        public String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
        }

        public int num(String key, int def) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public BackendServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        CheckupRoutes.register(this);
        WearableRoutes.register(this);
        MemberRoutes.register(this);
        EducationRoutes.register(this);
        IllTreatRoutes.register(this);
        PayRoutes.register(this);
        NetDoctorRoutes.register(this);
        RemoteRoutes.register(this);
        AllowanceRoutes.register(this);
        OrdersRoutes.register(this);
    }

    private static int serverSetting() {
        try {
            String xml = new String(Files.readAllBytes(Paths.get(System.getProperty("user.dir"), "src/main/res/values/server.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)/api").matcher(xml);
            m.find();
            return Integer.parseInt(m.group(1));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server shared by the tests and the start program of one JVM. */
    public static synchronized BackendServer startShared() throws IOException {
        if (shared == null) {
            shared = new BackendServer(PORT);
            shared.http.start();
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        startShared();
        System.out.println("backend stand-in on http://127.0.0.1:" + PORT + API);
    }

    public void on(String path, Route route) {
        routes.put(API + path, route);
    }

    public Gson gson() {
        return gson;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route == null) {
                if (path.endsWith(".html")) {
                    send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/img/")) {
                    send(ex, 200, "image/png", Files.readAllBytes(Paths.get(System.getProperty("user.dir"), "stubs/test/backend/placeholder.png")));
                } else if (store.files.containsKey(path)) {
                    send(ex, 200, "application/octet-stream", store.files.get(path));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, String> form = new HashMap<String, String>();
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                parseUrlEncoded(query, form);
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), form, files);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
            }
            String raw = form.get("requestParams");
            JsonObject params = raw == null || raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
            Call call = new Call(params, files, store.session(ex.getRequestHeaders().getFirst("Cookie")));
            JsonObject answer = new JsonObject();
            try {
                Object data = route.handle(call);
                answer.addProperty("code", 200);
                answer.addProperty("msg", call.msg);
                answer.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
            } catch (ApiError e) {
                answer.addProperty("code", e.code);
                answer.addProperty("msg", e.getMessage());
                if (e.data != null) {
                    answer.add("data", gson.toJsonTree(e.data));
                }
            }
            for (Map.Entry<String, String> h : call.headersOut.entrySet()) {
                ex.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseUrlEncoded(String text, Map<String, String> out) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
