/*
 * Drives the promotion scene screen end to end under Robolectric. A PromotionTestServer answers
 * the detail request for promotion p7 with a status-2 body, the app's own entry point builds the
 * launch intent, and the test replays that intent into a real SceneActivity. The test checks that
 * a mobile-data confirmation dialog appears before any request reaches the server. It then checks
 * that confirming the dialog leads to a toast and to the activity finishing about a second later.
 * Each test gets a fresh server, which is stopped afterwards.
 */
package com.bellalia.promotionsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.bellalia.promotionsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;

/** The scene player, opened the way the app opens it: a promotion that was withdrawn is announced and closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class PromotionScreensTest {
    private PromotionTestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new PromotionTestServer();
        app = RuntimeEnvironment.getApplication();
        // The app's set-up gives the modules the signed-in user (JumpHelper.init).
        JumpHelper.method = (JumpHelper.MethodDispath) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{JumpHelper.MethodDispath.class}, (proxy, method, args) -> "getUserId".equals(method.getName()) ? "u1" : null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sceneAsksBeforeUsingMobileDataThenAnnouncesAWithdrawnPromotionAndCloses() {
        // The body carries status 2 and a single text item; the expected result is the withdrawn
        // toast, not playback of that item.
        server.answer("/online-marketing/mobil/promotion/getPromotionDetail/p7",
                "{\"resultCode\":\"1\",\"data\":{\"promotionId\":\"p7\",\"status\":2,\"template\":{\"type\":1},"
                        + "\"promotionItemList\":[{\"sequence\":1,\"type\":1,\"text\":\"欢迎\"}]}}");
        // goToPromotionUI only starts an activity on the application; the next line takes the
        // intent it produced, so the activity is built from exactly the extras the app sends.
        SceneActivity.goToPromotionUI(app, "p7", 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        SceneActivity activity = Robolectric.buildActivity(SceneActivity.class, started).setup().get();

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The dialog's own layout supplies the content and sure views, so these ids must exist in
        // it or findViewById returns null.
        TextView message = tip.findViewById(R.id.content);
        assertEquals(app.getString(R.string.promotion_wifi_tip), message.getText().toString());
        // No request has been recorded while the dialog is open, so the detail fetch waits until
        // the user agrees.
        assertTrue(server.seen.isEmpty());

        tip.findViewById(R.id.sure).performClick();
        // Confirming lets the detail request go out, and the answer arrives asynchronously, hence
        // polling with await rather than checking once.
        assertTrue(PromotionTestServer.await(() -> "该推广活动已下架".equals(ShadowToast.getTextOfLatestToast())));
        // The close is posted with a delay on the main looper; 1100 ms of fake time lets it run
        // before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(activity.isFinishing());
    }
}
