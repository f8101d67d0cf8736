/*
 * Points environment 0 at a catch-all handler on the shared test server, whose reply the test
 * swaps between calls. It then calls the token fetch twice. A resultCode 1 envelope yields an ok
 * result holding upToken, and an error code yields a result that is not ok.
 */
package com.bellalia.common.qiniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellalia.common.BellaliaBaseApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The upload token of the cloud disk comes from the server's envelope, or not at all. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaliaBaseApplication.class)
public class QiNiuFactoryTest {
    private HttpServer server;
    /**
     * Volatile because the server thread reads it while the test thread replaces it between calls.
     */
    private volatile String answer;

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void tokenIsReadOnlyFromASuccessfulAnswer() throws Exception {
        server = com.bellalia.common.SharedTestServer.create();
        // Registered at "/", so every path, /file/token included, gets the current answer.
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("bellalia.envi.0", "http://127.0.0.1:" + server.getAddress().getPort());

        answer = "{\"resultCode\":1,\"data\":{\"upToken\":\"tok\",\"domain\":\"files.test\"}}";
        // The result is returned directly, and the test asserts on it without waiting or idling
        // any looper.
        QiNiuTokenData ok = QiNiuFactory.INSTANCE.syncGetUploadTokenByPath(RuntimeEnvironment.getApplication(), "/file/token");
        assertTrue(ok.isOk());
        // The token comes from data.upToken. The domain is present in the reply but not asserted.
        assertEquals("tok", ok.getToken());

        // A resultCode other than 1, here 1030101, must give a result that is not ok even though
        // the HTTP status is still 200.
        answer = "{\"resultCode\":1030101,\"resultMsg\":\"登录失效\"}";
        assertFalse(QiNiuFactory.INSTANCE.syncGetUploadTokenByPath(RuntimeEnvironment.getApplication(), "/file/token").isOk());
    }
}
