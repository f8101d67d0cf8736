/*
 * Checks two behaviours of the app's module object under Robolectric. The first test posts one
 * notification on a channel it creates, brings a plain activity to the foreground, and expects the
 * notification manager to be empty. The second test stores a logged-in user, dispatches a chat
 * click whose message param holds a JSON url, and expects LightWebActivity started from the chat
 * activity with that url as an extra.
 */
package com.bellalia.videolink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bellalia.android.auto.router.YiyaorenIMapi.model.ChatMsgPo;
import com.bellalia.videolink.activity.LightWebActivity;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.yiyaorenim.impl.ImServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's module object, started by BellaLiaApplication: coming to the foreground clears the app's
 * notifications; a tapped chat message with a link opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class VLinkAppLikeTest {

    @Test
    public void foregroundClearsTheNotifications() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        nm.notify(7, new Notification.Builder(app, "push").setContentTitle("会议邀请").build());
        assertEquals(1, shadowOf(nm).size());
        // setup takes the activity through resume, which is the move to the foreground that clears
        // the notification.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void linkMessageClickOpensTheLink() {
        // A logged-in user is stored before the chat activity opens, since the click handling runs
        // with a signed-in session.
        SplashActivityTest.storeLoggedInUser("张医生");
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMsgPo msg = new ChatMsgPo();
        msg.param = "{\"url\":\"https://h5.company.example/news/1\"}";
        ImServices.getInstance().dispatchImClick(chat, "onClickNewMpt18", msg);
        Intent web = shadowOf(chat).getNextStartedActivity();
        // The intent is the failure message, so a null or wrong start shows what was opened
        // instead.
        assertTrue(String.valueOf(web), web != null && LightWebActivity.class.getName().equals(web.getComponent().getClassName()));
        assertEquals("https://h5.company.example/news/1", web.getStringExtra("url"));
    }
}
