/*
 * Runs team scenarios against the shared AppServer, switching the signed-in user with
 * TestUsers.login to act as each side. createTeam drives the create screen and returns the
 * TeamHomePageResponse carried by the page it starts; later steps pass that object as the
 * "pageInfo" extra. role reads app.data directly and sums roleType over a user's membership rows
 * in one team, so 0 means no row. row lays a RecyclerView out at 1080x1920 before fetching a
 * holder, and mark uses it to tap a member's delete mark. The tests wait with YyrTestServer.await
 * on screen state or stored data before they assert.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The profession library's teams on the server stand-in, two users and both sides of each relation: a team is
 * created, found, applied to (the applicant sees the app's success alone) and the application verified; members are invited, agree or refuse; the team is renamed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class YyrPlTeamFlowTest {

    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // Copies the given Intent, so its extras are kept and the caller's Intent is not
        // retargeted.
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Holders exist only for laid-out items, so every call forces a 1080x1920 layout first. A
        // position outside the laid-out rows still returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The signed-in user creates the team on its screen; returns the team page it opens. */
    private TeamHomePageResponse createTeam(String name) {
        YyrPlCreateColleaguesTeamActivity screen = open(YyrPlCreateColleaguesTeamActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.circle_name_et)).setText(name);
        ((EditText) screen.findViewById(R.id.circle_introduce_et)).setText("心内科医生与药师");
        screen.findViewById(R.id.next_btn).performClick();
        // The create screen finishes after its request completes, and only then is the page it
        // started read.
        YyrTestServer.await(screen::isFinishing);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YyrPlDepartmentDetailActivity.class.getName(), page.getComponent().getClassName());
        // The page receives the created team as a serialized extra, and that object supplies the
        // id and name used in every later step.
        return (TeamHomePageResponse) page.getSerializableExtra("pageInfo");
    }

    private int role(String teamId, JSONObject user) {
        // Sums every matching row. No rows gives 0, a verified or agreeing member's single row
        // gives 3, and the creator is expected to give 1 in the invite test.
        return app.data.find("yyrTeamMembers", m -> teamId.equals(m.getString("teamId"))
                && user.getString("userId").equals(m.getString("userId"))).stream().mapToInt(m -> m.getIntValue("roleType")).sum();
    }

    @Test
    public void anApplicationIsVerifiedByTheTeamsCreator() {
        TestUsers.login(app, "13800000001", "王医生");
        TeamHomePageResponse team = createTeam("心内科团队");
        JSONObject bob = TestUsers.login(app, "13800000002", "李药师");

        YyrSearchTeamActivity search = open(YyrSearchTeamActivity.class, new Intent());
        EditText key = search.findViewById(R.id.et_search);
        key.setText("心内");
        // Fires the keyboard's search action on the field, which is how the search is started
        // here.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
        // The cast assumes the pull-to-refresh header wrapper. The wait ends only when exactly one
        // team matches.
        YyrTestServer.await(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("心内科团队", ((TeamHomePageResponse) rows.getItem(0)).teamName);
        // The first result sits at position getHeaderViewsCount(), because the header rows come
        // before it.
        list.performItemClick(list, list.getHeaderViewsCount(), 0);
        // The controller is kept so that the same page can later be driven through pause, stop and
        // resume.
        ActivityController<YyrPlDepartmentDetailActivity> shown = Robolectric.buildActivity(YyrPlDepartmentDetailActivity.class,
                shadowOf(search).getNextStartedActivity()).setup();
        YyrPlDepartmentDetailActivity page = shown.get();
        TextView members = page.findViewById(R.id.yyr_pl_tv_membernum);
        // The member count text contains "1" once the page has loaded, with the creator as the
        // only member.
        YyrTestServer.await(() -> members.getText().toString().contains("1"));
        page.findViewById(R.id.yyr_pl_addtoteam).performClick();

        YyrPlSayHelloAddTeamActivity apply = open(YyrPlSayHelloAddTeamActivity.class, shadowOf(page).getNextStartedActivity());
        ((EditText) apply.findViewById(R.id.request_edit)).setText("我是李药师");
        // laid out, its back shows its word
        View decor = apply.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        assertTrue(com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(apply.findViewById(R.id.back_step_btn)));
        // Clears earlier toasts so the count below covers only what the send shows.
        ShadowToast.reset();
        apply.findViewById(R.id.top_left_txt).performClick();
        // Waits for both the stored apply and the screen finishing, so neither check can run
        // early.
        YyrTestServer.await(() -> !app.data.table("yyrTeamApplies").isEmpty() && apply.isFinishing());
        SharedTestServer.settle();
        // the applicant sees the app's success, and only that
        assertEquals(apply.getString(R.string.yyr_pl_authentication_request_send_success), ShadowToast.getTextOfLatestToast());
        // Exactly one toast: any second message from the send, success or error, fails here.
        assertEquals(1, ShadowToast.shownToastCount());
        // Applying alone must not create a membership row.
        assertEquals(0, role(team.id, bob));
        // back on the team page, which asks again as it shows: the apply waits, and no longer offered
        shown.pause().stop().restart().start().resume();
        TextView join = page.findViewById(R.id.yyr_pl_addtoteam);
        YyrTestServer.await(() -> join.getText().toString().equals(page.getString(R.string.yyr_pl_waitsure_str)));
        assertEquals(page.getString(R.string.yyr_pl_waitsure_str), join.getText().toString());
        assertTrue(join.isShown() && !join.hasOnClickListeners());

        // Signing back in as the creator lets the verify screen act for the team's owner.
        TestUsers.login(app, "13800000001", "王医生");
        YyrPlTeamMembersWaitVerifyActivity verify = open(YyrPlTeamMembersWaitVerifyActivity.class, new Intent().putExtra("pageInfo", team));
        RecyclerView applicants = verify.findViewById(R.id.yyr_pl_recycleview_members);
        YyrTestServer.await(() -> applicants.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder applicant = row(applicants, 0);
        assertEquals("李药师", ((TextView) applicant.itemView.findViewById(R.id.tv_name)).getText().toString());
        applicant.itemView.findViewById(R.id.tv_add_friend).performClick();
        YyrTestServer.await(() -> applicants.getAdapter().getItemCount() == 0);
        // Verification gives the applicant a membership row of role 3.
        assertEquals(3, role(team.id, bob));
        assertEquals(verify.getString(R.string.yyr_pl_addother_success), ShadowToast.getTextOfLatestToast());
        RecyclerView all = open(YyrPlTeamMembersActivity.class, new Intent().putExtra("pageInfo", team)).findViewById(R.id.yyr_pl_recycleview_members);
        // Two members are expected: the creator and the verified applicant.
        YyrTestServer.await(() -> all.getAdapter().getItemCount() == 2);
        assertEquals(2, all.getAdapter().getItemCount());
    }

    @Test
    public void anInviteIsAgreedToAndAnotherRefused() {
        JSONObject wang = TestUsers.login(app, "13800000001", "王医生");
        TeamHomePageResponse first = createTeam("心内科团队");
        TeamHomePageResponse second = createTeam("药学部团队");
        // The invitee only signs up, so the creator stays signed in to send both invites.
        JSONObject li = server.Users.signUp(app, "13800000002", "李药师");
        for (TeamHomePageResponse team : new TeamHomePageResponse[]{first, second}) {
            // as the team's colleague list opens it for a friend who is not in the team yet
            YyrPlBasePersonData friend = new YyrPlBasePersonData();
            friend.userId = li.getString("userId");
            friend.name = "李药师";
            // Uses the same extras as the team's colleague list: inviteType "3", the friend as
            // "datadetail" and the team as "pageInfo".
            YyrPlSayHelloInviteToTeamActivity invite = open(YyrPlSayHelloInviteToTeamActivity.class, new Intent()
                    .putExtra("inviteType", "3").putExtra("datadetail", friend).putExtra("pageInfo", team));
            ((EditText) invite.findViewById(R.id.request_edit)).setText("欢迎加入" + team.teamName);
            invite.findViewById(R.id.top_left_txt).performClick();
            // Each loop pass waits for its own team's invite, so the two sends do not overlap.
            YyrTestServer.await(() -> app.data.first("yyrTeamInvites", i -> team.id.equals(i.getString("teamId"))) != null);
        }
        assertEquals(2, app.data.table("yyrTeamInvites").size());

        TestUsers.login(app, "13800000002", "李药师");
        YyrPlAllInviteToTeamActivity invites = open(YyrPlAllInviteToTeamActivity.class, new Intent());
        RecyclerView received = invites.findViewById(R.id.rv_people);
        // At least two rows are accepted; the row to agree with is then found by its team name
        // rather than by position.
        YyrTestServer.await(() -> received.getAdapter() != null && received.getAdapter().getItemCount() >= 2);
        int agreeAt = -1;
        for (int i = 0; i < received.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = row(received, i);
            // A null holder, for a row not laid out, is skipped instead of failing.
            TextView name = h == null ? null : h.itemView.findViewById(R.id.tv_name);
            if (name != null && name.getText().toString().equals("药学部团队")) agreeAt = i;
        }
        assertTrue("the invite is listed with its team", agreeAt >= 0);
        row(received, agreeAt).itemView.findViewById(R.id.tv_add_friend).performClick();
        // Agreeing to the second team's invite must produce a role of 3 in that team.
        YyrTestServer.await(() -> role(second.id, li) == 3);

        JSONObject firstInvite = app.data.first("yyrTeamInvites", i -> first.id.equals(i.getString("teamId")));
        YyrPlBasePersonData record = new YyrPlBasePersonData();
        // The detail screen is opened with a record built from the stored invite's id, the first
        // team's id and status "0", under inviteType "1".
        record.id = firstInvite.getString("id");
        record.teamId = first.id;
        record.status = "0";
        YyrPlInviteApplyToTeamOneDetailActivity detail = open(YyrPlInviteApplyToTeamOneDetailActivity.class,
                new Intent().putExtra("inviteType", "1").putExtra("datadetail", record));
        TextView said = detail.findViewById(R.id.content_txt);
        // The loaded content must equal the message sent for the first team, which shows the right
        // invite was fetched.
        YyrTestServer.await(() -> said.getText().toString().equals("欢迎加入心内科团队"));
        detail.findViewById(R.id.refuse_btn).performClick();
        YyrTestServer.await(detail::isFinishing);
        // After refusing, the first invite reads status "2", the invitee has no row in that team,
        // and the creator keeps role 1.
        assertEquals("2", firstInvite.getString("status"));
        assertEquals(0, role(first.id, li));
        assertEquals(1, role(first.id, wang));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi") // the QR code as a phone's screen shows it
    public void aNewTeamOpensItsInviteWaysAndTheSmsCarriesTheTeamsLink() {
        TestUsers.login(app, "13800000001", "王医生");
        TeamHomePageResponse team = createTeam("心内科团队");
        YyrPlDepartmentDetailActivity page = open(YyrPlDepartmentDetailActivity.class, new Intent().putExtra("pageInfo", team));
        // A newly created team's page starts the invite-ways screen by itself when opened, and
        // that recorded start is used here.
        YyrPlInviteMembersToTeamActivity ways = open(YyrPlInviteMembersToTeamActivity.class, shadowOf(page).getNextStartedActivity());
        int[] rows = {R.id.layout_wechat_invite, R.id.layout_pyq_invite, R.id.layout_msg_invite, R.id.layout_sametrade_invite, R.id.layout_qr_code_invite};
        StringBuilder words = new StringBuilder();
        // Each row's first child is its label; the labels are joined with a trailing space, which
        // the expected string includes.
        for (int id : rows) words.append(((TextView) ((android.view.ViewGroup) ways.findViewById(id)).getChildAt(0)).getText()).append(' ');
        assertEquals("微信好友 微信朋友圈 短信邀请 邀请同行 二维码邀请 ", words.toString());
        SharedTestServer.settle();
        ways.findViewById(R.id.layout_msg_invite).performClick();
        Intent sms = shadowOf(ways).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body must name the team and contain the team's QR path built from its id.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("心内科团队")
                && sms.getStringExtra("sms_body").contains("/qr/team/" + team.id));

        // 二维码邀请 shows the QR code of that link
        ways.findViewById(R.id.layout_qr_code_invite).performClick();
        YyrPlInviteErCodeActivity qr = open(YyrPlInviteErCodeActivity.class, shadowOf(ways).getNextStartedActivity());
        android.widget.ImageView code = qr.findViewById(R.id.yyr_pl_ercode);
        // The decoder comes from another test class; the wait ends once the image decodes to a
        // non-null result.
        YyrTestServer.await(() -> com.bellalia.microschool.ui.LessonJobsTest.scan(code) != null);
        // The expected link is the value of the bellalia.envi.0 system property followed by the
        // team's QR path.
        assertEquals(System.getProperty("bellalia.envi.0") + "/qr/team/" + team.id, com.bellalia.microschool.ui.LessonJobsTest.scan(code));
    }

    @Test
    public void theCreatorRenamesTheTeam() {
        TestUsers.login(app, "13800000001", "王医生");
        TeamHomePageResponse team = createTeam("心内科团队");
        YyrPlSayHelloChangeTeamNameActivity rename = open(YyrPlSayHelloChangeTeamNameActivity.class, new Intent().putExtra("pageInfo", team));
        EditText name = rename.findViewById(R.id.request_edit);
        // A one-character name must show the length toast, and the screen does not finish.
        name.setText("心");
        rename.findViewById(R.id.top_left_txt).performClick();
        assertEquals(rename.getString(R.string.yyr_pl_team_length_validate), ShadowToast.getTextOfLatestToast());
        name.setText("心血管团队");
        rename.findViewById(R.id.top_left_txt).performClick();
        // A valid name makes the screen finish once the rename is sent.
        YyrTestServer.await(rename::isFinishing);

        // Opened with only a teamId, so the name shown comes from the server rather than from an
        // extra.
        YyrPlDepartmentDetailActivity page = open(YyrPlDepartmentDetailActivity.class, new Intent().putExtra("teamId", team.id));
        TextView shown = page.findViewById(R.id.yyr_pl_departname);
        YyrTestServer.await(() -> shown.getText().toString().equals("心血管团队"));
        // the page's back shows its word and leaves the page
        assertTrue(FriendApplyOnServerTest.backShowsItsWord(page));
        page.findViewById(R.id.back_step_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTeamWithoutIntroductionOpensItsIntroductionEditor() {
        TestUsers.login(app, "13800000001", "王医生");
        TeamHomePageResponse created = createTeam("心内科团队");
        // Removes the description from the stored team, so the page loads a team with no
        // introduction.
        app.data.first("yyrTeams", t -> created.id.equals(t.getString("id"))).remove("description");
        YyrPlDepartmentDetailActivity page = open(YyrPlDepartmentDetailActivity.class, new Intent().putExtra("teamId", created.id));
        TextView shown = page.findViewById(R.id.yyr_pl_departname);
        YyrTestServer.await(() -> shown.getText().toString().equals("心内科团队"));
        // page.teamHome is read directly; the counter "0/500" shows an empty introduction against
        // the limit of 500 characters.
        YyrPlEditSampleDesActivity editor = open(YyrPlEditSampleDesActivity.class, new Intent().putExtra("pageInfo", page.teamHome));
        assertEquals("0/500", ((TextView) editor.findViewById(R.id.yyr_pl_tv_textnum)).getText().toString());
    }

    /** Taps the delete mark of the member row showing name. */
    private static void mark(RecyclerView list, String name) {
        // Finds the row by its shown name and taps its mark, throwing an AssertionError if no row
        // matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = row(list, i);
            if (name.equals(((TextView) h.itemView.findViewById(R.id.tv_name)).getText().toString())) {
                h.itemView.findViewById(R.id.btn_radio).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aMarkCancelledWithBackIsNotDeletedByTheNextDelete() {
        TestUsers.login(app, "13800000001", "王医生");
        TeamHomePageResponse team = createTeam("心内科团队");
        JSONObject li = server.Users.signUp(app, "13800000002", "李药师");
        JSONObject zhang = server.Users.signUp(app, "13800000003", "张药师");
        for (JSONObject u : new JSONObject[]{li, zhang}) {
            // Two members are added straight to the table, each with roleType 3 and an id equal to
            // its userId.
            app.data.table("yyrTeamMembers").add(JSONObject.parseObject("{\"teamId\":\"" + team.id + "\",\"userId\":\""
                    + u.getString("userId") + "\",\"id\":\"" + u.getString("userId") + "\",\"roleType\":3}"));
        }
        YyrPlTeamMembersActivity members = open(YyrPlTeamMembersActivity.class, new Intent().putExtra("pageInfo", team));
        RecyclerView list = members.findViewById(R.id.yyr_pl_recycleview_members);
        // Three rows: the creator and the two added members.
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 3);
        // 删除成员 from the more menu, mark 李药师, then cancel with back
        members.onItemClick(1, null);
        mark(list, "李药师");
        // Back is expected to leave delete mode and drop the mark on the first member.
        members.findViewById(R.id.back_step_btn).performClick();
        // again: mark 张药师 only, and delete
        members.onItemClick(1, null);
        mark(list, "张药师");
        members.findViewById(R.id.top_left_txt).performClick();
        // Waits until the member marked second has no row left.
        YyrTestServer.await(() -> role(team.id, zhang) == 0);
        // Lets any pending work finish first, so a stray delete of the member marked first would
        // already show in the check below.
        SharedTestServer.settle();
        // The member whose mark was cancelled must keep role 3.
        assertEquals(3, role(team.id, li));
    }
}
