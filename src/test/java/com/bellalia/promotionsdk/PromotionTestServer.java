package com.bellalia.promotionsdk;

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
 * The app's server for the small-module tests: a server on 127.0.0.1 that AppConfig's setting
 * (bellalia.envi.0) points at, answering each path with the JSON given for it and keeping the
 * bodies it was sent. One server serves the whole test run, so the setting keeps one value
 * (AppConfig reads it once for proEnvi); each test starts with no answers.
 */
public class PromotionTestServer {
    private static HttpServer server;
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    public static final List<String> seen = new CopyOnWriteArrayList<>();

    public PromotionTestServer() throws Exception {
        answers.clear();
        seen.clear();
        start();
        System.setProperty("bellalia.envi.0", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void start() throws Exception {
        server = com.bellalia.common.SharedTestServer.create();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                is.transferTo(in);
            }
            // The port is shared by all tests of the run: the IM line an earlier test's app left running keeps
            // reconnecting to /websocket and polling /im/; those are not requests of the screens under test.
            if (!path.startsWith("/websocket") && !path.startsWith("/im/")) {
                seen.add(path + " " + in.toString(StandardCharsets.UTF_8.name()));
            }
            String answer = answers.get(path);
            byte[] body = (answer == null ? "{\"resultCode\":\"0\",\"resultMsg\":\"no such path\"}" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void answer(String path, String json) {
        answers.put(path, json);
    }

    public void stop() {
        answers.clear();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
