/*
 * Drives the doctor-friend flow from search to friends list against the shared AppServer. One
 * signed-up user is given doctor details and a second user is logged in to search.
 * SearchDoctorActivity refuses a blank keyword and finds the doctor, and its apply button starts
 * VerificationDoctorActivity, which sends the request and starts ApplicationRecordActivity. The
 * test then answers the stored apply over HTTP with the doctor's token and checks that
 * DoctorFriendActivity lists the doctor. Each screen is built from the intent the previous one
 * started, so the steps must run in this order.
 */
package com.bellalia.videolink.activity.contact.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.contact.NewContactActivityTest;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.AppServer;

/**
 * Doctor friends on the server stand-in: a blank keyword is refused; a name finds the doctor; the request goes out
 * with the verification text typed, shows in the application record as waiting, and once the doctor agrees (in the
 * doctor's own app) the doctor friends list holds the doctor.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDoctorActivityTest {
    /**
     * Reads the name text of the row at this position through NewContactActivityTest.row. The row
     * must already exist, so callers first wait for the adapter count.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) NewContactActivityTest.row(list, position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void aDoctorIsAskedAndListedOnceAgreed() throws Exception {
        AppServer app = SharedTestServer.app();
        // signUp returns the user's JSON record, and its access token is used later to answer the
        // request as the doctor.
        JSONObject wu = server.Users.signUp(app, "13600000001", "吴医生");
        // Adds hospital, department and title under "doctor" on that record, so the search has a
        // doctor to find.
        wu.put("doctor", JSONObject.parseObject("{\"hospital\":\"仁心医院\",\"departments\":\"心内科\",\"title\":\"主任医师\"}"));
        // The logged-in second user is the one who searches and asks.
        TestUsers.login(app, "13600000002", "张医生");
        SearchDoctorActivity search = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.et_search);
        // A keyword of spaces only counts as blank.
        keyword.setText("   ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The refusal is only a please-input-keyword toast.
        assertEquals(search.getString(R.string.please_input_keyword), ShadowToast.getTextOfLatestToast());

        // The keyword is padded and is only part of the name, yet exactly one row comes back.
        keyword.setText(" 吴 ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = ((PullToRefreshRecyclerView) search.findViewById(R.id.rv_conteact)).getRefreshableView();
        // The search answer arrives asynchronously, so reading row 0 before the adapter holds it
        // would fail.
        YyrTestServer.await(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("吴医生", name(found, 0));
        NewContactActivityTest.row(found, 0).itemView.findViewById(R.id.tv_apply).performClick();
        // getNextStartedActivity takes the intent the apply tap started, so the verification
        // screen gets the extras the search screen put on it.
        Intent verify = shadowOf(search).getNextStartedActivity();
        VerificationDoctorActivity verification = Robolectric.buildActivity(VerificationDoctorActivity.class, verify).setup().get();
        ((EditText) verification.findViewById(R.id.ed_verification)).setText("我是张医生，想请教心内科问题");
        verification.findViewById(R.id.tv_add).performClick();
        // Sending is asynchronous; the screen finishing marks it done, and by then it has started
        // the record screen that is read next.
        YyrTestServer.await(verification::isFinishing);
        ApplicationRecordActivity record = Robolectric.buildActivity(ApplicationRecordActivity.class,
                shadowOf(verification).getNextStartedActivity()).setup().get();
        RecyclerView records = ((PullToRefreshRecyclerView) record.findViewById(R.id.rv_record)).getRefreshableView();
        YyrTestServer.await(() -> records.getAdapter().getItemCount() == 1);
        assertEquals("吴医生", name(records, 0));
        // The first row of the server's shellApplies table is taken as this request, and its id is
        // what the doctor answers.
        JSONObject apply = app.data.table("shellApplies").get(0);
        assertEquals("我是张医生，想请教心内科问题", apply.getString("verifyMsg"));

        // the doctor agrees in the doctor's own app
        HttpURLConnection agree = (HttpURLConnection) new URL(System.getProperty("bellalia.envi.0")
                + "/health/user/deal/friendApply").openConnection();
        // setDoOutput plus writing a body makes HttpURLConnection send a POST. The body is a form
        // with the apply id and status value 2, and it is sent under the doctor's access token.
        agree.setDoOutput(true);
        agree.setRequestProperty("access-token", wu.getString("accessToken"));
        try (OutputStream out = agree.getOutputStream()) {
            out.write(("id=" + apply.get("id") + "&status=2").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream completes the request; a reply containing "resultCode":1 counts
        // as success.
        assertTrue(new String(agree.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"resultCode\":1"));
        // The friends screen is built only after the agreement, so its first load already sees the
        // new friendship.
        DoctorFriendActivity friends = Robolectric.buildActivity(DoctorFriendActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) friends.findViewById(R.id.rv_friends)).getRefreshableView();
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("吴医生", name(list, 0));
    }
}
