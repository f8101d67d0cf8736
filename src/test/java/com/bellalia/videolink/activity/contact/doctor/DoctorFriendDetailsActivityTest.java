package com.bellalia.videolink.activity.contact.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

/**
 * A doctor's card, opened from the doctor list with the doctor's id: the server's doctor is shown; a doctor
 * who is no friend yet offers "add friend", which opens the verification screen with the doctor.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorFriendDetailsActivityTest {
    private YyrTestServer server;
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
    }

    @Test
    public void nonFriendDoctorCanBeAdded() {
        server.answer("/health/user/getUserById", "{\"userId\":61,\"id\":61,\"name\":\"孙医生\",\"telephone\":\"13600136000\","
                + "\"friend\":false,\"friendApply\":false,\"doctor\":{\"city\":\"杭州\",\"hospitalId\":\"h-1\"}}");
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), DoctorFriendDetailsActivity.class).putExtra("userId", "61");
        controller = Robolectric.buildActivity(DoctorFriendDetailsActivity.class, fromList).setup();
        DoctorFriendDetailsActivity card = controller.get();
        TextView name = card.findViewById(com.bellalia.mvpbase.R.id.tv_name);
        YyrTestServer.await(() -> "孙医生".contentEquals(name.getText()));
        assertEquals("userId=61", server.request("/health/user/getUserById").split("\\?")[1].split(" ")[0]);
        TextView add = card.findViewById(R.id.tv_friend);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tv_message).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tv_call).getVisibility());

        add.performClick();
        Intent verify = shadowOf(card).getNextStartedActivity();
        assertEquals(VerificationDoctorActivity.class.getName(), verify.getComponent().getClassName());
        ApplyDoctorInfo doctor = verify.getParcelableExtra("doctorInfo");
        assertEquals(61, doctor.getUserId());
        assertEquals("孙医生", doctor.getName());
    }
}
