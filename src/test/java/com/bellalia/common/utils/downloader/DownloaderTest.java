/*
 * Runs Downloader against a local HTTP server that serves ten bytes at /res/voice.mp3 and has no
 * other context, so the second URL gets the server's default 404. One listener records each
 * completion's file path and each failure's type in a synchronized list, because callbacks may
 * come from other threads. The test pumps the main looper until two events arrive or ten seconds
 * pass. It then checks that the file is saved in the init directory under the URL's last path
 * segment and that the failed download leaves no file.
 */
package com.bellalia.common.utils.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileLandsUnderTheUrlsNameAndFailuresAreReported() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/res/voice.mp3", exchange -> {
            byte[] body = "0123456789".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onStarted(String url, View view) {
            }

            @Override
            public void onComplete(String url, String filePath, View view) {
                events.add(filePath);
            }

            @Override
            public void onFailed(String url, FailReason failReason, View view) {
                events.add("failed " + failReason.getType());
            }

            @Override
            public void onCancelled(String url, View view) {
            }
        };
        try {
            // init points downloads at the temporary folder, which JUnit deletes after the test.
            Downloader.getInstance().init(tmp.getRoot().getPath());
            Downloader.getInstance().addDownload(base + "/res/voice.mp3", listener);
            Downloader.getInstance().addDownload(base + "/res/missing.mp3", listener);
            long end = System.currentTimeMillis() + 10000;
            // The loop ends on two events, in either order, or at the deadline; the asserts below
            // then show which one is missing.
            while (events.size() < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            // Stopping the server in finally frees the port even when waiting throws.
            server.stop(0);
        }
        File saved = new File(tmp.getRoot(), "voice.mp3");
        assertTrue(events.contains(saved.getPath()));
        // A 404 reply is reported with the IO_ERROR type.
        assertTrue(events.contains("failed IO_ERROR"));
        assertEquals("0123456789", new String(Files.readAllBytes(saved.toPath())));
        // No partial file is left behind for the failed URL.
        assertFalse(new File(tmp.getRoot(), "missing.mp3").exists());
    }
}
