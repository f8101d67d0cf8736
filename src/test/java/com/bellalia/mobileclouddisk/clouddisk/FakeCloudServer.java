package com.bellalia.mobileclouddisk.clouddisk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the app's server on 127.0.0.1, reached through AppConfig's setting
 * (bellalia.envi.0). Answers each path (the part after the host, leading slashes ignored) with
 * the JSON set for it, and records every request as "path body".
 */
public class FakeCloudServer {
    private HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public FakeCloudServer start() throws Exception {
        server = com.bellalia.common.SharedTestServer.create();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "").replace("//", "/");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(path + (query == null ? "" : "?" + query) + " " + body.toString(StandardCharsets.UTF_8));
            byte[] file = files.get(path);
            if (file != null) {
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            String answer = answerFor(path);
            byte[] bytes = (answer == null ? "{\"resultCode\":0,\"resultMsg\":\"not found\"}" : answer)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("bellalia.envi.0", "http://127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    private String answerFor(String path) {
        String best = null;
        for (String key : answers.keySet()) {
            if (path.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : answers.get(best);
    }

    /** Answers requests whose path starts with pathPrefix (no leading slash) with data wrapped as a success. */
    public FakeCloudServer ok(String pathPrefix, String dataJson) {
        answers.put(pathPrefix.replaceAll("^/+", ""), "{\"resultCode\":1,\"resultMsg\":\"ok\",\"data\":" + dataJson + "}");
        return this;
    }

    /** Serves bytes at exactly this path (no leading slash), as a file host does. */
    public FakeCloudServer file(String path, byte[] content) {
        files.put(path, content);
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The recorded request for a path prefix, or null. */
    public String request(String pathPrefix) {
        synchronized (requests) {
            for (String r : requests) {
                if (r.startsWith(pathPrefix)) {
                    return r;
                }
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
