package com.bellalia.videolink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.contact.MeContactActivity;
import com.bellalia.videolink.activity.me.BindPhoneActivityTest;
import com.bellalia.videolink.fragment.MainAddressBookFragment;
import com.bellalia.videolink.fragment.MainContactFragment;
import com.bellalia.videolink.fragment.MainMeFragment;
import com.bellalia.videolink.fragment.VLinkMeetingFragment;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen hosts the four tab fragments; a tab shows its own and hides the others. The address book's head row
 * says what it opens: the friends page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The one fragment of the tab container that shows (each tab's fragment is added once). */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        java.util.Set<String> tags = new java.util.HashSet<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() != R.id.fl_content) continue;
            assertTrue("each tab is added once", tags.add(f.getTag()));
            if (!f.isHidden()) {
                assertEquals("only one tab shows", null, shown);
                shown = f;
            }
        }
        return shown;
    }

    /** A meeting number handed on opens the join screen once, not again when the screen is recreated (rotation). */
    @Test
    public void meetingNumberOpensJoinOnceAcrossRecreation() throws Exception {
        TestUsers.login(SharedTestServer.app(), "13800138001", "张医生");
        Intent withRoom = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("roomNum", "123456789");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, withRoom).setup();
        Intent join = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), join.getComponent().getClassName());
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        SharedTestServer.settle();
        controller.destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void fourTabsSwitch() throws Exception {
        // a user the server knows: its tabs' answers are the user's, not a refused token that logs out a later test
        TestUsers.login(SharedTestServer.app(), "13800138000", "张医生");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(MainActivity.init);
        // the screens draw their own bars: the app's theme puts no action bar over them
        assertNull(main.getSupportActionBar());
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof VLinkMeetingFragment);

        main.findViewById(R.id.rb_contact).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof MainContactFragment);
        // the add button's art carries its word
        ImageView add = shown(main).getView().findViewById(R.id.iv_add_friends);
        assertEquals(R.drawable.shell_add, shadowOf(add.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.rb_address_book).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof MainAddressBookFragment);
        add = shown(main).getView().findViewById(R.id.iv_add_friends);
        assertEquals(R.drawable.shell_add, shadowOf(add.getDrawable()).getCreatedFromResId());
        assertTrue(BindPhoneActivityTest.onScreen(main, R.id.tv_contact, new Rect()));
        TextView friends = shown(main).getView().findViewById(R.id.tv_contact);
        assertEquals("我的好友", friends.getText().toString());
        friends.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MeContactActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(BindPhoneActivityTest.onScreen(Robolectric.buildActivity(MeContactActivity.class, opened).setup().get(), R.id.tv_new_contact, new Rect()));

        main.findViewById(R.id.rb_me).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof MainMeFragment);

        // back to the first tab: the same fragment comes back, not a new one
        Fragment meeting = main.getFragment(MainActivity.TAG_MEETING);
        main.findViewById(R.id.rb_meeting).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(meeting);
        assertEquals(meeting, shown(main));

        SharedTestServer.settle();
        controller.destroy();
        assertFalse(MainActivity.init);
    }
}
