/*
 * Switches the app's static environment from index 0 to index 1, whose URL the test supplies
 * through the bellalia.envi.1 system property. It checks every value derived from the switch: base
 * URL, current IP entry, title, websocket address and production flag. It also checks that exactly
 * one EnvChangeEvent reaches the bus. Setup and teardown both reset to index 0, so the static
 * choice cannot leak into other tests.
 */
package com.bellalia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellalia.common.bean.EnvChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class AppConfigTest {
    private final List<EnvChangeEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EnvChangeEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // the environment choice is static: start from production whatever ran before
        AppConfig.changeEnvi(0, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppConfig.changeEnvi(0, RuntimeEnvironment.getApplication());
        // Removes the URL override so it cannot reach a later test running in the same JVM.
        System.clearProperty("bellalia.envi.1");
    }

    @Test
    public void environmentSwitchChangesBaseUrlAndIsAnnounced() {
        // Set before changeEnvi(1), so the switch picks up this URL for environment 1.
        System.setProperty("bellalia.envi.1", "http://127.0.0.1:9/");
        EventBus.getDefault().register(this);
        assertTrue(AppConfig.isProEnv());
        // Proves the starting base URL differs from the test URL, so the later equality can only
        // come from the switch.
        assertFalse(AppConfig.getEnvi().startsWith("http://127.0.0.1:9"));

        AppConfig.changeEnvi(1, RuntimeEnvironment.getApplication());

        assertEquals("http://127.0.0.1:9", AppConfig.getEnvi());
        assertEquals("http://127.0.0.1:9", AppConfig.getCurIp().url);
        // The ip field holds the host alone, without scheme or port.
        assertEquals("127.0.0.1", AppConfig.getCurIp().ip);
        assertEquals(AppConfig.getAppConfigTitle()[1], AppConfig.getCurIp().title);
        // Same host and port as the base URL, with the ws scheme and /websocket appended.
        assertEquals("ws://127.0.0.1:9/websocket", AppConfig.getWebSocket());
        // Checked through the Context overload, which must agree with the static choice just made.
        assertFalse(AppConfig.isProEnv(RuntimeEnvironment.getApplication()));
        // One announcement per switch. The reset in setUp ran before registration, so it is not
        // counted.
        assertEquals(1, events.size());
    }
}
