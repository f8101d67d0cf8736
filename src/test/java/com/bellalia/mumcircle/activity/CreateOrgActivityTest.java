package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.mumcircle.views.SuccessDialog;
import com.bellalia.yiyaorenim.R;

import com.bellalia.common.BellaLiaApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Job 22: create an organisation, opened by class name as the "me" page does when the user has none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CreateOrgActivityTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new FakeCloudServer().start().ok("sxt-facade/company/locate/apply", "true");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CreateOrgActivity open() {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.bellalia.mumcircle.activity.CreateOrgActivity");
        return Robolectric.buildActivity(CreateOrgActivity.class, intent).setup().get();
    }

    @Test
    public void aNameIsSent_theSuccessDialogShows_andTheScreenClosesAfterTwoSeconds() throws Exception {
        CreateOrgActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_org_name)).setText("  星辰医疗 ");
        activity.findViewById(R.id.tv_create_org).performClick();

        FakeCloudServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        String sent = URLDecoder.decode(server.request("sxt-facade/company/locate/apply"), StandardCharsets.UTF_8.name());
        assertTrue(sent, sent.contains("星辰医疗") && !sent.contains("  星辰医疗"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("企业已创建，等待审核", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        assertTrue(ShadowToast.showedToast("创建成功"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(activity.isFinishing());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aBlankNameIsRefusedWithoutARequest() {
        CreateOrgActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_org_name)).setText("   ");
        activity.findViewById(R.id.tv_create_org).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("企业名称不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.request("sxt-facade/company/locate/apply"));
    }
}
