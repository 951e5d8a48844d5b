/*
 * The replacement of the app's servers (ServiceConfigMenu's cloud, version, IM-token, file, personnel,
 * message and task services over HTTP, and the location service's socket), run on 127.0.0.1 at the ports
 * that the code names. Records are kept in memory, started from stubs/seed.json.
 * Start it alone as the README says (main below starts it and waits).
 */
package com.valdanix.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The ports of ServiceConfigMenu's release services. */
    public static final int CLOUD = 18089, VERSION = 18099, FILE = 18084, PERSONNEL = 18092, MESSAGE = 9091,
            TASK = 18087, LOCATION = 9033;
    private static final int[] HTTP_PORTS = {CLOUD, VERSION, FILE, PERSONNEL, MESSAGE, TASK};

    /** The seed file: the system property valdanix.server.seed, else stubs/seed.json under the project dir. */
    public static final String SEED_PROPERTY = "valdanix.server.seed";

    /** One endpoint: computes the reply (a JsonElement, a Reply.Raw or null for 404) from the request. */
    public interface Handler {
        Object handle(Req req, Store store) throws Exception;
    }

    private static final Store STORE = new Store();
    private static final Map<Integer, Map<String, Handler>> ROUTES = new LinkedHashMap<>();
    private static final Map<Integer, HttpServer> SERVERS = new HashMap<>();
    private static boolean registered;
    private static LocationSocket locationSocket;
    private static ExecutorService executor;

    private StubServer() {
    }

    /** Each area registers its endpoints here, one line per area. */
    private static void registerAreas() {
        StartArea.register();
        ContactsArea.register();
        GroupArea.register();
        TasksArea.register();
        NoticeArea.register();
        PersonalArea.register();
        EventArea.register();
        ApprovalArea.register();
        AttendanceArea.register();
        ProblemArea.register();
        SelfCheckArea.register();
        MonitorArea.register();
    }

    /** Registers an endpoint at a port and path (the path of its RequestUrlConfig constant). */
    public static void on(int port, String path, Handler handler) {
        Map<String, Handler> routes = ROUTES.get(port);
        if (routes == null) {
            routes = new HashMap<>();
            ROUTES.put(port, routes);
        }
        routes.put(path, handler);
    }

    public static Store store() {
        return STORE;
    }

    /** Loads the seed and opens every port; does nothing when already running. */
    public static synchronized void start() throws IOException {
        if (executor != null) return;
        reset();
        if (!registered) registerAreas();
        registered = true;
        executor = Executors.newCachedThreadPool();
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            for (final int port : HTTP_PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 50);
                server.createContext("/", ex -> serve(ex, ROUTES.get(port)));
                server.setExecutor(executor);
                server.start();
                SERVERS.put(port, server);
            }
            locationSocket = new LocationSocket(STORE, loopback, LOCATION);
        } catch (IOException e) {
            stop();
            throw e;
        }
    }

    /** Closes every port; does nothing when not running. */
    public static synchronized void stop() {
        for (HttpServer server : SERVERS.values()) server.stop(0);
        SERVERS.clear();
        if (locationSocket != null) locationSocket.close();
        locationSocket = null;
        if (executor != null) executor.shutdownNow();
        executor = null;
    }

    /** Drops every record and loads the seed again. */
    public static void reset() throws IOException {
        STORE.load(seedFile());
    }

    static Path seedFile() {
        return Paths.get(System.getProperty(SEED_PROPERTY, "stubs/seed.json"));
    }

    private static void serve(HttpExchange ex, Map<String, Handler> routes) throws IOException {
        int status = 200;
        Object reply;
        try {
            String path = ex.getRequestURI().getPath();
            Handler handler = routes == null ? null : routes.get(path);
            // a path registered with a trailing "/" takes the last segment as its argument
            if (handler == null && routes != null) handler = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
            Req req = new Req(ex);
            synchronized (STORE) {
                reply = handler == null ? null : handler.handle(req, STORE);
            }
            if (reply == null) {
                status = 404;
                reply = Reply.fail("接口不存在: " + ex.getRequestURI().getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Reply.fail("服务器错误: " + e);
        }
        byte[] body;
        String type;
        if (reply instanceof Reply.Raw) {
            body = ((Reply.Raw) reply).data;
            type = ((Reply.Raw) reply).contentType;
        } else {
            body = (reply instanceof JsonElement ? reply.toString() : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the servers and waits until the process ends. */
    public static void main(String[] args) throws Exception {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        System.out.println("stub servers on 127.0.0.1, ports " + SERVERS.keySet() + ", location socket " + LOCATION
                + ", seed " + seedFile().toAbsolutePath());
        Thread.currentThread().join();
    }
}
