/*
 * Two tests open DoctorFriendDetailsActivity. Each keeps its ActivityController so tearDown can
 * destroy the card, which it needs before the YyrTestServer made in setUp is stopped. The first
 * test instead uses the shared AppServer: it makes the seed doctor a friend, initializes ImSdk and
 * PollingURLs, opens the card from DoctorFriendActivity and starts a video meeting. The second
 * gives canned data for a non-friend and follows "add friend" to VerificationDoctorActivity.
 * tearDown also resets the PollingURLs base URL and closes the ImDbHelper databases that the first
 * test opened.
 */
package com.bellalia.videolink.activity.contact.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.activity.VMeetingPermissionDialogActivity;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcenterpriseorg.Companies;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.entity.ApplyDoctorInfo;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.AppServer;

/**
 * A doctor's card, opened from the doctor list with the doctor's id: the server's doctor is shown; a doctor
 * who is no friend yet offers "add friend", which opens the verification screen with the doctor.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorFriendDetailsActivityTest {
    private YyrTestServer server;
    /**
     * Each test must set this before it ends, because tearDown calls destroy on it without a null
     * check.
     */
    private ActivityController<DoctorFriendDetailsActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() {
        // the card registers on the shared EventBus until it is destroyed
        controller.destroy();
        server.stop();
        // Clears the base URL the first test set, so it does not leak into later tests.
        PollingURLs.setBaseUrl("");
        ImDbHelper.closeAll();
    }

    /**
     * On the server stand-in: the seed doctor 张伟, 周平's doctor friend, opened from 我的医生: his card shows his
     * hospital, department and title; 视频 starts a meeting in his room, which 周平 joins and he is called into.
     */
    @Test
    public void aDoctorFriendsCardShowsHisPostAndItsVideoCallsHim() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13900000051", "周平");
        // Makes the user with phone 13900000011 a doctor friend of 周平 on the server; his userId is
        // then looked up by that phone number.
        Companies.doctorFriends(app, me, "13900000011");
        String zhang = app.data.byField("users", "telephone", "13900000011").getString("userId");
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        // The IM SDK is started and signed in as 周平 so the card's video call has a signed-in IM
        // user.
        ImSdk.getInstance().initUser(me.getString("accessToken"), me.getString("userId"), "周平", "周平", "", false);
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        DoctorFriendActivity friends = Robolectric.buildActivity(DoctorFriendActivity.class, new Intent().setClassName(
                RuntimeEnvironment.getApplication(), DoctorFriendActivity.class.getName())).setup().get();
        RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView) friends.findViewById(R.id.rv_friends)).getRefreshableView();
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The card is built from the intent the doctor row started, so it gets whatever extras the
        // list passes.
        controller = Robolectric.buildActivity(DoctorFriendDetailsActivity.class, shadowOf(friends).getNextStartedActivity()).setup();
        DoctorFriendDetailsActivity card = controller.get();
        TextView hospital = card.findViewById(R.id.tv_hospital);
        YyrTestServer.await(() -> "协和医院".contentEquals(hospital.getText()));
        assertEquals("心内科", ((TextView) card.findViewById(R.id.tv_department)).getText().toString());
        assertEquals("主任医师", ((TextView) card.findViewById(R.id.tv_position)).getText().toString());
        // laid out, the card's back shows its word
        View decor = card.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // Uses a check from another test class on the back button to confirm it shows its word
        // once laid out.
        assertTrue(com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(card.findViewById(R.id.iv_back)));

        // his room, which the card has asked for, with prepaid time (which only a test puts on a room)
        java.lang.reflect.Field number = DoctorFriendDetailsActivity.class.getDeclaredField("meetingNumber");
        number.setAccessible(true);
        java.util.function.Supplier<Object> asked = () -> {
            try {
                return number.get(card);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        };
        YyrTestServer.await(() -> asked.get() != null);
        JSONObject room = app.data.first("shellRooms", r -> zhang.equals(r.getString("userId")));
        // Time is put on the room after the card has loaded it but before the video click, so the
        // meeting start sees prepaid time.
        room.put("timeVolume", 600);
        assertEquals(room.getString("meetingNumber"), asked.get());
        card.findViewById(R.id.tv_video).performClick();
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the intent it took. The permission screen is
        // started from the application context, so the application's shadow is polled.
        YyrTestServer.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(VMeetingPermissionDialogActivity.class.getName(), started[0].getComponent().getClassName());
        JSONObject meeting = app.data.first("meetings", m -> room.getString("meetingNumber").equals(m.getString("meetingNumber")));
        // The meeting in the doctor's room lists only him as the user to call.
        assertEquals(List.of(zhang), meeting.getJSONArray("userIds"));
        assertNotNull(app.data.first("meetingCalls", x -> x.getString("meetingId").equals(meeting.getString("id"))
                && x.getString("userId").equals(zhang)));
    }

    @Test
    public void nonFriendDoctorCanBeAdded() {
        // The canned user is no friend and has no pending request, which is the case that offers
        // "add friend".
        server.answer("/health/user/getUserById", "{\"userId\":61,\"id\":61,\"name\":\"孙医生\",\"telephone\":\"13600136000\","
                + "\"friend\":false,\"friendApply\":false,\"doctor\":{\"city\":\"杭州\",\"hospitalId\":\"h-1\"}}");
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), DoctorFriendDetailsActivity.class).putExtra("userId", "61");
        controller = Robolectric.buildActivity(DoctorFriendDetailsActivity.class, fromList).setup();
        DoctorFriendDetailsActivity card = controller.get();
        TextView name = card.findViewById(com.bellalia.mvpbase.R.id.tv_name);
        YyrTestServer.await(() -> "孙医生".contentEquals(name.getText()));
        // The recorded request text is split after '?' and cut at the first space. The query must
        // be exactly userId=61.
        assertEquals("userId=61", server.request("/health/user/getUserById").split("\\?")[1].split(" ")[0]);
        TextView add = card.findViewById(R.id.tv_friend);
        assertEquals(View.VISIBLE, add.getVisibility());
        // For a non-friend the message and call buttons are hidden, leaving only the add button.
        assertEquals(View.GONE, card.findViewById(R.id.tv_message).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tv_call).getVisibility());

        add.performClick();
        Intent verify = shadowOf(card).getNextStartedActivity();
        assertEquals(VerificationDoctorActivity.class.getName(), verify.getComponent().getClassName());
        // The verification screen receives the doctor as a Parcelable ApplyDoctorInfo carrying the
        // id 61 as an int and the name from the answer.
        ApplyDoctorInfo doctor = verify.getParcelableExtra("doctorInfo");
        assertEquals(61, doctor.getUserId());
        assertEquals("孙医生", doctor.getName());
    }
}
