/*
 * Tests the meeting-booking form in two modes. With a MeetingRoomInfo extra and an IM user set up,
 * it checks the form's defaults (room name, a subject built from the user's name, start now, one
 * hour), the length picker, and that member choosing is shown. Without extras, against the shared
 * test server, bookForLater books a meeting two days ahead at 15:30 in the user's first room and
 * returns the meeting page that opens. The last test uses that page to edit the meeting, copy the
 * invite link and delete the meeting.
 */
package com.bellalia.yiyaoren.videomeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.common.AppConfig;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.common.widget.PickerTimeDialog;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import server.AppServer;

/**
 * Booking a meeting: in a given room, as the room detail page opens it (extra "room"); and from the meeting tab
 * ("预约会议", no extras) on the server stand-in, in the user's own room, for later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class OrderVideoLinkActivityTest {

    /**
     * Returns the current text of a TextView on the booking screen; the tests use it to read
     * fields that are filled in asynchronously.
     */
    private static String text(OrderVideoLinkActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void formStartsWithTheRoomAndAnHourAndTheLengthCanBeChosen() {
        // initUser supplies the current user's name, which the form uses to build the default
        // subject "王医生发起的会议".
        ImSdk.getInstance().initUser("tok", "u1", "王医生", "王医生", "", false);
        MeetingRoomInfo room = new MeetingRoomInfo();
        room.meetingNumber = "80001";
        room.name = "一号会议室";
        room.type = "personal";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderVideoLinkActivity.class)
                .putExtra(OrderVideoLinkActivity.INTENT_ROOM, room);
        OrderVideoLinkActivity screen = Robolectric.buildActivity(OrderVideoLinkActivity.class, intent).setup().get();

        assertEquals("一号会议室", text(screen, R.id.tv_room_name));
        assertEquals("王医生发起的会议", ((EditText) screen.findViewById(R.id.et_meeting_name)).getText().toString());
        assertEquals(screen.getString(R.string.vmeeting_now), text(screen, R.id.tv_start_time));
        // The default length is one hour, written out in hours and minutes, so it reads "1小时0分钟".
        assertEquals("1小时0分钟", text(screen, R.id.tv_time_length));

        screen.findViewById(R.id.layout_time_length).performClick();
        // getLatestDialog returns the dialog shown most recently, which is the length picker that
        // the click just opened.
        Dialog lengths = ShadowDialog.getLatestDialog();
        assertTrue(lengths.isShowing());
        ((NumberPicker) lengths.findViewById(R.id.np_hour)).setValue(2);
        ((NumberPicker) lengths.findViewById(R.id.np_minute)).setValue(30);
        // Confirm copies the pickers' values into the form: hour 2 and minute 30 become "2小时30分钟".
        lengths.findViewById(R.id.btn_confirm).performClick();
        assertEquals("2小时30分钟", text(screen, R.id.tv_time_length));
    }

    @Test
    public void theFormOffersChoosingMembersWhenInviteIsNotHidden() {
        ImSdk.getInstance().initUser("tok", "u1", "王医生", "王医生", "", false);
        // The listener is cleared before the screen is built, so the visibility check does not
        // depend on a listener an earlier test set.
        AgoraVideoSdk.getInstance().setAgoraVideoSdkListener(null);
        MeetingRoomInfo room = new MeetingRoomInfo();
        room.meetingNumber = "80001";
        room.name = "一号会议室";
        room.type = "personal";
        OrderVideoLinkActivity screen = Robolectric.buildActivity(OrderVideoLinkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderVideoLinkActivity.class)
                        .putExtra(OrderVideoLinkActivity.INTENT_ROOM, room)).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_choose_member).getVisibility());
    }

    /**
     * Searches the view tree depth-first and returns the first TextView whose text equals the
     * given string, or null if none matches. It finds the time dialog's confirm button by its
     * label rather than by an id.
     */
    private static TextView button(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aMeetingBookedForLaterInTheUsersRoomIsStoredAndItsPageOpens() throws Exception {
        AppServer app = SharedTestServer.app();
        TestUsers.login(app, "13900000041", "王医生");
        bookForLater(app);
    }

    @Test
    public void theMeetingsPageEditsItInvitesByLinkAndDeletesIt() throws Exception {
        AppServer app = SharedTestServer.app();
        TestUsers.login(app, "13900000041", "王医生");
        // the module's own invite dialog: an earlier test under the app's Application may have left the app's listener
        AgoraVideoSdk.getInstance().setAgoraVideoSdkListener(null);
        VideoLinkOrderedActivity page = bookForLater(app);
        // bookForLater checks that the meetings table is empty before it books, so the first row
        // here is the one meeting just created.
        JSONObject stored = app.data.first("meetings", m -> true);
        TextView name = page.findViewById(R.id.tv_meeting_name);

        page.findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_edit).performClick();
        // The edit screen is started for a result. Its intent is used to build the editor, and the
        // editor's result is later handed back by hand with receiveResult.
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        OrderVideoLinkActivity editor = Robolectric.buildActivity(OrderVideoLinkActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_meeting_name)).setText("周三病例讨论会");
        editor.findViewById(R.id.btn_confirm).performClick();
        YyrTestServer.await(editor::isFinishing);
        // The stored row is the same object read before the edit, and its name now shows the
        // server-side update.
        assertEquals("周三病例讨论会", stored.getString("name"));
        // Feeding the editor's result code and intent back to the page lets it refresh. The test
        // then waits for the new name to appear on the page.
        shadowOf(page).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        YyrTestServer.await(() -> "周三病例讨论会".equals(name.getText().toString()));

        // the invitation's link, copied
        page.findViewById(R.id.btn_invite).performClick();
        View copy = ShadowDialog.getLatestDialog().findViewById(R.id.btn_link);
        assertEquals(View.VISIBLE, copy.getVisibility());
        copy.performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying may complete after the click, so the test waits until the clipboard holds a clip
        // before reading its first item.
        YyrTestServer.await(() -> clip.getPrimaryClip() != null);
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link text must carry both the edited name and the stored meeting number.
        assertTrue(copied, copied.contains("周三病例讨论会") && copied.contains(stored.getString("meetingNumber")));

        page.findViewById(R.id.btn_more).performClick();
        // Delete opens a confirmation dialog. Its right-hand button confirms the delete, after
        // which the page finishes and the meetings table is empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        YyrTestServer.await(page::isFinishing);
        assertTrue(app.data.table("meetings").isEmpty());
    }

    /** Books a meeting from the meeting tab's "预约会议" (no extras) for later; returns the meeting page it opens. */
    private static VideoLinkOrderedActivity bookForLater(AppServer app) throws Exception {
        // Points the IM layer at the app's current server URL and websocket before the screen asks
        // for rooms.
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        OrderVideoLinkActivity screen = Robolectric.buildActivity(OrderVideoLinkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderVideoLinkActivity.class)).setup().get();
        // the user's first room, made by the server when the rooms are first asked for
        YyrTestServer.await(() -> !text(screen, R.id.tv_room_name).isEmpty());
        // The screen may show either the room's name or its number, so the assertion accepts
        // either value from the first stored room.
        JSONObject room = app.data.first("shellRooms", r -> true);
        assertTrue(text(screen, R.id.tv_room_name), text(screen, R.id.tv_room_name).equals(room.getString("name"))
                || text(screen, R.id.tv_room_name).equals(room.getString("meetingNumber")));

        // no subject: not sent
        EditText subject = screen.findViewById(R.id.et_meeting_name);
        subject.setText("");
        // Confirm opens a dialog, and tapping tv_room_num in it attempts the booking. With an
        // empty subject the booking is refused with a toast and nothing is stored.
        screen.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_room_num).performClick();
        assertEquals(screen.getString(R.string.vmeeting_order_vlink_enter_name_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(app.data.table("meetings").isEmpty());

        subject.setText("病例讨论会");
        // The chosen start is two days ahead at 15:30:00.000. Seconds and milliseconds are zeroed
        // so the stored beginTime can be compared exactly with getTimeInMillis.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        later.set(Calendar.HOUR_OF_DAY, 15);
        later.set(Calendar.MINUTE, 30);
        later.set(Calendar.SECOND, 0);
        later.set(Calendar.MILLISECOND, 0);
        screen.findViewById(R.id.layout_start_time).performClick();
        PickerTimeDialog start = (PickerTimeDialog) ShadowDialog.getLatestDialog();
        start.setTime(later.getTimeInMillis());
        // The dialog's confirm button is found by the common module's confirm label through the
        // button helper.
        button(start.getWindow().getDecorView(), screen.getString(com.bellalia.common.R.string.common_dialog_confirm)).performClick();
        // Picking a future start changes the confirm button's label to the booking label, which
        // shows the form switched from starting now to booking for later.
        assertEquals(screen.getString(R.string.vmeeting_order_vlink_confirm_order), text(screen, R.id.btn_confirm));
        screen.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_room_num).performClick();

        // The screen finishes after the server stores the meeting, so the test waits for that
        // before reading the table.
        YyrTestServer.await(screen::isFinishing);
        JSONObject stored = app.data.first("meetings", m -> true);
        assertEquals("病例讨论会", stored.getString("name"));
        assertEquals(later.getTimeInMillis(), stored.getLongValue("beginTime"));
        // an hour unless another length is chosen
        assertEquals(later.getTimeInMillis() + 3600000L, stored.getLongValue("endTime"));
        // A meeting booked for later is stored with meetingType "appointment".
        assertEquals("appointment", stored.getString("meetingType"));
        // The intent the booking screen started is used to build the meeting page, which this
        // helper returns after checking the page shows the subject.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoLinkOrderedActivity.class.getName(), page.getComponent().getClassName());
        VideoLinkOrderedActivity ordered = Robolectric.buildActivity(VideoLinkOrderedActivity.class, page).setup().get();
        assertEquals("病例讨论会", ((TextView) ordered.findViewById(R.id.tv_meeting_name)).getText().toString());
        return ordered;
    }
}
