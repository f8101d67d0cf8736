package com.bellalia.wwhappy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.videolink.utils.VideoMethodDispath;
import com.bellalia.wwhappy.app.AppWWHappyEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The quiz's welcome page, opened as an app://weeksHappy link opens it: the user signs up while sign-up is open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WWHappyWelcomeActivityTest {
    private PromotionTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new PromotionTestServer();
        Application app = RuntimeEnvironment.getApplication();
        WWHappy.init(app, new AppWWHappyEntry(app));
        // what the app does at start: a logged-in user and its method dispatch
        DcUser user = new DcUser();
        user.commonUser.userId = "u1";
        user.commonUser.token = "tok";
        user.save(123456L);
        JumpHelper.init(new VideoMethodDispath());
        // Robolectric's media player plays any sound given a length (the page plays its sign-up music)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theUserSignsUpAndSeesTheCount() {
        long now = System.currentTimeMillis();
        server.answer("/activity-wwh/detail", "{\"resultCode\":\"1\",\"data\":{\"id\":\"w1\",\"name\":\"心血管知识竞赛\","
                + "\"status\":\"1\",\"hasSignUp\":\"0\",\"ifCommand\":\"0\",\"signUpCount\":\"3\",\"currentTime\":" + now
                + ",\"beginTimeForSignup\":" + (now - 60000) + ",\"beginTimeForAnswer\":" + (now + 3600000) + ",\"answerAsTime\":5}}");
        server.answer("/activity-wwh/signUp", "{\"resultCode\":\"1\",\"data\":{\"result\":\"4\",\"questions\":[]}}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WWHappyWelcomeActivity.class).putExtra("wwhappy_id", "w1");
        final WWHappyWelcomeActivity activity = Robolectric.buildActivity(WWHappyWelcomeActivity.class, open).setup().get();

        assertTrue(PromotionTestServer.await(() -> {
            View enroll = activity.findViewById(R.id.enrollBtn);
            return enroll != null && enroll.getVisibility() == View.VISIBLE;
        }));
        activity.findViewById(R.id.enrollBtn).performClick();

        final Button count = activity.findViewById(R.id.purpleBtn);
        assertTrue(PromotionTestServer.await(() -> count.getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.wwhappy_act_people, "4"), count.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.enrollBtn).getVisibility());
        assertTrue(PromotionTestServer.seen.toString(), PromotionTestServer.seen.stream().anyMatch(s -> s.startsWith("/activity-wwh/signUp")));
    }
}
