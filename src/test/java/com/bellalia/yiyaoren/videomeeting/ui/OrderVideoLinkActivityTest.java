package com.bellalia.yiyaoren.videomeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bellalia.agoravideo.R;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Booking a meeting in a given room, as the room detail page opens it (extra "room"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class OrderVideoLinkActivityTest {

    private static String text(OrderVideoLinkActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void formStartsWithTheRoomAndAnHourAndTheLengthCanBeChosen() {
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
        assertEquals("1小时0分钟", text(screen, R.id.tv_time_length));

        screen.findViewById(R.id.layout_time_length).performClick();
        Dialog lengths = ShadowDialog.getLatestDialog();
        assertTrue(lengths.isShowing());
        ((NumberPicker) lengths.findViewById(R.id.np_hour)).setValue(2);
        ((NumberPicker) lengths.findViewById(R.id.np_minute)).setValue(30);
        lengths.findViewById(R.id.btn_confirm).performClick();
        assertEquals("2小时30分钟", text(screen, R.id.tv_time_length));
    }
}
