/*
 * Tests label choice for a meeting against the shared app server. The test signs up two
 * colleagues, logs the user in, and writes two labels owned by the user straight into the server's
 * data. It sets up the IM SDK, whose request queue and base URL the screen's label request goes
 * through. It then opens the screen and waits for both labels. Finally it checks the first row's
 * name and member names, and that tapping it and confirming hands back exactly that label.
 */
package com.bellalia.videolink.activity.meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.videolink.R;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import server.AppServer;
import server.Users;

/**
 * On the server stand-in: choosing labels for a meeting (opened by its intent, as a meeting screen would) lists the
 * user's labels with their members as the server keeps them; the tapped label is handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseTagForMeetingActivityTest {
    @Test
    public void theUsersLabelsAreListedAndTheChosenOneReturned() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject li = Users.signUp(app, "13900001141", "李医生");
        JSONObject wang = Users.signUp(app, "13900001142", "王护士");
        JSONObject me = TestUsers.login(app, "13900001140", "张医生");
        // as the new-label screen makes them
        for (Object[] tag : new Object[][]{{"心内科", new int[]{li.getIntValue("userId"), wang.getIntValue("userId")}}, {"护理组", new int[]{wang.getIntValue("userId")}}}) {
            // The true flag makes fastjson keep insertion order, so the fields are stored as
            // written.
            JSONObject t = new JSONObject(true);
            t.put("ownerId", me.getIntValue("userId"));
            t.put("tagName", tag[0]);
            JSONArray ids = new JSONArray();
            for (int id : (int[]) tag[1]) ids.add(id);
            t.put("userIds", ids);
            app.data.insert("shellTags", "id", t);
        }
        // as initSDK sets the IM up (the request queue and the server address)
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        // Without this base URL the label request would not reach the test server.
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));

        ChooseTagForMeetingActivity choose = Robolectric.buildActivity(ChooseTagForMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseTagForMeetingActivity.class)).setup().get();
        ListView list = choose.findViewById(R.id.lv_tag);
        // 2 rows, one per inserted label, once the request has returned.
        YyrTestServer.await(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        // A fresh, unattached row view built by the adapter for position 0; clicking it below
        // marks that label as chosen.
        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("心内科", ((TextView) first.findViewById(com.bellalia.mvpbase.R.id.tv_name)).getText().toString());
        assertEquals("李医生、王护士", ((TextView) first.findViewById(R.id.tv_info)).getText().toString());

        first.performClick();
        choose.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity shadow = shadowOf(choose);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result is a list under EXTRA_RETURN_RESULT; one entry shows that only the tapped
        // label was chosen.
        ArrayList<?> chosen = (ArrayList<?>) shadow.getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(1, chosen.size());
        assertEquals("心内科", ((com.bellalia.agoravideo.entity.UserTagVo) chosen.get(0)).tagName);
    }
}
