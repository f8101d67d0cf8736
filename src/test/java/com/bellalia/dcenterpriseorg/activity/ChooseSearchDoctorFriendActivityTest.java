/*
 * Runs the doctor chooser's search path end to end against the test server. A signed-in user has
 * two doctor friends. A bare host activity opens the chooser for result, and the chooser is built
 * from the intent the host recorded. Tapping the visible search bar opens the search screen, where
 * three searches are run: blank text, a name with no match, and a padded name with one match.
 * Tapping the match finishes the search screen. Its result is then handed back to the chooser by
 * hand, and the chooser's own result must hold one map whose fields match the server's stored user
 * and doctor record.
 */
package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcenterpriseorg.Companies;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import server.AppServer;

/**
 * Job: searching the doctor friends by name from the doctor chooser's search bar, on the server stand-in; the tapped
 * doctor goes back through the chooser. The bar shows only with isSearch, which the app's own caller (the meeting
 * invite) turns off: the chooser is opened by its intent with it, as a host would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ChooseSearchDoctorFriendActivityTest {

    @Test
    public void searchedDoctorIsReturnedThroughTheChooser() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000001", "王经理");
        Companies.doctorFriends(app, me, "13900000011", "13900000012");
        // The id is read from the server's users table by phone number, so the returned map can
        // later be checked against the record the server really holds.
        String zhang = app.data.byField("users", "telephone", "13900000011").getString("userId");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // This only records a started-for-result intent on the host's shadow. The chooser is then
        // built from that same intent so it gets exactly the extras this call put on it.
        ChooseDoctorFriendActivity.Companion.openActivity(host, 3, false, true, null);
        ChooseDoctorFriendActivity chooser = Robolectric.buildActivity(ChooseDoctorFriendActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Visibility is checked first because the click below only opens the search screen when
        // the bar is shown. The request code of the started intent is asserted, and the same
        // IntentForResult is reused later to deliver the result back.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.textView).getVisibility());
        chooser.findViewById(R.id.textView).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(9527, opened.requestCode);
        ChooseSearchDoctorFriendActivity search = Robolectric.buildActivity(ChooseSearchDoctorFriendActivity.class,
                opened.intent).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        // The pull-to-refresh widget wraps the real RecyclerView, whose adapter and children the
        // assertions below read.
        RecyclerView list = ((PullToRefreshRecyclerView) search.findViewById(R.id.rv_doctor)).getRefreshableView();
        TextView empty = search.findViewById(R.id.tv_empty);

        // nothing typed: asked for a name
        box.setText("  ");
        // Whitespace-only text gives the prompt toast at once, with no server round trip, so it is
        // asserted without waiting.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());

        // a name that no doctor friend has: the empty hint names it
        box.setText("赵");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search answers asynchronously, so the test polls until the empty view shows. The
        // hint is the string resource formatted with the typed name.
        YyrTestServer.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.no_search_data, "赵"), empty.getText().toString());

        // The padded text still has to find exactly one friend, and the empty view must be hidden
        // again once the list has a row.
        box.setText(" 张 ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        // A RecyclerView creates its child views only when laid out, so getChildAt(0) is null
        // without this measure and layout pass.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("张伟", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).performClick();
        assertTrue(search.isFinishing());

        // Robolectric does not route results between activities on its own. receiveResult hands
        // the search screen's result code and intent to the chooser, matched by the intent the
        // chooser started.
        shadowOf(chooser).receiveResult(opened.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(chooser.isFinishing());
        // The chooser returns its picks as a serializable list of string maps under
        // EXTRA_RETURN_RESULT. One search pick must yield exactly one entry.
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>)
                shadowOf(chooser).getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(1, result.size());
        assertEquals(zhang, result.get(0).get("userId"));
        assertEquals("张伟", result.get(0).get("name"));
        assertEquals("doctor", result.get(0).get("type"));
        assertEquals("主任医师", result.get(0).get("title"));
        // Hospital and departments are compared with the server's doctor object instead of
        // literals, so the check holds whatever the helper stored there.
        JSONObject doctor = app.data.byField("users", "telephone", "13900000011").getJSONObject("doctor");
        assertEquals(doctor.getString("hospital"), result.get(0).get("hospital"));
        assertEquals(doctor.getString("departments"), result.get(0).get("departments"));
    }
}
