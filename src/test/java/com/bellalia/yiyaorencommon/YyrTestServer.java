package com.bellalia.yiyaorencommon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the app's server on 127.0.0.1, which AppConfig's settings (bellalia.envi.N) point at.
 * Answers each path with the JSON given for it and records what was asked ("path?query body").
 */
public class YyrTestServer {
    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public YyrTestServer() throws Exception {
        server = com.bellalia.common.SharedTestServer.create();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream body = exchange.getRequestBody()) {
                body.transferTo(in);
            }
            requests.add(path + (query == null ? "" : "?" + query) + " " + in.toString(StandardCharsets.UTF_8));
            String answer = answers.getOrDefault(path, "{\"resultCode\":1,\"data\":null}");
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // every environment points here, whichever one an earlier test left selected
        for (int i = 0; i < 3; i++) {
            System.setProperty("bellalia.envi." + i, "http://127.0.0.1:" + server.getAddress().getPort());
        }
    }

    /** The answer {"resultCode":1,"data":data} for a path. */
    public YyrTestServer answer(String path, String dataJson) {
        answers.put(path, "{\"resultCode\":1,\"resultMsg\":\"\",\"data\":" + dataJson + "}");
        return this;
    }

    /** A whole answer body for a path. */
    public YyrTestServer answerRaw(String path, String body) {
        answers.put(path, body);
        return this;
    }

    /** The first request to a path, or null. */
    public String request(String path) {
        for (String r : requests) {
            if (r.startsWith(path)) {
                return r;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        server.stop(0);
    }
}
