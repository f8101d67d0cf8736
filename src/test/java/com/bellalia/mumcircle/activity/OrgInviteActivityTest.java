/*
 * Covers the organisation invite screen with the AppServer from SharedTestServer, which stores
 * short links and QR images in its tables and also serves them over HTTP. The test logs in and
 * creates an organisation to get a real id, then opens the invite screen with that id and name.
 * The stored short link becomes the reference for the copy, SMS and QR steps. The copied link is
 * fetched over HTTP to check it leads back to the organisation, and the QR page's image is fetched
 * and checked for a PNG signature.
 */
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

import org.junit.Before;
import android.widget.EditText;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import server.AppServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Invite organisation members from the company row: the short link is made, copied and sent
 * by SMS, and the QR page asks for the link's QR image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class OrgInviteActivityTest {
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
    }

    @Test
    public void theShortLinkIsCopiedAndPutInTheSms_andTheQrPageShowsItsCode() throws Exception {
        TestUsers.login(app, "13800000001", "张三");
        CreateOrgActivity org = CreateOrgActivityTest.open();
        ((EditText) org.findViewById(R.id.et_org_name)).setText("星辰医疗");
        org.findViewById(R.id.tv_create_org).performClick();
        FakeCloudServer.idleUntil(() -> !app.data.table("orgs").isEmpty());
        String orgId = app.data.byField("orgs", "name", "星辰医疗").getString("id");

        // as the company row of the contacts home opens it
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, OrgInviteActivity.class);
        intent.putExtra("companyId", orgId);
        intent.putExtra("companyName", "星辰医疗");
        OrgInviteActivity activity = Robolectric.buildActivity(OrgInviteActivity.class, intent).setup().get();
        // The test takes a click listener on tv_link as the sign that the link has been made, then
        // reads the first shortUrls row as that link.
        FakeCloudServer.idleUntil(() -> activity.findViewById(R.id.tv_link).hasOnClickListeners());
        JSONObject link = app.data.table("shortUrls").get(0);
        // The long link must point at the company invitation and carry this organisation's id.
        assertTrue(link.getString("longUrl"), link.getString("longUrl").contains("invitationCompany") && link.getString("longUrl").contains("orgId=" + orgId));

        activity.findViewById(R.id.tv_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String shortUrl = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The short form ends with /s/ followed by the stored row's id.
        assertTrue(shortUrl, shortUrl.endsWith("/s/" + link.getString("id")));
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        // The short link's body fetched over HTTP must contain the organisation id, so the link
        // resolves to the long one.
        HttpURLConnection back = (HttpURLConnection) new URL(shortUrl).openConnection();
        assertTrue(new String(back.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("orgId=" + orgId));

        activity.findViewById(R.id.tv_msg).performClick();
        // The SMS screen is an ACTION_SENDTO intent whose sms_body holds the organisation name and
        // the copied short link.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("星辰医疗") && sms.getStringExtra("sms_body").contains(shortUrl));

        // The QR tab: the same company, its short link turned into a QR image.
        activity.findViewById(R.id.tv_qr).performClick();
        Intent qr = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrgQrCodeInviteActivity.class.getName(), qr.getComponent().getClassName());
        OrgQrCodeInviteActivity qrPage = Robolectric.buildActivity(OrgQrCodeInviteActivity.class, qr).setup().get();
        assertEquals("星辰医疗", ((android.widget.TextView) qrPage.findViewById(R.id.tv_org_name)).getText().toString());
        // The QR page asks the server for an image; the stored row's text must contain the short
        // link path.
        FakeCloudServer.idleUntil(() -> !app.data.table("qrImages").isEmpty());
        JSONObject code = app.data.table("qrImages").get(0);
        assertTrue(code.getString("text").contains("/s/"));
        // The image address keeps everything before /s/ in the short link and appends
        // /qr/<id>.png, so both are served by the same host.
        String png = shortUrl.substring(0, shortUrl.indexOf("/s/")) + "/qr/" + code.getString("id") + ".png";
        byte[] image = new URL(png).openStream().readAllBytes();
        // The bytes 0x89 and 'P' open every PNG file.
        assertEquals((byte) 0x89, image[0]);
        assertEquals('P', image[1]);
    }
}
