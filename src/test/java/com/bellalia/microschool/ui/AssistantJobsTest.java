/*
 * Runs the assistant invitation flow end to end on the shared app server. A teacher signs in,
 * opens their lecture hall, invites two signed-up users through the search screen, withdraws one
 * invitation and leaves with RESULT_OK. The remaining invitee then signs in, reaches the teacher's
 * hall from the course feed and accepts. Outcomes are read from the server's school_invites
 * records, found by asstId.
 */
package com.bellalia.microschool.ui;

import static com.bellalia.microschool.MicroSchoolTestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.microschool.R;
import com.bellalia.microschool.SchoolStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Users;

/** A teacher invites assistants from the lecture hall's header; one accepts in their hall, one invitation is withdrawn. */
@RunWith(RobolectricTestRunner.class)
public class AssistantJobsTest {
    @After
    public void tearDown() {
        // closeAll finishes and destroys every screen SchoolStart opened, so none keeps polling
        // the shared server into the next test.
        SchoolStart.closeAll();
    }


    /**
     * Each invitation goes through its own search screen: search by name, expect exactly one row,
     * tap its 邀请, hand the search screen's result back as the system would, then wait for the
     * confirming toast.
     */
    private static void invite(InviteAssistantActivity invite, String name) {
        SchoolStart.tap(invite.getWindow().getDecorView(), "搜索并邀请助理");
        InviteAssistSearchActivity search = SchoolStart.next(invite);
        EditText key = search.findViewById(R.id.search_edit);
        key.setText(name);
        // IME_ACTION_SEARCH stands for the keyboard's search key, which starts the query.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.swipe_target);
        await("the search", () -> TeacherSteps.rows(found) == 1);
        SchoolStart.tap(SchoolStart.row(found, 0), "邀请");
        SchoolStart.returnResult(invite, search);
        await("the invitation", () -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next invitation's wait cannot pass on this one's toast.
        ShadowToast.reset();
    }

    /**
     * The test reads "0" here after sending, "3" after withdrawal and "1" after acceptance.
     */
    private static String status(AppServer server, JSONObject user) {
        return server.data.byField("school_invites", "asstId", user.getString("userId")).getString("status");
    }

    @Test
    public void anInvitationIsAcceptedAndAnotherWithdrawn() throws Exception {
        AppServer server = SharedTestServer.app();
        JSONObject zhao = Users.signUp(server, "13800000003", "赵助理");
        JSONObject qian = Users.signUp(server, "13800000004", "钱医生");
        SchoolStart.signIn(server, "13800000001", "王老师");
        MyLessonActivity hall = TeacherSteps.openHall();
        // Row 0's assistantLayout is what opens the invite screen for that course.
        SchoolStart.row(hall.findViewById(R.id.swipe_target), 0).findViewById(R.id.assistantLayout).performClick();
        InviteAssistantActivity invite = SchoolStart.next(hall);
        invite(invite, "赵助理");
        invite(invite, "钱医生");
        // Walks the content root: child 1 of its first child is the body under the title bar, and
        // the body's child 1 is the invited list, so this path breaks if the layout's order
        // changes.
        ViewGroup screen = (ViewGroup) ((ViewGroup) ((ViewGroup) invite.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1); // under the title bar
        RecyclerView invited = (RecyclerView) screen.getChildAt(1);
        // under the list's header, in the order they were sent
        await("both invitations", () -> TeacherSteps.rows(invited) == 3);
        // a user with no department, title or hospital shows none of them (no "null")
        for (int row = 1; row <= 2; row++) {
            // Rows 1 and 2 are the two invitees, since row 0 is the list's header.
            View shown = SchoolStart.row(invited, row);
            String line = ((TextView) shown.findViewById(R.id.nameStaffText)).getText() + " " + ((TextView) shown.findViewById(R.id.addressText)).getText();
            assertFalse(line, line.contains("null"));
        }
        // Row 2 is 钱医生, invited second, so only that invite turns "3" while 赵助理's stays "0".
        SchoolStart.tap(SchoolStart.row(invited, 2), "撤销邀请");
        await("withdrawn", () -> "3".equals(status(server, qian)));
        assertEquals("0", status(server, zhao));
        // the title bar's 返回 takes the teacher back to the hall, with the changes' result
        assertNotNull(SchoolStart.find(invite.getWindow().getDecorView(), "讲堂助理"));
        // The 讲堂助理 title found first confirms this 返回 is the invite screen's own title bar.
        SchoolStart.tap(invite.getWindow().getDecorView(), "返回");
        assertTrue(invite.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(invite).getResultCode());

        // signIn replaces the signed-in user and reruns the module set-up, so the rest runs as 赵助理
        // on the same server data.
        SchoolStart.signIn(server, "13800000003", "赵助理");
        WXTMainActivity feed = SchoolStart.openFeed("d1");
        feed.findViewById(R.id.lessonBtn).performClick();
        MyLessonActivity theirs = SchoolStart.next(feed);
        TextView title = theirs.findViewById(R.id.title);
        // The title names the hall's owner, showing the assistant sees 王老师's hall rather than
        // their own.
        await("the teacher's hall", () -> "王老师的讲堂".contentEquals(title.getText()));
        SchoolStart.row(theirs.findViewById(R.id.swipe_target), 0).findViewById(R.id.assistantLayout).performClick();
        InviteNotifyActivity notice = SchoolStart.next(theirs);
        // layout returns its argument, so it never fails the condition; it is there to lay the
        // window out before the first text under the content is checked for the inviter's name.
        await("the invitation", () -> SchoolStart.layout(notice.getWindow().getDecorView()) != null
                && ((TextView) ((ViewGroup) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0))
                .getText().toString().contains("王老师"));
        SchoolStart.tap(notice.getWindow().getDecorView(), "接受");
        // Accepting finishes the notice screen, and the server record then reads "1".
        await("accepted", notice::isFinishing);
        assertEquals("1", status(server, zhao));
    }
}
