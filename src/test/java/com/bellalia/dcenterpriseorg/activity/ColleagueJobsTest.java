/*
 * Exercises colleague-related screens against the test server, and each test starts by building
 * the same company through companyWithTwoColleagues. Contact search is driven by setting text on
 * its field. Two tests hold the screen's lock field o while typing, which keeps its search worker
 * threads blocked. This lets the order of worker results and list updates be observed through
 * workers() and the main looper's idle state. Other tests open the contact card, the job-title and
 * department editors, and the group-meeting participant picker from intents or SDK calls. Each of
 * them checks the server tables or the local DAOs afterwards. The helpers texts, all and collect
 * read the visible texts of list rows or view trees.
 */
package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dcenterpriseorg.Companies;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.db.ContactFriendDao;
import com.bellalia.dcenterpriseorg.db.DoctorDao;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.entity.SelGuestExtra;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.videolink.im.AppImUtils;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.agoravideo.activity.VMeetingPermissionDialogActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.AppServer;
import server.EnterprisePaths;
import server.Users;

/**
 * Jobs on the company's colleagues, on the server stand-in: the signed-in manager's company has 张三 (销售部) and
 * 张伟; the app syncs them when it starts. Contact search lists them, a tap opens the contact card
 * filled from the server (its 视频 starts a meeting in a room of the colleague's, who is invited and called), the manager edits a colleague's job title and department, and a group meeting's
 * participants are picked from an IM group of the three.
 */
@RunWith(RobolectricTestRunner.class)
public class ColleagueJobsTest {
    /**
     * These fields are filled only by companyWithTwoColleagues, so each test must call it before
     * reading them.
     */
    private AppServer app;
    private JSONObject zhang;
    private JSONObject wei;
    private JSONObject me;
    private String orgId;

    /**
     * Closes the IM databases after each test so the next test's SDK init does not meet a database
     * still held open by this one.
     */
    @After
    public void closeTheImDatabase() {
        ImDbHelper.closeAll();
    }

    /**
     * The order matters here. The users and the company must exist on the server before the joins.
     * The IM SDK must be initialised and given the manager's access token before appStarts
     * triggers the sync. The wait then ends only once the local company-contact table holds three
     * people, the manager and both colleagues. One colleague joins the department with id orgId +
     * "-sales", the other joins with no department.
     */
    private Activity companyWithTwoColleagues() throws Exception {
        app = SharedTestServer.app();
        me = TestUsers.login(app, "13800000001", "王经理");
        zhang = Users.signUp(app, "13800000002", "张三");
        wei = Users.signUp(app, "13800000003", "张伟");
        orgId = Companies.create(app, me, "示例医药");
        EnterprisePaths.join(app, orgId, zhang.getString("userId"), orgId + "-sales");
        EnterprisePaths.join(app, orgId, wei.getString("userId"), null);
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().initUser(me.getString("accessToken"), me.getString("userId"), "王经理", "王经理", "", false);
        Companies.appStarts();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YyrTestServer.await(() -> size(new CompanyContactDao().queryAllCompany(orgId)) == 3);
        return host;
    }

    /**
     * No search button is pressed. The tests rely on setting the field's text to start a search,
     * and each call builds a fresh screen.
     */
    private SearchContactActivity search(String typed) {
        // opened as the circle page opens it: no extras
        SearchContactActivity search = Robolectric.buildActivity(SearchContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchContactActivity.class)).setup().get();
        ((ClearEditText) search.findViewById(R.id.et_search)).setText(typed);
        return search;
    }

    @Test
    public void aTypedNameListsTheMatchingColleaguesAndAnUnknownOneNone() throws Exception {
        companyWithTwoColleagues();
        SearchContactActivity search = search("张");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
        // The test waits for the second colleague's name to appear, then checks that both
        // colleagues are listed and that the signed-in manager is not.
        YyrTestServer.await(() -> texts(list).contains("张伟"));
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("张三", "张伟")));
        assertTrue(texts(list).toString(), !texts(list).contains("王经理"));

        SearchContactActivity none = search("赵");
        YyrTestServer.await(() -> none.findViewById(R.id.rl_noresult).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.rl_noresult).getVisibility());

        // the user's friends from outside the company, a colleague and a doctor, which the search fetches on opening
        String qian = Users.signUp(app, "13800000004", "钱医生").getString("userId");
        // Friend rows are written straight into the server's friends table in both directions,
        // with friendType kept as given, so the search can fetch them as the user's friends.
        for (String[] p : new String[][]{{me.getString("userId"), qian}, {qian, me.getString("userId")}}) {
            app.data.table("friends").add(JSONObject.parseObject("{\"userId\":" + p[0] + ",\"friendId\":" + p[1] + ",\"friendType\":17}"));
        }
        Companies.doctorFriends(app, me, "13900000012");
        String liu = app.data.byField("users", "telephone", "13900000012").getString("userId");
        // Opening the search with empty text makes it fetch the outside friends and doctor
        // friends. The test waits until both are cached locally before typing, so the searches
        // below do not race that fetch.
        SearchContactActivity friends = search("");
        YyrTestServer.await(() -> new ContactFriendDao().queryByUserId(qian) != null && size(new DoctorDao().queryByUserId(liu)) == 1);
        ((ClearEditText) friends.findViewById(R.id.et_search)).setText("钱");
        ListView found = ((PullToRefreshListView) friends.findViewById(R.id.listview)).getRefreshableView();
        YyrTestServer.await(() -> texts(found).contains("钱医生"));
        assertTrue(texts(found).toString(), texts(found).contains("钱医生"));
        ((ClearEditText) friends.findViewById(R.id.et_search)).setText("刘");
        YyrTestServer.await(() -> texts(found).contains("刘芳"));
        assertTrue(texts(found).toString(), texts(found).contains("刘芳"));
        // the hint's 拼音: a name's pinyin initials find the friend, the colleague's and the doctor's
        ((ClearEditText) friends.findViewById(R.id.et_search)).setText("qys");
        YyrTestServer.await(() -> texts(found).contains("钱医生"));
        assertTrue(texts(found).toString(), texts(found).contains("钱医生"));
        ((ClearEditText) friends.findViewById(R.id.et_search)).setText("lf");
        YyrTestServer.await(() -> texts(found).contains("刘芳"));
        assertTrue(texts(found).toString(), texts(found).contains("刘芳"));
    }

    @Test
    public void typingOnLeavesTheShownColleaguesWholeUntilTheNewOnesAreShown() throws Exception {
        companyWithTwoColleagues();
        // six 张 in all, one more than a group lists before its 查看更多
        for (String[] c : new String[][]{{"13800000005", "张丽"}, {"13800000006", "张强"}, {"13800000007", "张敏"}, {"13800000008", "张杰"}}) {
            EnterprisePaths.join(app, orgId, Users.signUp(app, c[0], c[1]).getString("userId"), null);
        }
        // The app start is run again so the four new members are synced. The wait for seven cached
        // contacts covers the manager, the two colleagues from setup and these four.
        Companies.appStarts();
        YyrTestServer.await(() -> size(new CompanyContactDao().queryAllCompany(orgId)) == 7);
        SearchContactActivity search = search("张");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
        // The "查看更多" row shows the group was cut short, which is the state the rest of this test
        // must see survive the new search.
        YyrTestServer.await(() -> texts(list).contains("查看更多"));

        // the user types on; the new search is held back till the screen has handled the typing
        synchronized (search.o) {
            ((ClearEditText) search.findViewById(R.id.et_search)).setText("张三");
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lock is released, the test spins until the worker has queued something on the
        // main looper, up to ten seconds. That queued task has not run yet, so the old list must
        // still be whole.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.onSpinWait();
        }
        // its result waits for the screen's thread: till then the list shown is the one of 张, with its 查看更多
        assertTrue(texts(list).toString(), texts(list).contains("查看更多"));
        YyrTestServer.await(() -> !texts(list).contains("查看更多"));
        assertTrue(texts(list).toString(), texts(list).contains("张三") && !texts(list).contains("张伟"));
    }

    /** Typed on while the last search still runs: the list ends on the last text typed, not an earlier one. */
    @Test
    public void quickTypingEndsOnTheResultOfTheLastText() throws Exception {
        companyWithTwoColleagues();
        SearchContactActivity search = search("");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
        YyrTestServer.await(() -> workers(false) == 0);
        // Each text change starts a MyThread that blocks on o while the test holds it. Waiting for
        // one and then two blocked workers makes sure both searches are pending before any of them
        // runs.
        synchronized (search.o) {
            ((ClearEditText) search.findViewById(R.id.et_search)).setText("张");
            YyrTestServer.await(() -> workers(true) == 1);
            ((ClearEditText) search.findViewById(R.id.et_search)).setText("张三");
            YyrTestServer.await(() -> workers(true) == 2);
        }
        // The test waits until no worker is alive, so the last list shown is final. It must be the
        // list for the longer text, holding one colleague and not the other.
        YyrTestServer.await(() -> workers(false) == 0);
        assertTrue(texts(list).toString(), texts(list).contains("张三") && !texts(list).contains("张伟"));
    }

    /** The screen's live search workers, or only those waiting for the one before them. */
    private static long workers(boolean waiting) {
        // The count takes every live thread in the JVM that is a MyThread. With waiting set, it
        // keeps only those in BLOCKED state, meaning stuck entering a monitor such as o.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof SearchContactActivity.MyThread
                && (!waiting || t.getState() == Thread.State.BLOCKED)).count();
    }

    @Test
    public void aFoundColleagueOpensTheCardFilledByTheServer() throws Exception {
        companyWithTwoColleagues();
        SearchContactActivity search = search("张三");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
        YyrTestServer.await(() -> texts(list).contains("张三"));
        // The item at adapter position 1 is clicked, built fresh by getView. The card intent it
        // starts must carry the colleague's user id under the extra "id".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(zhang.getString("userId"), opened.getStringExtra("id"));

        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class, opened).setup().get();
        View decor = card.getWindow().getDecorView();
        // The card fills itself from the server asynchronously, and "会议号" showing anywhere in the
        // decor marks that loading is done.
        YyrTestServer.await(() -> all(decor).contains("会议号"));
        // the company tab
        card.findViewById(R.id.topics_colleague).performClick();
        YyrTestServer.await(() -> all(decor).contains("示例医药"));
        assertTrue(all(decor).toString(), all(decor).containsAll(List.of("张三", "示例医药", "销售部", "13800000002")));
        // a colleague of the same company can be chatted with, and, being no friend yet, asked to be one
        assertEquals(View.VISIBLE, card.findViewById(R.id.yyr_pl_detailbutton_im).getVisibility());
        // The add-friend button appears only after an asynchronous check, so it is awaited instead
        // of asserted at once.
        YyrTestServer.await(() -> card.findViewById(R.id.yyr_pl_detailbutton_fridnd).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, card.findViewById(R.id.yyr_pl_detailbutton_fridnd).getVisibility());

        // 视频: the colleague's rooms to call in; the chosen one (with prepaid time, which only a test puts on a room)
        // has its meeting started, and the caller joins it
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        YyrTestServer.await(() -> card.meetingNum != null);
        // The server's room record, matched by the card's meeting number, is given a time volume
        // of 600 before the video button is pressed.
        app.data.byField("shellRooms", "meetingNumber", card.meetingNum.meetingNumber).put("timeVolume", 600);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        card.findViewById(R.id.yyr_pl_detailbutton_video).performClick();
        // The room dialog shows asynchronously. Its list is laid out so a view holder exists at
        // position 0, and exactly one room must be offered.
        YyrTestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_list) != null);
        RecyclerView rooms = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        rooms.measure(0, 0);
        rooms.layout(0, 0, 1080, 1920);
        assertEquals(1, rooms.getAdapter().getItemCount());
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The meeting screen is looked up on the application's shadow, and it must be the meeting
        // permission activity.
        Intent meeting = awaitStarted();
        PollingURLs.setBaseUrl("");
        assertEquals(VMeetingPermissionDialogActivity.class.getName(), meeting.getComponent().getClassName());
        // The server's meeting with the card's meeting number must invite only this colleague, and
        // a meetingCalls row must pair that meeting's id with the colleague's id.
        JSONObject started = app.data.first("meetings", m -> card.meetingNum.meetingNumber.equals(m.getString("meetingNumber")));
        // the colleague is invited (the main screen's meetings list it) and called
        assertEquals(List.of(zhang.getString("userId")), started.getJSONArray("userIds"));
        assertTrue(app.data.first("meetingCalls", x -> x.getString("meetingId").equals(started.getString("id"))
                && x.getString("userId").equals(zhang.getString("userId"))) != null);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the polling lambda stores it in a
     * one-element array. Otherwise the intent that ended the wait would be lost.
     */
    private static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        YyrTestServer.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void theManagerSetsAColleaguesJobTitle() throws Exception {
        companyWithTwoColleagues();
        // The job-title editor gets the manager mode and the cached contact entity of the sales
        // colleague. Saving must show the toast, finish the screen and update the title in the
        // local company-contact table.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), UpdateUserInfoActivity.class)
                .putExtra(UpdateUserInfoActivity.INTENT_USERINFO_MODE, UpdateUserInfoActivity.MODE_UPDATE_JOB_TITLE_MANAGER)
                .putExtra(UpdateUserInfoActivity.EXTRA_USERINFO_ENTITY, new CompanyContactDao().queryByUserId(zhang.getString("userId")));
        UpdateUserInfoActivity screen = Robolectric.buildActivity(UpdateUserInfoActivity.class, edit).setup().get();
        ((TextView) screen.findViewById(R.id.etUserName)).setText("销售经理");
        screen.findViewById(R.id.tvSave).performClick();

        YyrTestServer.await(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("销售经理", new CompanyContactDao().queryByUserId(zhang.getString("userId")).title);
    }

    @Test
    public void theManagerMovesAColleagueToADepartment() throws Exception {
        companyWithTwoColleagues();
        // The department editor is given only the user id of the colleague with no department. It
        // loads three department rows, with the sub-department's name indented by four spaces.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditColleageDepartmentActivity.class)
                .putExtra(EditColleageDepartmentActivity.EXTRA_USERID, wei.getString("userId"));
        EditColleageDepartmentActivity screen = Robolectric.buildActivity(EditColleageDepartmentActivity.class, edit).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        YyrTestServer.await(() -> list.getAdapter().getCount() == 3);
        assertEquals(List.of("销售部", "    华北大区", "市场部"), texts(list));

        // Clicking position 2, the third row, moves the colleague to that department. The local
        // table must then show it as the colleague's deptName.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        YyrTestServer.await(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("市场部", new CompanyContactDao().queryByUserId(wei.getString("userId")).deptName);
    }

    @Test
    public void aGroupMeetingsParticipantsArePickedFromTheGroup() throws Exception {
        Activity host = companyWithTwoColleagues();
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        String[] gid = new String[1];
        // The group is created through the IM router with both colleagues and the type "17".
        // onFail records nothing, so a failure only shows as the wait below never succeeding.
        YiyaorenIMapiPaths.IImServices.navigation().createGroup(List.of(zhang.getString("userId"), wei.getString("userId")),
                "17", new ImCallBack.ImCreteGroup() {
                    @Override
                    public void onSuccess(String groupId, String name) {
                        gid[0] = groupId;
                    }

                    @Override
                    public void onFail(String errStr) {
                    }
                });
        YyrTestServer.await(() -> gid[0] != null);

        // the group's meeting: "select participants"
        SelGuestExtra extra = new SelGuestExtra();
        extra.imGroupId = gid[0];
        // The IM layer is initialised before the participant picker is asked for. The extra
        // carries the group id, so the picker lists that group's members.
        AppImUtils.initIm();
        AgoraVideoSdk.getInstance().agoraVideoSdkListener.goSelMeetingGuest(host, 7, new ArrayList<>(), 16, extra);
        PhoneMeetingSelectActivity picker = Robolectric.buildActivity(PhoneMeetingSelectActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        ListView members = picker.findViewById(R.id.pm_listView);
        YyrTestServer.await(() -> texts(members).contains("张伟"));
        assertTrue(texts(members).toString(), texts(members).containsAll(List.of("张三", "张伟")));

        // Select all and then start must finish the picker with both colleagues, in the order they
        // were added to the group.
        picker.findViewById(R.id.select_all).performClick();
        picker.findViewById(R.id.start_phonemeeting).performClick();
        assertTrue(picker.isFinishing());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> back = (List<Map<String, Object>>) shadowOf(picker).getResultIntent()
                .getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(2, back.size());
        assertEquals(List.of(zhang.getString("userId"), wei.getString("userId")),
                List.of(back.get(0).get("userId"), back.get(1).get("userId")));
        PollingURLs.setBaseUrl("");
    }

    /**
     * Each row is built fresh with getView and a null convertView, so no layout is needed. A null
     * adapter gives an empty list.
     */
    private static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    private static List<String> all(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible view is skipped together with its whole subtree, and only non-empty
        // TextView texts are collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * A null list counts as zero, so the waits can poll the DAOs before the sync has stored
     * anything.
     */
    private static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
