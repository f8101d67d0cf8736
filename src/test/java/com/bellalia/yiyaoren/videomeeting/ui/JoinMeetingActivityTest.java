/*
 * Checks the join-by-number screen's form rules with nobody logged in. When a room number is
 * passed as an extra, the field is filled and locked, Join starts enabled, and an empty name is
 * refused with a toast. With no extra, the field stays editable and Join follows whether it holds
 * any text.
 */
package com.bellalia.yiyaoren.videomeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bellalia.agoravideo.R;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcuser.model.data.DcUserDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Joining a meeting by its number, as the meeting tab and meeting links open it (extra "roomNum"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class JoinMeetingActivityTest {

    @Before
    public void setUp() {
        // nobody logged in: a visitor joining by number
        DcUserDB.getUserHandle().edit(0L).delete().commit();
    }

    @Test
    public void aGivenRoomNumberIsFixedAndJoiningAsksForTheName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinMeetingActivity.class)
                .putExtra(JoinMeetingActivity.INTENT_ROOM_NUM, "87654321");
        JoinMeetingActivity screen = Robolectric.buildActivity(JoinMeetingActivity.class, intent).setup().get();

        EditText number = screen.findViewById(R.id.et_room_num);
        assertEquals("87654321", number.getText().toString());
        // Not being focusable means the number that was passed in cannot be edited.
        assertFalse(number.isFocusable());
        assertTrue(screen.findViewById(R.id.btn_join).isEnabled());

        ((EditText) screen.findViewById(R.id.et_name)).setText("");
        screen.findViewById(R.id.btn_join).performClick();
        // The expected toast comes from the module's own string resource.
        assertEquals(screen.getString(R.string.vmeeting_join_input_user_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutANumberJoinStaysOffUntilOneIsTyped() {
        JoinMeetingActivity screen = Robolectric.buildActivity(JoinMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JoinMeetingActivity.class)).setup().get();
        EditText number = screen.findViewById(R.id.et_room_num);
        assertTrue(number.isFocusable());
        assertFalse(screen.findViewById(R.id.btn_join).isEnabled());
        // Four digits is already enough to enable Join, and clearing the field disables it again.
        number.setText("1234");
        assertTrue(screen.findViewById(R.id.btn_join).isEnabled());
        number.setText("");
        assertFalse(screen.findViewById(R.id.btn_join).isEnabled());
    }
}
