/*
 * Stand-in for the app's server (the backend behind AppConfig's bellalia.envi.N and bellalia.ws.N, and the upload
 * storage). The real one can't be had here, so this small program answers the request paths the app sends, on
 * 127.0.0.1, with the envelope its callers read ({resultCode: 1 = ok, resultMsg, data, page}), doing the real work
 * on data kept in memory while it runs. What no screen of the app creates comes from seed.json beside this file.
 *
 * Alone:      java -cp <class path> server.AppServer [port]   (prints its address and the codes it sends)
 * In-process: AppServer.start(port)                            (the start and the tests)
 *
 * Each part of the app answers its own paths in its own file here (ShellPaths, SchoolPaths...), on this frame.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class AppServer {
    /** Answers one request: returns the body (most often c.ok(..), c.page(..) or c.fail(..)). */
    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    private static AppServer running;

    private HttpServer http;
    /** The data of this run. */
    public final Data data = new Data();
    private final JSONObject seed;
    private final List<String[]> patterns = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private AppServer() throws IOException {
        File seedFile = new File(System.getProperty("server.seed", "stubs/server/seed.json"));
        seed = seedFile.isFile() ? JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        Users.register(this);
        ShellPaths.register(this);
        SchoolPaths.register(this);
        YiyaorenPaths.register(this);
        DiskPaths.register(this);
        CirclePaths.register(this);
        EnterprisePaths.register(this);
        ImPaths.register(this);
        SmallPaths.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0: any free one) and points the app's first environment at it. */
    public static synchronized AppServer start(int port) throws IOException {
        AppServer server = new AppServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        running = server;
        System.setProperty("bellalia.envi.0", server.url());
        return server;
    }

    /** A server with empty data that listens nowhere: another HTTP server hands it requests (handle). */
    public static AppServer create() throws IOException {
        return new AppServer();
    }

    /** The server started last in this JVM, or null. */
    public static synchronized AppServer get() {
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8080);
        AppServer server = start(port);
        System.out.println("app server: " + server.url());
    }

    public void stop() {
        if (http != null) http.stop(0);
        synchronized (AppServer.class) {
            if (running == this) running = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The seed's block for one part ("shell", "school"...), never null. */
    public JSONObject seed(String part) {
        JSONObject block = seed.getJSONObject(part);
        return block == null ? new JSONObject() : block;
    }

    /**
     * Answers the path pattern with the handler. A pattern is a path without leading slash; a "*" segment takes
     * any one segment (Call.arg(i) gives it), a last "**" any rest, and a path of the app with more segments than
     * the pattern matches none. The first pattern registered wins.
     */
    public void on(String pattern, Handler handler) {
        patterns.add(split(pattern));
        handlers.add(handler);
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/+");
    }

    /** Answers one request. */
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = split(exchange.getRequestURI().getPath());
        Object body;
        int status = 200;
        try {
            Call call = null;
            for (int i = 0; i < patterns.size() && call == null; i++) {
                List<String> args = match(patterns.get(i), path);
                if (args != null) {
                    call = new Call(this, exchange, args);
                    body = handlers.get(i).handle(call);
                    reply(exchange, call.status, body);
                    return;
                }
            }
            status = 404;
            body = Call.envelope(404, "no such path: " + exchange.getRequestURI().getPath(), null);
        } catch (Call.NotLoggedIn e) {
            body = Call.envelope(1030101, "登录已失效，请重新登录", null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = Call.envelope(500, String.valueOf(e), null);
        }
        reply(exchange, status, body);
    }

    private static List<String> match(String[] pattern, String[] path) {
        List<String> args = new ArrayList<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals("**")) {
                args.add(String.join("/", java.util.Arrays.copyOfRange(path, Math.min(i, path.length), path.length)));
                return args;
            }
            if (i >= path.length) return null;
            if (pattern[i].equals("*")) args.add(path[i]);
            else if (!pattern[i].equals(path[i])) return null;
        }
        return pattern.length == path.length ? args : null;
    }

    private static void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes;
        String type = "application/json;charset=utf-8";
        if (body instanceof Call.Bytes) {
            bytes = ((Call.Bytes) body).bytes;
            type = ((Call.Bytes) body).type;
        } else {
            bytes = (body instanceof String ? (String) body : JSON.toJSONString(body)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
