/*
 * Runs the invite-assistant screens under Robolectric against a MicroSchoolTestServer that answers
 * each path with a fixed body set by ok(). In the first test the hall loads its assistant list for
 * its classId and opens InviteAssistSearchActivity for a result. The search screen's choice is
 * then handed back by hand, and the hall posts the invitation and loads its list again. The second
 * test opens InviteNotifyActivity as the invitee and accepts. Each test builds a fresh server in
 * setUp and stops it in tearDown; server.request returns the text of a recorded request that
 * matches a path fragment, or null before one has arrived.
 */
package com.bellalia.microschool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A lecture hall's assistants (opened from its assistant row with classId): find one and invite them; the invitee answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class InviteAssistantActivityTest {
    private MicroSchoolTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new MicroSchoolTestServer();
        // Run for every test after the server exists, so the module is set up before any activity
        // is built.
        MicroSchoolTestServer.initModule();
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the server is always stopped before
        // the next test builds its own.
        server.stop();
    }

    /**
     * RecyclerView creates and binds its view holders during layout, so the list is measured and
     * laid out at an exact 1080x1920 first; without this findViewHolderForAdapterPosition can find
     * no holder for row 0.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string; it checks only
     * the view's own visibility flag, and contentEquals compares the characters of any
     * CharSequence, styled or not.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aSearchedDoctorIsInvited() {
        // Fixed answers for this test: an empty assistant list, a search that finds one user
        // (userId a7), and an invitation that succeeds; ok() returns the server, so the calls
        // chain.
        server.ok("/micro-school/class/getInviteAsstList/", "[]")
                .ok("/micro-school/class/searchInviteAsstList/", "[{\"userId\":\"a7\",\"userName\":\"赵医生\",\"deptName\":\"心内科\"}]")
                .ok("/micro-school/class/inviteAssistant/", "true");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteAssistantActivity.class).putExtra("classId", "c9");
        final InviteAssistantActivity hall = Robolectric.buildActivity(InviteAssistantActivity.class, intent).setup().get();
        // The list loads asynchronously, so the test polls until the request has been recorded
        // before checking that it carried classId c9.
        MicroSchoolTestServer.await("the assistants", () -> server.request("/class/getInviteAsstList/") != null);
        assertTrue(server.request("/class/getInviteAsstList/").contains("classId=c9"));

        NewLessonActivityTest.clickText(hall.getWindow().getDecorView(), "搜索并邀请助理");
        // The click must start the search for a result; the captured intent is reused below so the
        // search screen gets exactly the extras the hall sent, and it is needed again to deliver
        // the result.
        ShadowActivity.IntentForResult toSearch = shadowOf(hall).getNextStartedActivityForResult();
        final InviteAssistSearchActivity search = Robolectric.buildActivity(InviteAssistSearchActivity.class, toSearch.intent).setup().get();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("赵");
        // Sends the keyboard's search action, as pressing its search key would, with the text
        // already set.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView results = search.findViewById(R.id.swipe_target);
        MicroSchoolTestServer.await("the search", () -> results.getAdapter().getItemCount() == 1);
        // a second search that finds nobody leaves no earlier doctor in the list
        server.ok("/micro-school/class/searchInviteAsstList/", "[]");
        edit.setText("钱");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the empty-result message that quotes the keyword, then checks that the adapter
        // was emptied and not left holding the earlier doctor.
        MicroSchoolTestServer.await("the empty search", () -> hasText(search.getWindow().getDecorView(), "没有\"钱\"的搜索结果"));
        assertEquals(0, results.getAdapter().getItemCount());
        // Restores the one-doctor answer, so the third search fills the list again.
        server.ok("/micro-school/class/searchInviteAsstList/", "[{\"userId\":\"a7\",\"userName\":\"赵医生\",\"deptName\":\"心内科\"}]");
        edit.setText("赵");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MicroSchoolTestServer.await("the search again", () -> results.getAdapter().getItemCount() == 1);
        layout(results);
        // Tapping the row's invite button is expected to set a result and finish the search screen
        // at once.
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inviteText).performClick();
        assertTrue(search.isFinishing());

        // Robolectric does not pass results between activities built separately, so the search's
        // result intent is handed to the hall's onActivityResult as RESULT_OK.
        shadowOf(hall).receiveResult(toSearch.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The invitation path carries the class id and the chosen userId: c9 and a7.
        MicroSchoolTestServer.await("the invitation", () -> server.request("/class/inviteAssistant/c9/a7") != null);
        // the list is loaded again after the invitation: wait for it, so no answer reaches the next test
        MicroSchoolTestServer.await("the list reloaded", () -> server.requests.stream().filter(r -> r.contains("/class/getInviteAsstList/")).count() == 2
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The hall is expected to set RESULT_OK once the invitation has gone through.
        assertEquals(Activity.RESULT_OK, shadowOf(hall).getResultCode());
    }

    @Test
    public void theInviteeAcceptsAPendingInvitation() {
        // An invitation in state "0" from the inviter named in the answer; acceptance answers
        // true.
        server.ok("/micro-school/class/getInviteDetail/", "{\"inviteId\":\"i3\",\"inviteState\":\"0\",\"inviteUserName\":\"王老师\"}")
                .ok("/micro-school/class/acceptInvitation/", "true");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteNotifyActivity.class)
                .putExtra("classId", "c9").putExtra("asstId", "i3");
        final InviteNotifyActivity notify = Robolectric.buildActivity(InviteNotifyActivity.class, intent).setup().get();
        // The prompt is filled from inviteUserName, so its appearance shows the detail has been
        // loaded and bound.
        MicroSchoolTestServer.await("the invitation", () -> hasText(notify.getWindow().getDecorView(), "王老师 邀请您成为TA的讲堂助理"));
        NewLessonActivityTest.clickText(notify.getWindow().getDecorView(), "接受");
        MicroSchoolTestServer.await("the answer", notify::isFinishing);
        // Recorded requests carry their method, so this checks that acceptance is a POST whose
        // path ends in the asstId i3.
        assertNotNull(server.request("POST /micro-school/class/acceptInvitation/i3"));
        assertEquals(Activity.RESULT_OK, shadowOf(notify).getResultCode());
    }
}
