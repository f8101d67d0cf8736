package com.bellalia.common;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import server.AppServer;

/**
 * The one local server of a test run. The app reads its setting (bellalia.envi.0) as it starts, before a test sets
 * it (ImSdk.changeIp, AppConfig.proEnvi), so the tests' servers all answer on one port: each {@link #create()} gives a
 * server whose contexts replace those of the one before it (the test that runs now is the one that answers). A path
 * that no test server answers goes to the app's server stand-in of {@link #app()}. Robolectric loads this class once
 * per sandbox (tests of another graphics mode run in another), so the port and the way to the sandbox whose test
 * runs now are kept in the system properties, which all sandboxes share.
 */
public final class SharedTestServer extends HttpServer {
    private static HttpServer real;
    private static SharedTestServer current;
    private static AppServer app;
    private final Map<String, HttpHandler> handlers = new TreeMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized SharedTestServer create() throws IOException {
        java.util.Properties jvm = System.getProperties();
        synchronized (jvm) {
            if (jvm.get(SharedTestServer.class.getName()) == null) {
                AtomicReference<HttpHandler> to = new AtomicReference<>();
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", exchange -> to.get().handle(exchange));
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                jvm.put(SharedTestServer.class.getName(), new Object[]{server, to});
            }
            Object[] shared = (Object[]) jvm.get(SharedTestServer.class.getName());
            real = (HttpServer) shared[0];
            ((AtomicReference<HttpHandler>) shared[1]).set(SharedTestServer::dispatch);
        }
        current = new SharedTestServer();
        dropLeftRequests();
        return current;
    }

    /**
     * A new app's server stand-in (stubs/server, empty data) answering on the one port from now on, with the app's
     * first environment pointed at it; returns it (its data, its port).
     */
    public static synchronized AppServer app() throws IOException {
        create().stop(0);
        app = AppServer.create();
        // each test starts on a fresh fake clock: the app's tap guard would keep an earlier test's later tap time
        try {
            java.lang.reflect.Field last = com.bellalia.common.utils.CommonUtils.class.getDeclaredField("sLastClick");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        System.setProperty("bellalia.envi.0", "http://127.0.0.1:" + real.getAddress().getPort());
        return app;
    }

    /** Lets the requests still on their way answer now, before their screens go (a late answer would reach a destroyed screen in the next test). */
    public static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && (running(com.bellalia.common.utils.QuiclyHttpUtils.class, "sClient")
                + running(com.bellalia.common.media.net.HttpManager.class, "CLIENT") + running(com.bellalia.net.DcNet.class, "client")) > 0) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int running(Class<?> owner, String field) {
        okhttp3.OkHttpClient client = client(owner, field);
        return client == null ? 0 : client.dispatcher().runningCallsCount();
    }

    private static okhttp3.OkHttpClient client(Class<?> owner, String field) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            return (okhttp3.OkHttpClient) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Before each test (Robolectric calls it ahead of the test's looper reset, see META-INF/services): ends the
     * requests that earlier tests left on their way, so that none is answered into this test (a refused token there
     * would log this one out). What their ends post goes with the reset. Glide goes too: its caches, keyed by URLs that
     * repeat from test to test (each test's server counts its ids from the start), its bitmap pool and the loads an
     * earlier test left running would reach this one; the next Glide.get builds a new one for this test.
     */
    public static final class EndLeftRequests implements org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            if (android.os.Looper.getMainLooper() == null) return; // the first test: none before it
            okhttp3.OkHttpClient[] clients = {client(com.bellalia.common.utils.QuiclyHttpUtils.class, "sClient"),
                    client(com.bellalia.common.media.net.HttpManager.class, "CLIENT"), client(com.bellalia.net.DcNet.class, "client")};
            long end = System.currentTimeMillis() + 10_000;
            for (okhttp3.OkHttpClient c : clients) {
                while (c != null && System.currentTimeMillis() < end && c.dispatcher().queuedCallsCount() + c.dispatcher().runningCallsCount() > 0) {
                    c.dispatcher().cancelAll();
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            com.bumptech.glide.Glide.tearDown();
        }
    }

    /** Cancels what is left in the app's one Volley queue: an earlier test's request is not answered into a later one. */
    public static void dropLeftRequests() {
        try {
            java.lang.reflect.Field queue = com.bellalia.common.utils.VolleyUtil.class.getDeclaredField("sQueue");
            queue.setAccessible(true);
            if (queue.get(null) != null) ((com.android.volley.RequestQueue) queue.get(null)).cancelAll(request -> true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        HttpHandler handler = null;
        String path = exchange.getRequestURI().getPath();
        SharedTestServer server;
        synchronized (SharedTestServer.class) {
            server = current;
        }
        if (server != null) {
            synchronized (server.handlers) {
                for (Map.Entry<String, HttpHandler> e : server.handlers.entrySet()) {
                    if (path.startsWith(e.getKey())) handler = e.getValue(); // sorted: the longest prefix comes last
                }
            }
        }
        AppServer stand = app;
        if (handler == null && stand != null) {
            stand.handle(exchange);
        } else if (handler == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            handler.handle(exchange);
        }
    }

    @Override
    public HttpContext createContext(String path, HttpHandler handler) {
        synchronized (handlers) {
            handlers.put(path, handler);
        }
        return null;
    }

    @Override
    public HttpContext createContext(String path) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeContext(String path) {
        synchronized (handlers) {
            handlers.remove(path);
        }
    }

    @Override
    public void removeContext(HttpContext context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop(int delay) {
        synchronized (SharedTestServer.class) {
            if (current == this) current = null;
        }
    }

    @Override
    public InetSocketAddress getAddress() {
        return real.getAddress();
    }

    @Override
    public void bind(InetSocketAddress addr, int backlog) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setExecutor(Executor executor) {
    }

    @Override
    public Executor getExecutor() {
        return real.getExecutor();
    }
}
