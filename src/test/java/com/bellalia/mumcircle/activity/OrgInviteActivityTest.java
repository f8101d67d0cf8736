package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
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
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Job 23: invite organisation members from the company row: the short link is made, copied and sent
 * by SMS, and the QR page asks for the link's QR image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class OrgInviteActivityTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new FakeCloudServer().start().ok("short-url/generate", "\"https://s.example/ab1\"")
                .ok("scan/qrcode/create", "\"https://s.example/qr.png\"");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theShortLinkIsCopiedAndPutInTheSms() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, OrgInviteActivity.class);
        intent.putExtra("companyId", "c1");
        intent.putExtra("companyName", "星辰医疗");
        OrgInviteActivity activity = Robolectric.buildActivity(OrgInviteActivity.class, intent).setup().get();
        FakeCloudServer.idleUntil(() -> activity.findViewById(R.id.tv_link).hasOnClickListeners());

        String sent = URLDecoder.decode(server.request("short-url/generate"), StandardCharsets.UTF_8.name());
        assertTrue(sent, sent.contains("invitationCompany") && sent.contains("orgId=c1") && sent.contains("040"));

        activity.findViewById(R.id.tv_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://s.example/ab1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_msg).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("星辰医疗") && sms.getStringExtra("sms_body").contains("https://s.example/ab1"));

        // The QR tab: the same company, its short link turned into a QR image.
        activity.findViewById(R.id.tv_qr).performClick();
        Intent qr = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrgQrCodeInviteActivity.class.getName(), qr.getComponent().getClassName());
        OrgQrCodeInviteActivity qrPage = Robolectric.buildActivity(OrgQrCodeInviteActivity.class, qr).setup().get();
        assertEquals("星辰医疗", ((android.widget.TextView) qrPage.findViewById(R.id.tv_org_name)).getText().toString());
        FakeCloudServer.idleUntil(() -> server.request("scan/qrcode/create") != null);
        String qrRequest = URLDecoder.decode(server.request("scan/qrcode/create"), StandardCharsets.UTF_8.name());
        assertTrue(qrRequest, qrRequest.contains("https://s.example/ab1"));
    }
}
