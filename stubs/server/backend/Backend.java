/*
 * Stand-in for the app's backend: a small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1
 * that answers the app's Url* paths from an in-memory Store seeded from seed.json, and serves the
 * image host's files (uploads and the few system pictures) under the same address.
 * Each area registers its paths in its own class (MainApi, MineApi, FileApi, ...) with route().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    /** One path's handler: computes the reply from the request and the store. */
    public interface Handler {
        Reply handle(Request req) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> needsLogin = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    public Backend(Store store) {
        this.store = store;
    }

    /** Starts a stand-in with the seeded store and every area's paths; port 0 takes a free port. */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(Store.seeded());
        MainApi.register(b);
        MineApi.register(b);
        FileApi.register(b);
        MessageApi.register(b);
        CircleApi.register(b);
        ClassApi.register(b);
        HomeworkApi.register(b);
        AppraiseApi.register(b);
        LiveApi.register(b);
        CloudApi.register(b);
        ZiyuanApi.register(b);
        b.listen(port);
        return b;
    }

    /** Registers a path (relative to the base URL, e.g. "app/user/login.do"). */
    public void route(String path, boolean loginNeeded, Handler handler) {
        routes.put(path, handler);
        needsLogin.put(path, loginNeeded);
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** The address the app's HTTP and image hosts are pointed at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Request req = Request.read(ex, path, store);
            Handler h = routes.get(path);
            if (h != null) {
                if (needsLogin.get(path) && req.user() == null) {
                    reply = Reply.fail(401, "登录已失效,请重新登录");
                } else {
                    synchronized (store) {
                        reply = h.handle(req);
                    }
                }
            } else {
                byte[] file = store.file(path);
                reply = file != null ? Reply.bytes(file, contentType(path)) : Reply.notFound();
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, "服务器错误: " + e);
        }
        byte[] body = reply.body();
        ex.getResponseHeaders().set("Content-Type", reply.contentType());
        ex.sendResponseHeaders(reply.httpCode(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".amr")) return "audio/amr";
        return "application/octet-stream";
    }

    /** Runs the stand-in alone: java backend.Backend [port]; prints its base URL. */
    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(b.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
