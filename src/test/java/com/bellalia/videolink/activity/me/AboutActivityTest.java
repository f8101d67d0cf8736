/*
 * Builds AboutActivity for a logged-in user against a YyrTestServer answering the upgrade-info
 * path. A newer version shows its row; tapping the progress view downloads from the given address
 * on the same server and starts a VIEW intent with the APK type. A screen that was destroyed must
 * not add a second install intent once the open screen's download finishes. A reply with the
 * current version keeps the new-version row and the progress view hidden.
 */
package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.utils.UpgradeManager;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import server.AppServer;

/**
 * About, opened from the settings: a newer version from the server is offered; tapping it downloads the
 * package from the given address and hands it to the installer. No newer version: the row stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * A new server per test, stopped in tearDown.
     */
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        // the suite shares static state: the installer's file provider and the download folder are this run's
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // A fresh UpgradeManager from its constructor replaces the static instance, so download
        // state from an earlier test does not carry over.
        ReflectionHelpers.setStaticField(UpgradeManager.class, "instance", ReflectionHelpers.callConstructor(UpgradeManager.class));
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() {
        String apk = System.getProperty("bellalia.envi.0") + "/apk/app-9.9.9.apk";
        server.answer("/appversion/version/nologin/getRecommendUpgradeInfo",
                "{\"version\":\"9.9.9\",\"downloadUrl\":\"" + apk + "\"}");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView newVersion = about.findViewById(R.id.tv_new_version);
        // The row appears only after the upgrade reply is handled, hence the wait.
        YyrTestServer.await(() -> newVersion.getVisibility() == View.VISIBLE);
        assertEquals("9.9.9", newVersion.getText().toString());
        assertEquals(about.getString(R.string.download_now), ((TextView) about.findViewById(R.id.tv_state)).getText().toString());

        // Tapping the progress view starts the download.
        about.findViewById(R.id.pb).performClick();
        YyrTestServer.await(() -> shadowOf(about).peekNextStartedActivity() != null);
        assertNotNull(server.request("/apk/app-9.9.9.apk"));
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer intent carries the Android package archive type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aClosedAboutScreenNoLongerOpensTheInstaller() {
        server.answer("/appversion/version/nologin/getRecommendUpgradeInfo",
                "{\"version\":\"9.9.9\",\"downloadUrl\":\"" + System.getProperty("bellalia.envi.0") + "/apk/app-9.9.9.apk\"}");
        // This first screen also gets the upgrade offer before it is paused, stopped and
        // destroyed.
        ActivityController<AboutActivity> closed = Robolectric.buildActivity(AboutActivity.class).setup();
        YyrTestServer.await(() -> closed.get().findViewById(R.id.pb).getVisibility() == View.VISIBLE);
        closed.pause().stop().destroy();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        YyrTestServer.await(() -> about.findViewById(R.id.pb).getVisibility() == View.VISIBLE);
        about.findViewById(R.id.pb).performClick();
        YyrTestServer.await(() -> shadowOf(about).peekNextStartedActivity() != null);
        // The open screen's install intent is taken off the queue, so the next check sees whether
        // any second intent follows.
        shadowOf(about).getNextStartedActivity();
        // only the open screen hands the package to the installer
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void noNewerVersionKeepsTheRowHidden() throws Exception {
        // the server stand-in's current version (its seed's) is the one the screen shows: no upgrade
        JSONObject current = AppServer.create().seed("shell").getJSONObject("appVersion");
        // The reply carries the same version the screen shows as its own, so no upgrade is
        // offered.
        server.answer("/appversion/version/nologin/getRecommendUpgradeInfo", current.toJSONString());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(current.getString("version"), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        YyrTestServer.await(() -> server.request("/appversion/version/nologin/getRecommendUpgradeInfo") != null);
        // Settled before the visibility checks, since the request having arrived does not mean the
        // screen has handled the reply.
        SharedTestServer.settle();
        assertEquals(View.GONE, about.findViewById(R.id.tv_new_version).getVisibility());
        // The progress view stays hidden along with the version row.
        assertEquals(View.GONE, about.findViewById(R.id.pb).getVisibility());
    }
}
