/*
 * Drives the platform's link dispatch under Robolectric and checks each outcome through the intent
 * started next, or through the host's toast or result. Each test builds its own plain Activity as
 * host, so the intents and results it reads come from that test alone. The meeting test signs a
 * user in through ImSdk first, because the link it expects carries that user's id and token.
 */
package com.bellalia.dcAppPlatform.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcAppPlatform.activity.WebActivityForCompany;
import com.bellalia.imsdk.ImSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Link dispatch of the app platform: notices, light apps, local apps and scans for a light app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ReceiverUtilsTest {

    @Test
    public void noticeOpensTheCompanyWebPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument is a query string with noticeId followed by another parameter, and
        // the third argument becomes the page title.
        ReceiverUtils.processPub(host, "noticeId=http://127.0.0.1:9/notice/3&x=1", "公告");
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivityForCompany.class.getName(), page.getComponent().getClassName());
        // The url extra ends at the notice path: the "&x=1" after it is dropped.
        assertEquals("http://127.0.0.1:9/notice/3", page.getStringExtra("urls"));
        assertEquals("公告", page.getStringExtra("title"));
    }

    @Test
    public void lightAppOpensInTheCompanyWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Started from the application context, not an activity, so the intent is read from the
        // application's shadow.
        LitterAppUtils.startCordav(app, "http://127.0.0.1:9/app/index.html", "a1");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivityForCompany.class.getName(), page.getComponent().getClassName());
        // Only a prefix is checked, so parameters appended to the page url do not fail the test.
        assertTrue(page.getStringExtra("urls"), page.getStringExtra("urls").startsWith("http://127.0.0.1:9/app/index.html"));
        assertEquals("a1", page.getStringExtra("appIdLitterApp"));
    }

    @Test
    public void meetingPageLinksCarryTheTokenOnlyToTheAppsServer() {
        // Signs in user "u-1" with token "tok-1"; these two values are what the first link must
        // gain.
        ImSdk.getInstance().initUser("tok-1", "u-1", "王经理", "王经理", "", false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // A link on the host AppConfig.getEnvi() returns gets the signed-in user's id and token
        // added to the url extra.
        ReceiverUtils.processReceive(host, AppConfig.getEnvi() + "/videoMeeting/web/dist/#/meetingDetail/5");
        String own = shadowOf(host).getNextStartedActivity().getStringExtra("url");
        assertTrue(own, own.contains("userId=u-1") && own.contains("token=tok-1"));

        // The same path on another host passes through unchanged, with no id or token added.
        ReceiverUtils.processReceive(host, "https://h5.company.example/videoMeeting/web/dist/#/meetingDetail/5");
        assertEquals("https://h5.company.example/videoMeeting/web/dist/#/meetingDetail/5",
                shadowOf(host).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void unknownLocalAppIsReportedAndScanForALightAppIsReturned() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReceiverUtils.scan(host, null, "local://no.such.app", false, "");
        assertEquals("解析无效", ShadowToast.getTextOfLatestToast());

        // With "litterApp" as the last argument, the scanned text is not opened but handed back:
        // the host finishes with RESULT_OK and the text under "qrString".
        ReceiverUtils.scan(host, null, "app://webview?url=x", false, "litterApp");
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals("app://webview?url=x", shadowOf(host).getResultIntent().getStringExtra("qrString"));
    }
}
