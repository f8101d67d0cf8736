/*
 * Serves a canned domain list on the shared test server, points environment 0 at it, and checks
 * the delegate's URL builders before and after it fetches the list. Before the fetch, the share
 * host is the environment URL. initDomain loads asynchronously, so the test idles the main looper
 * until the share host changes or ten seconds pass. Afterwards, share URLs use the remote share
 * domain, business URLs keep the environment and QR checks use the remote QR domain.
 */
package com.bellalia.common.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bellalia.common.BellaliaBaseApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The domain list from the server decides the hosts of shared, QR and business pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaliaBaseApplication.class)
public class HybridDelegateTest {
    private HttpServer server;

    @After
    public void tearDown() {
        // stop only detaches this test's handlers from the shared server, while its port keeps
        // serving.
        server.stop(0);
    }

    @Test
    public void remoteDomainsBuildThePageUrls() throws Exception {
        server = com.bellalia.common.SharedTestServer.create();
        // Only this path is registered. Its JSON gives qrDomain without a trailing slash and
        // shareDomain with one.
        server.createContext("/scan/domain/list", exchange -> {
            byte[] body = ("{\"resultCode\":1,\"data\":{\"qrDomain\":\"https://qr.test\","
                    + "\"shareDomain\":\"https://share.test/\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // start does nothing on the shared server, which is already listening.
        server.start();
        String envi = "http://127.0.0.1:" + server.getAddress().getPort();
        // Environment 0 now points at this server, and the share host falls back to it until the
        // fetch completes.
        System.setProperty("bellalia.envi.0", envi);
        HybridDelegate delegate = HybridDelegate.Companion.getInstance();
        // "a" has no leading slash, so the builder inserts one and gives envi + "/a".
        assertEquals(envi + "/a", delegate.buildShareFullUrl("a"));

        delegate.initDomain();
        long end = System.currentTimeMillis() + 10000;
        // Idling the main looper delivers the fetch's callback. The 10-second bound keeps a hung
        // request from blocking the test forever.
        while (delegate.getShareUrlHost().equals(envi) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("https://share.test/a", delegate.buildShareFullUrl("/a"));
        assertEquals(envi + "/b", delegate.buildBusinessFullUrl("b"));
        // A full URL passes through unchanged instead of being prefixed with a host.
        assertEquals("https://x.test/c", delegate.buildQrFullUrl("https://x.test/c"));
        // Accepted because the host matches the fetched qrDomain; the next line shows another host
        // is rejected.
        assertTrue(delegate.judgeScanQRUrl("https://qr.test/scan?id=1"));
        assertFalse(delegate.judgeScanQRUrl("https://other.test/scan"));
    }
}
