package com.bellalia.microschool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.microschool.app.AppLocalContactModel;
import com.bellalia.microschool.app.AppWXTEntry;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: a server on 127.0.0.1 that AppConfig's environment setting points at, answering
 * each path (longest matching prefix) with a JSON text, and recording the requests; plus the
 * module set-up the app does (MicroSchool.init with the app's entry and contacts, a logged-in
 * user).
 */
public class MicroSchoolTestServer {
    public static final String USER_ID = "u-teacher";
    private final HttpServer server;
    private final Map<String, String> answers = Collections.synchronizedMap(new LinkedHashMap<>());
    /** "METHOD path?query body" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public MicroSchoolTestServer() throws Exception {
        server = com.bellalia.common.SharedTestServer.create();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " "
                    + body.toString("UTF-8"));
            String answer = null;
            int best = -1;
            synchronized (answers) {
                for (Map.Entry<String, String> e : answers.entrySet()) {
                    String[] key = e.getKey().split("\\?", 2);
                    boolean queryOk = key.length == 1 || (query != null && query.contains(key[1]));
                    if (path.startsWith(key[0]) && queryOk && e.getKey().length() > best) {
                        best = e.getKey().length();
                        answer = e.getValue();
                    }
                }
            }
            if (answer == null) {
                answer = "{\"resultCode\":0,\"resultMsg\":\"no answer for " + path + "\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("bellalia.envi.0", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Answers requests whose path starts with pathPrefix with {"resultCode":1,"data":dataJson}; a
     * prefix "path?part" only matches requests whose query contains part (the longest match wins).
     */
    public MicroSchoolTestServer ok(String pathPrefix, String dataJson) {
        answers.put(pathPrefix, "{\"resultCode\":1,\"resultMsg\":\"ok\",\"data\":" + dataJson + "}");
        return this;
    }

    public MicroSchoolTestServer answer(String pathPrefix, String json) {
        answers.put(pathPrefix, json);
        return this;
    }

    /** The first recorded request whose line contains part, or null. */
    public String request(String part) {
        synchronized (requests) {
            for (String r : requests) {
                if (r.contains(part)) {
                    return r;
                }
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    /** What the app does at start for the module (JumpHelper, MicroSchool.init), with a logged-in user. */
    public static Application initModule() {
        Application app = RuntimeEnvironment.getApplication();
        DcUser user = new DcUser();
        user.commonUser.userId = USER_ID;
        user.commonUser.token = "tok";
        user.commonUser.name = "王老师";
        user.save(123456L);
        com.bellalia.common.utils.JumpHelper.init(new com.bellalia.videolink.utils.VideoMethodDispath());
        MicroSchool.init(app, new AppWXTEntry(app), new AppLocalContactModel());
        // the module's database helper is made once a process, with the first app it sees: make it for this test's app
        try {
            java.lang.reflect.Field helper = com.bellalia.microschool.data.model.DBDaoFactory.class.getDeclaredField("dbDaoFactory");
            helper.setAccessible(true);
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.j256.ormlite.dao.DaoManager.clearCache();
        return app;
    }

    /**
     * androidx FileProvider keeps each authority's roots (the folders of the test that first used it) for the whole
     * JVM; a test that shares files through it starts (and ends) with none kept.
     */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (10 s at most); the condition is not asked again after it held. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        boolean held = condition.getAsBoolean();
        while (!held && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            held = condition.getAsBoolean();
            if (!held) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("timed out waiting for " + what, held);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
