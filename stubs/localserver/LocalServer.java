/*
 * Stand-in for the app's servers (config/zone/free-plan/analytics, and later the AI and material
 * servers): one small HTTP server on 127.0.0.1 that the start command and the tests start, with
 * the app's requests sent to it by the setting com.sysalor.net.NetConfig.SERVER_URL_PROPERTY
 * (system property "retouch.server.url" = the URL start() returns). It does the work its callers
 * expect: the remote config and zone cache codes it holds, a free-plan count per device that the
 * update route spends, file downloads of what it holds (a watermark PNG it draws) and event counts.
 * Other parts add their routes with route(path, handler), before or after start().
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class LocalServer {

    /** The setting that points the app at this server (same as NetConfig.SERVER_URL_PROPERTY). */
    public static final String SERVER_URL_PROPERTY = "retouch.server.url";

    /** One request: its method, path (without the leading slash), merged parameters and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final HttpExchange exchange;

        Request(String method, String path, Map<String, String> params, byte[] body, HttpExchange exchange) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.exchange = exchange;
        }

        public String param(String name, String defaultValue) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? defaultValue : value;
        }
    }

    /** One reply: status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) {
            String text = value instanceof String ? (String) value : GSON.toJson(value);
            return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        public static Reply notFound(String path) {
            return new Reply(404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A route's work. */
    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private static final Gson GSON = new Gson();
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** Routes by path without the leading slash; a path ending in "/" serves everything under it. */
    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();

    /** The remote config served as {"keyInfo":[{key:value}]}; tests may change it. */
    public static final Map<String, String> REMOTE_CONFIG = new ConcurrentHashMap<>();

    /** The zone cache codes (CacheCodeBean fields); a changed list gets a higher code. */
    public static final Map<String, Integer> CACHE_CODES = new ConcurrentHashMap<>();

    /** Free-plan state per device (uuId). */
    private static final Map<String, FreePlan> FREE_PLANS = new ConcurrentHashMap<>();

    /** The paths asked for, in order (the start command prints them); readers may count it while requests are served. */
    public static final java.util.List<String> SERVED = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Count of each event or material statistic received. */
    public static final Map<String, Integer> EVENTS = new ConcurrentHashMap<>();

    private static HttpServer server;
    private static String baseUrl;

    private static final class FreePlan {
        long startTime;
        int imgNumber;
        int excitationNumber;
    }

    static {
        REMOTE_CONFIG.put("free_plan", "{\"free_count\":3,\"is_week\":false}");
        REMOTE_CONFIG.put("watermark_edit", "true");
        REMOTE_CONFIG.put("animate_template", "4");
        CACHE_CODES.put("adCacheCode", 1);
        CACHE_CODES.put("materialCacheCode", 1);
        CACHE_CODES.put("newComerCacheCode", 1);
        registerAppRoutes();
        BillingRoutes.register();
        MaterialRoutes.register();
        PushRoutes.register();
        AiRoutes.register();
    }

    private LocalServer() {
    }

    /** Adds or replaces the route for path (leading slash optional). */
    public static void route(String path, Handler handler) {
        ROUTES.put(path.startsWith("/") ? path.substring(1) : path, handler);
    }

    /** Starts the server once (a free port on 127.0.0.1) and returns its base URL, ending in "/". */
    public static synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", LocalServer::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "local-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    /** Starts the server and points the app at it (sets the setting). */
    public static String startAndUse() throws IOException {
        String url = start();
        System.setProperty(SERVER_URL_PROPERTY, url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
        }
    }

    public static synchronized String getBaseUrl() {
        return baseUrl;
    }

    /** Runs the server until killed, printing its URL (for a start command). */
    public static void main(String[] args) throws Exception {
        System.out.println(start());
        Thread.currentThread().join();
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            path = path.startsWith("/") ? path.substring(1) : path;
            SERVED.add(path);
            Handler handler = ROUTES.get(path);
            if (handler == null) {
                for (Map.Entry<String, Handler> entry : ROUTES.entrySet()) {
                    if (entry.getKey().endsWith("/") && path.startsWith(entry.getKey())) {
                        handler = entry.getValue();
                        break;
                    }
                }
            }
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new ConcurrentHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("application/json") && body.length > 0) {
                Map<String, Object> json = GSON.fromJson(new String(body, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, Object>>() { }.getType());
                if (json != null) {
                    for (Map.Entry<String, Object> entry : json.entrySet()) {
                        if (entry.getValue() != null) {
                            params.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                }
            }
            Reply reply = handler == null ? Reply.notFound(path)
                    : handler.handle(new Request(exchange.getRequestMethod(), path, params, body, exchange));
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (Exception e) {
            byte[] text = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, text.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- the app's own routes

    /** The app's own routes; tests that replaced one call this to restore it. */
    public static void registerAppRoutes() {
        // Remote config (PixeLeapRemoteConfig.getRemoteConfigsByService).
        route("zone/1.0.1/remote/getRemoteConfig.htm", request -> {
            JsonObject values = new JsonObject();
            for (Map.Entry<String, String> entry : REMOTE_CONFIG.entrySet()) {
                values.addProperty(entry.getKey(), entry.getValue());
            }
            JsonObject reply = new JsonObject();
            com.google.gson.JsonArray keyInfo = new com.google.gson.JsonArray();
            keyInfo.add(values);
            reply.add("keyInfo", keyInfo);
            return Reply.json(reply);
        });
        // App config: where the app's resources are (RetouchApi.downloadFile by name).
        route("zone/1.0.1/app/getAppConfig.htm", request -> {
            JsonObject resources = new JsonObject();
            resources.addProperty("watermark", getBaseUrl() + "resource/watermark.png");
            JsonObject reply = new JsonObject();
            reply.addProperty("retCode", 1);
            reply.addProperty("pkgName", request.param("pkgName", ""));
            reply.add("resources", resources);
            return Reply.json(reply);
        });
        route("zone/1.0.1/app/getApiConfig.htm", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("retCode", 1);
            reply.addProperty("serverTime", System.currentTimeMillis());
            reply.addProperty("baseUrl", getBaseUrl());
            return Reply.json(reply);
        });
        // Zone cache codes (SplashRepository.requestZoneCache).
        route("zone/1.0.1/cache/getMemcCode.htm", request -> {
            JsonObject reply = new JsonObject();
            for (Map.Entry<String, Integer> entry : CACHE_CODES.entrySet()) {
                reply.addProperty(entry.getKey(), entry.getValue());
            }
            reply.addProperty("actionId", request.param("pkgname", request.param("pkgName", "")));
            reply.addProperty("retCode", 1);
            reply.addProperty("retMsg", "success");
            return Reply.json(reply);
        });
        // Free plan (ServiceFreePlanInfoRepository, paths of ServiceUrls).
        route("zone/1.0.1/appsflyer/getNewUserInfo.htm", request -> freePlanReply(freePlan(request, true)));
        route("zone/1.0.1/appsflyer/getFreePlanImgCount.htm", request -> {
            FreePlan plan = freePlan(request, false);
            return plan == null ? Reply.json(status("fail")) : freePlanReply(plan);
        });
        route("zone/1.0.1/appsflyer/updateFreePlanImgCount.htm", request -> {
            FreePlan plan = freePlan(request, false);
            if (plan == null) {
                return Reply.json(status("fail"));
            }
            synchronized (plan) {
                if (plan.imgNumber > 0) {
                    plan.imgNumber--;
                }
            }
            return freePlanReply(plan);
        });
        route("zone/1.0.1/appsflyer/resetFreePlanImgCount.htm", request -> {
            FreePlan plan = freePlan(request, true);
            synchronized (plan) {
                plan.imgNumber = freeCount() + plan.excitationNumber;
            }
            return freePlanReply(plan);
        });
        route("zone/1.0.1/appsflyer/updateFreePlanStartTime.htm", request -> {
            FreePlan plan = freePlan(request, true);
            synchronized (plan) {
                plan.startTime = System.currentTimeMillis();
                plan.excitationNumber = 0;
                plan.imgNumber = freeCount();
            }
            return freePlanReply(plan);
        });
        route("zone/1.0.1/appsflyer/deleteAppsflyerAll.htm", request -> {
            FREE_PLANS.remove(device(request));
            return Reply.json(status("success"));
        });
        // Files the server holds.
        route("resource/watermark.png", request -> Reply.bytes("image/png", watermarkPng()));
        // Statistics and the app's own analytics.
        route("zone/1.0.1/material/statistics.htm", request -> {
            int count = EVENTS.merge("material:" + request.param("themeId", "") + ":" + request.param("index", ""), 1, Integer::sum);
            JsonObject reply = status("success");
            reply.addProperty("count", count);
            return Reply.json(reply);
        });
        route("ptp/upMobileData", request -> {
            int count = EVENTS.merge("event:" + request.param("type", ""), 1, Integer::sum);
            JsonObject reply = status("success");
            reply.addProperty("count", count);
            return Reply.json(reply);
        });
    }

    /** Forgets every device's free plan, as for devices the server has never seen. */
    public static void resetFreePlans() {
        FREE_PLANS.clear();
    }

    /** Grants reward uses to a device in its current period (what a rewarded ad earns). */
    public static void grantExcitation(String uuId, int uses) {
        FreePlan plan = FREE_PLANS.computeIfAbsent(uuId, id -> newPlan());
        synchronized (plan) {
            plan.excitationNumber += uses;
            plan.imgNumber += uses;
        }
    }

    private static String device(Request request) {
        return request.param("uuId", "anonymous");
    }

    private static FreePlan freePlan(Request request, boolean create) {
        return create ? FREE_PLANS.computeIfAbsent(device(request), id -> newPlan()) : FREE_PLANS.get(device(request));
    }

    private static FreePlan newPlan() {
        FreePlan plan = new FreePlan();
        plan.startTime = System.currentTimeMillis();
        plan.imgNumber = freeCount();
        return plan;
    }

    /** free_count of the remote config's "free_plan". */
    private static int freeCount() {
        try {
            JsonObject config = GSON.fromJson(REMOTE_CONFIG.get("free_plan"), JsonObject.class);
            return config.get("free_count").getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonObject status(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return reply;
    }

    private static Reply freePlanReply(FreePlan plan) {
        JsonObject reply = status("success");
        synchronized (plan) {
            reply.addProperty("currentTime", System.currentTimeMillis());
            reply.addProperty("startTime", plan.startTime);
            reply.addProperty("imgNumber", plan.imgNumber);
            reply.addProperty("excitationNumber", plan.excitationNumber);
        }
        return Reply.json(reply);
    }

    // ---------------------------------------------------------------- helpers

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] cachedWatermark;

    /** A 240x64 RGBA PNG: a translucent white plate with a dark frame. */
    static synchronized byte[] watermarkPng() throws IOException {
        if (cachedWatermark != null) {
            return cachedWatermark;
        }
        int width = 240;
        int height = 64;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean frame = x < 3 || y < 3 || x >= width - 3 || y >= height - 3;
                pixels[y * width + x] = frame ? 0xDC282828 : 0x96FFFFFF;
            }
        }
        cachedWatermark = MaterialRoutes.png(width, height, pixels);
        return cachedWatermark;
    }

    /** An MP4 that the machine's ffmpeg makes from the given inputs and options, or null if it can't. */
    static byte[] mp4(String... args) {
        File file = null;
        try {
            file = File.createTempFile("local-server", ".mp4");
            List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
            command.addAll(Arrays.asList(args));
            command.addAll(List.of("-pix_fmt", "yuv420p", "-f", "mp4", file.getPath()));
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return process.waitFor() == 0 && file.length() > 0 ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException | InterruptedException e) {
            return null;
        } finally {
            if (file != null) file.delete();
        }
    }
}
