/*
 * Shows the meeting invite dialog for a meeting inserted into the shared AppServer's "meetings"
 * table. It then clicks the link row and reads the system clipboard. The copied text must start
 * with the inviting user's name and the invitation phrase, and must contain the meeting's name and
 * number. A toast must confirm the copy.
 */
package com.bellalia.videolink.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.videolink.R;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

/**
 * On the server stand-in: the meeting's invite sheet (what the meeting screen's invite opens through the app's
 * listener) copies the invitation that the server wrote from the meeting and the inviting user.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingInviteDialogTest {
    @Test
    public void theCopiedInvitationNamesTheMeeting() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000102", "张三");
        // a meeting as booking one stores it
        JSONObject meeting = JSONObject.parseObject("{\"meetingNumber\":\"800000102\",\"name\":\"周例会\",\"status\":0}");
        meeting.put("creatorId", me.getString("userId"));
        meeting.put("beginTime", System.currentTimeMillis() + 3600_000L);
        meeting.put("userIds", new JSONArray());
        // The dialog is given the id read back from this object after the insert, so the meeting
        // it asks the server about is this one.
        app.data.insert("meetings", "id", meeting);

        // A bare Activity is enough to host the dialog and to own the clipboard service read
        // below.
        Activity meetingScreen = Robolectric.buildActivity(Activity.class).setup().get();
        MeetingInviteDialog invite = new MeetingInviteDialog(meetingScreen, meeting.getString("id"), false);
        invite.show();
        // The private invitationText field is set once the server's text has arrived; clicking
        // before that would not test the server-written invitation.
        YyrTestServer.await(() -> ReflectionHelpers.getField(invite, "invitationText") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) meetingScreen.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the assertion's message, so a failure prints what was actually
        // copied.
        assertTrue(copied, copied.startsWith("张三 邀请您参加视频会议") && copied.contains("周例会") && copied.contains("800000102"));
        assertEquals(meetingScreen.getString(R.string.vmeeting_ordered_link_copied),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
