/*
 * Stores a logged-in user with an e-mail before each test, then opens the e-mail details screen,
 * which reads the address from that stored user. The edit button only starts the bind screen in
 * update mode. The shown address changes through an event posted on the default EventBus, which
 * the screen receives while it is alive. The controller destroys the screen at the end.
 */
package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.entity.event.RefreshUserEmailEvent;
import com.bellalia.videolink.utils.UserComment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The e-mail row of the profile: the stored address is shown, "modify" opens the bind screen in update
 * mode, and the address that screen announces replaces the shown one.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailDetailsActivityTest {

    @Before
    public void setUp() {
        LoginResult.UserBean user = new LoginResult.UserBean();
        user.userId = 1001;
        user.name = "张医生";
        user.emailAddress = "zhang@example.org";
        // Saves the user and token as the current user; the screen reads the address from here
        // when it is created.
        UserComment.updateCommonUser(user, "token-1001");
    }

    @Test
    public void addressIsShownAndReplacedAfterModifying() {
        ActivityController<EmailDetailsActivity> controller = Robolectric.buildActivity(EmailDetailsActivity.class).setup();
        EmailDetailsActivity details = controller.get();
        // Despite its tv_phone id, this view holds the e-mail address.
        TextView address = details.findViewById(R.id.tv_phone);
        assertEquals("zhang@example.org", address.getText().toString());

        details.findViewById(R.id.tv_edit).performClick();
        Intent bind = shadowOf(details).getNextStartedActivity();
        assertEquals(BindEmailActivity.class.getName(), bind.getComponent().getClassName());
        // With false as the default, a missing extra fails this check.
        assertTrue(bind.getBooleanExtra("isUpdate", false));

        // Posts the event the bind screen would send after success, without running that screen.
        EventBus.getDefault().post(new RefreshUserEmailEvent("zhang.new@example.org"));
        // Idles the main looper so any delivery queued to the main thread has run before the
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals("zhang.new@example.org", address.getText().toString());
        // Ends the screen's life so it does not stay alive after the test.
        controller.destroy();
    }
}
