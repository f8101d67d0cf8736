package com.bellalia.videolink.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.entity.ContactInfo;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * A new label group, opened from the label list: it needs a name and at least one contact picked in
 * the contact picker; then it is sent with the picked user ids and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLableActivityTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ContactInfo contact(int userId, String name) {
        Parcel p = Parcel.obtain();
        p.writeInt(userId);
        p.writeString(name);
        p.setDataPosition(0);
        ContactInfo info = ContactInfo.CREATOR.createFromParcel(p);
        p.recycle();
        return info;
    }

    @Test
    public void labelNeedsNameAndContactsThenIsSent() {
        LabelGroupActivity groups = Robolectric.buildActivity(LabelGroupActivity.class).setup().get();
        groups.findViewById(R.id.tv_new_lable).performClick();
        Intent open = shadowOf(groups).getNextStartedActivity();
        assertEquals(NewLableActivity.class.getName(), open.getComponent().getClassName());
        NewLableActivity label = Robolectric.buildActivity(NewLableActivity.class, open).setup().get();

        label.findViewById(R.id.tv_next).performClick();
        assertEquals(label.getString(R.string.please_enter_a_tag_name), ShadowToast.getTextOfLatestToast());
        ((EditText) label.findViewById(R.id.et_lable)).setText("心内科");
        label.findViewById(R.id.tv_next).performClick();
        assertEquals(label.getString(R.string.please_select_a_contact), ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/meeting/user/tag/add"));

        label.findViewById(R.id.tv_choose_contact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(label).getNextStartedActivityForResult();
        assertEquals(LableConteactActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<ContactInfo> picked = new ArrayList<>();
        picked.add(contact(31, "李医生"));
        picked.add(contact(32, "赵护士"));
        shadowOf(label).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("contactInfo", picked));

        label.findViewById(R.id.tv_next).performClick();
        YyrTestServer.await(label::isFinishing);
        String sent = server.request("/meeting/user/tag/add");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("\"tagName\":\"心内科\"") && sent.contains("\"userIds\":[31,32]"));
        assertEquals(label.getString(R.string.created_successfully), ShadowToast.getTextOfLatestToast());
    }
}
