package com.bellalia.yiyaorenim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.yiyaorenim.im.AppImListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The IM module object the application starts: it sets the IM SDK up for this app and its server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class YiyaorenImLikeTest {

    @Test
    public void appStartSetsTheImSdkUpWithTheAppsServer() {
        // the SDK belongs to the application of this run, so it was set up while this app started
        assertSame(RuntimeEnvironment.getApplication(), ImSdk.getInstance().context);
        assertNotNull(ImSdk.getInstance().getImSdkListener());
        assertEquals(AppImListener.class, ImSdk.getInstance().getImSdkListener().getClass());
        String url = AppConfig.getCurIp().url;
        assertEquals(url.endsWith("/") ? url : url + "/", PollingURLs.IM_BASE_URL);
    }
}
