/*
 * Tests that a file opened from the classroom is downloaded over HTTP, then previewed. setUp
 * serves fixed bytes from a local HTTP server, starts the module and the IM SDK on the app's
 * external files directory, and clears the downloader singleton so it is rebuilt with this app.
 * The test launches the screen through FileDownloadActivity.launch and clicks preview. It waits
 * for the preview fragment, then compares the downloaded file with the served bytes.
 */
package com.bellalia.microschool.ui.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;
import com.bellalia.microschool.ui.phtotselect.PreviewFragment;
import com.bellalia.microschool.utils.FileDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** A file of a classroom explanation: opened the way the classroom opens it, downloaded, then shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class FileDownloadActivityTest {
    /**
     * The served body, whose exact bytes the downloaded file must match.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4};
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the actual port is read back when the URL
        // is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under /files/ answers 200 with the same bytes and an exact content length, so
        // the requested file name does not matter.
        server.createContext("/files/", exchange -> {
            exchange.sendResponseHeaders(200, PICTURE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PICTURE);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/handout.png";
        // External storage is marked mounted before the module starts, as getExternalFilesDir is
        // used just below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = MicroSchoolTestServer.initModule();
        // the app's IM set-up gives the downloader its context
        File dir = app.getExternalFilesDir(null);
        ImSdk.getInstance().initSdk(app, dir.getPath(), dir + "/voices", dir + "/videos", dir + "/pictures");
        // the downloader is a singleton holding the context it was made with: make it anew for this app
        Field instance = FileDownloader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MicroSchoolTestServer.forgetFileProviderRoots();
    }

    @After
    public void tearDown() throws Exception {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
        MicroSchoolTestServer.forgetFileProviderRoots();
    }

    @Test
    public void aPictureIsDownloadedThenPreviewed() throws Exception {
        Activity classroom = Robolectric.buildActivity(Activity.class).setup().get();
        FileDownloadActivity.launch(classroom, url, "png", "讲义.png");
        // The launch only records an intent on the classroom, and that intent is then used to
        // build the screen.
        Intent started = shadowOf(classroom).getNextStartedActivity();
        final FileDownloadActivity screen = Robolectric.buildActivity(FileDownloadActivity.class, started).setup().get();
        assertEquals("讲义.png", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        screen.findViewById(R.id.btn_preview).performClick();
        // The preview button hides while the download runs and shows again once the fragment is
        // added.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_preview).getVisibility());
        MicroSchoolTestServer.await("the preview", () -> !screen.getSupportFragmentManager().getFragments().isEmpty());

        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof PreviewFragment);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_preview).getVisibility());
        // The same URL and type resolve to the path the download wrote, so the bytes can be
        // compared.
        File file = FileDownloader.getInstance().getDownloadFile(url, "png");
        assertArrayEquals(PICTURE, Files.readAllBytes(file.toPath()));
    }
}
