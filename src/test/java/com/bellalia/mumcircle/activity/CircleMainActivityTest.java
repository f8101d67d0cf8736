/*
 * Runs the contacts home, CircleMainActivity, against the shared app server in two flows. The
 * first flow creates two organisations through CreateOrgActivity. It checks that the home lists
 * one company with a count of the others until that row is opened. It then follows the first
 * company's meeting-room entry, adds two rooms on the manage tab, and checks the lists on both
 * tabs. The second flow signs up two friends, starts the IM SDK, opens the friends list from the
 * home, and calls each friend from their contact card. Back on the restarted home, it checks the
 * recent-contact rows, the no-company tip, a row tap and a touch on the search bar. The helpers
 * force layout before reading what is shown, and tearDown closes the screens and controller each
 * flow opened.
 */
package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity;
import com.bellalia.dcenterpriseorg.activity.SearchContactActivity;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.mobileclouddisk.clouddisk.CloudDiskFileActivityTest;
import com.bellalia.mobileclouddisk.clouddisk.CloudDiskMainActivityTest;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.mumcircle.adapter.ManagerMeetingRoomAdapter;
import com.bellalia.mumcircle.fragment.meeting.CompanyMeetingRoomListFragment;
import com.bellalia.mumcircle.fragment.meeting.ManageCompanyMeetingRoomListFragment;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectFriendOrTeamActivivity;
import com.bellalia.yiyaorenim.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * On the server stand-in: the contacts home lists the user's companies (one, then all when opened)
 * and its friends row; a company's "meeting rooms" opens the rooms tabs, where its admin adds two rooms on the
 * manage tab and both tabs list them; with a company listed the empty-list hint stays hidden, and the chosen tab shows
 * its checked mark. The friends called from their contact cards are listed under 常用联系人.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleMainActivityTest {
    /**
     * Holds the server's tables, which both flows read and seed directly.
     */
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
    }

    /**
     * Set only by the second test, which needs a controller to pause, stop and restart the home.
     * The first test's local variable of the same name hides this field, so it stays null in that
     * test.
     */
    private ActivityController<CircleMainActivity> home;

    @After
    public void tearDown() {
        CloudDiskFileActivityTest.closeOpened();
        // The steps follow the lifecycle order: pause, then stop, then destroy. The null check
        // covers the first test, which never sets the field.
        if (home != null) home.pause().stop().destroy();
        ImDbHelper.closeAll();
    }

    /**
     * Creates an organisation through its create screen, then waits until the server holds a row
     * with that name so later steps can find it.
     */
    private void createOrg(String name) {
        CreateOrgActivity org = CreateOrgActivityTest.open();
        ((EditText) org.findViewById(R.id.et_org_name)).setText(name);
        org.findViewById(R.id.tv_create_org).performClick();
        FakeCloudServer.idleUntil(() -> app.data.byField("orgs", "name", name) != null);
    }

    /** The laid-out rows of the list whose view of the id shows a text, in order. */
    private static List<View> rows(RecyclerView rv, int id) {
        // Layout is forced first so getChildCount counts the laid-out rows. Rows where that view
        // is missing, hidden or empty are skipped, which filters out rows of other kinds.
        CloudDiskMainActivityTest.layout(rv);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null && t.isShown() && t.getText().length() > 0) out.add(rv.getChildAt(i));
        }
        return out;
    }

    /** The words shown under the view, in order. */
    private static List<String> shownWords(View v) {
        List<String> out = new ArrayList<>();
        // Depth-first with the parent's text before its children's, so the list follows the order
        // of the view tree; hidden or empty text views add nothing.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(shownWords(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first attached fragment of the given type, or null while none is added; the test
     * polls this to know when the tabs are ready.
     */
    private static <T extends Fragment> T fragment(CompanyMeetingRoomListActivity rooms, Class<T> type) {
        for (Fragment f : rooms.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static RecyclerView list(Fragment f) {
        // rv_meeting is a pull-to-refresh wrapper; getRefreshableView gives the RecyclerView
        // inside it.
        return ((PullToRefreshRecyclerView) f.requireView().findViewById(R.id.rv_meeting)).getRefreshableView();
    }

    /**
     * Taps add and opens the create screen from the intent that tap started. It waits until the
     * screen's number list has items, commits the name, and waits for the screen to finish, so the
     * next room starts from the rooms screen again.
     */
    private void addRoom(CompanyMeetingRoomListActivity rooms, String name) {
        rooms.findViewById(R.id.iv_add).performClick();
        CreateCompanyMeetingRoomsActivity create = CloudDiskFileActivityTest.open(CreateCompanyMeetingRoomsActivity.class,
                shadowOf(rooms).getNextStartedActivity());
        RecyclerView numbers = create.findViewById(R.id.rv_num);
        FakeCloudServer.idleUntil(() -> numbers.getAdapter().getItemCount() > 0);
        ((EditText) create.findViewById(R.id.et_name)).setText(name);
        create.findViewById(R.id.tv_commit).performClick();
        FakeCloudServer.idleUntil(create::isFinishing);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theCompaniesAreListed_andTheirMeetingRoomsAddedAndListedOnBothTabs() {
        TestUsers.login(app, "13800000001", "张三");
        createOrg("星辰医疗");
        createOrg("明月诊所");
        // Read from the server so the id in the intent that the rooms entry starts can be compared
        // with it.
        String companyId = app.data.byField("orgs", "name", "星辰医疗").getString("id");

        // the contacts home (its route has no caller: opened as the host would)
        CircleMainActivity home = CloudDiskFileActivityTest.open(CircleMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleMainActivity.class));
        RecyclerView list = home.findViewById(R.id.mumcircle_main_recycleview);
        // Before the row is opened, exactly one company row shows a name even though two exist.
        FakeCloudServer.idleUntil(() -> rows(list, R.id.tv_company_name).size() == 1);
        View first = rows(list, R.id.tv_company_name).get(0);
        assertEquals("星辰医疗", text(first, R.id.tv_company_name));
        // 还有1个企业 counts the one company that is not shown: two in total minus the one listed.
        assertEquals("还有1个企业", text(first, R.id.tv_companynumdes));
        assertEquals("我的好友", text(rows(list, R.id.tv_myfriend).get(0), R.id.tv_myfriend)); // then the company's 医生好友
        assertFalse("no empty-list hint beside a listed company", home.findViewById(R.id.tv_nodata).isShown());
        // Opening the row expands the list to show both companies, the second in creation order.
        first.findViewById(R.id.rl_openmycompany).performClick();
        FakeCloudServer.idleUntil(() -> rows(list, R.id.tv_company_name).size() == 2);
        assertEquals("明月诊所", text(rows(list, R.id.tv_company_name).get(1), R.id.tv_company_name));

        // the first company's meeting rooms: its maker manages them
        rows(list, R.id.tv_company_name).get(0).findViewById(R.id.rl_video).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The rooms screen receives the company under the companyId extra.
        assertEquals(companyId, open.getStringExtra("companyId"));
        CompanyMeetingRoomListActivity rooms = CloudDiskFileActivityTest.open(CompanyMeetingRoomListActivity.class, open);
        RadioGroup tabs = rooms.findViewById(R.id.rg_manage);
        // The manage fragment being attached marks the admin view as ready; the tab group is then
        // expected to be visible.
        FakeCloudServer.idleUntil(() -> fragment(rooms, ManageCompanyMeetingRoomListFragment.class) != null);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        CompanyMeetingRoomListFragment visible = fragment(rooms, CompanyMeetingRoomListFragment.class);
        ManageCompanyMeetingRoomListFragment manage = fragment(rooms, ManageCompanyMeetingRoomListFragment.class);
        // With no rooms yet, the manage tab shows its create panel and empty text.
        FakeCloudServer.idleUntil(() -> manage.requireView().findViewById(R.id.cl_create).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, manage.requireView().findViewById(R.id.tv_empty).getVisibility());
        // The empty page must show exactly these two texts, in tree order, and nothing else.
        assertEquals("the empty page's one word", List.of("还没有会议室，创建一个", "创建会议室"), shownWords(manage.requireView()));

        // Checks the manage tab through the group. It then compares the state drawable that
        // matches the button's current drawable state with the drawable actually shown; the same
        // object means the checked mark is drawn.
        tabs.check(tabs.getChildAt(1).getId());
        RadioButton manageTab = (RadioButton) tabs.getChildAt(1);
        StateListDrawable mark = (StateListDrawable) manageTab.getButtonDrawable();
        assertSame("the manage tab shows its checked mark",
                mark.getStateDrawable(mark.findStateDrawableIndex(manageTab.getDrawableState())), mark.getCurrent());
        assertEquals(View.VISIBLE, rooms.findViewById(R.id.iv_add).getVisibility());
        // The decor view is laid out so showsWords sees the add button with a real size.
        CloudDiskMainActivityTest.layout(rooms.getWindow().getDecorView());
        assertTrue("the add button shows its word", com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(rooms.findViewById(R.id.iv_add)));
        addRoom(rooms, "一号");
        addRoom(rooms, "二号");
        // The second room reached the server, so both adds went through.
        assertNotNull(app.data.byField("rooms", "roomName", "二号"));

        ManagerMeetingRoomAdapter managed = (ManagerMeetingRoomAdapter) list(manage).getAdapter();
        FakeCloudServer.idleUntil(() -> managed.getRealItemCount() == 3); // the cloud rooms' node, then both rooms
        assertEquals(1, managed.getHeaderViewCount()); // the company's time pool
        // Once rooms exist, the create panel and the empty text are hidden.
        FakeCloudServer.idleUntil(() -> manage.requireView().findViewById(R.id.cl_create).getVisibility() == View.GONE);
        assertEquals(View.GONE, manage.requireView().findViewById(R.id.tv_empty).getVisibility());
        RecyclerView booked = list(visible);
        // The visible tab also lists three items: 云会议室 first, then the two rooms.
        FakeCloudServer.idleUntil(() -> booked.getAdapter().getItemCount() == 3);
        CloudDiskMainActivityTest.layout(booked);
        assertEquals("云会议室", CloudDiskMainActivityTest.text(booked, 0, R.id.tv_name));
        List<String> names = new ArrayList<>();
        for (int i = 1; i < 3; i++) names.add(CloudDiskMainActivityTest.text(booked, i, R.id.tv_name));
        // The two rooms are sorted before comparing because their order in the list is not
        // asserted.
        names.sort(null);
        assertEquals("[一号, 二号]", names.toString());
    }

    /**
     * Wall-clock time of the last 视频 tap. It starts at 0, so the first call does not wait:
     * currentTimeMillis − 0 is far above 1000.
     */
    private long videoTapped;

    /** From the friend list, the friend's card calls in the friend's room (the room list's first, with prepaid time). */
    private void callFromTheCard(YyrPlSelectFriendOrTeamActivivity friends, String name) {
        ListView list = ((PullToRefreshListView) friends.findViewById(R.id.listview)).getRefreshableView();
        // Clicks every row that is a person with that name; header or other rows fail the
        // instanceof check and are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof YyrPlBasePersonData && name.equals(((YyrPlBasePersonData) row).name)) {
                list.performItemClick(list, i, 0);
            }
        }
        // The card is the screen that the row click started.
        ContactDetailActivity card = CloudDiskFileActivityTest.open(ContactDetailActivity.class, shadowOf(friends).getNextStartedActivity());
        FakeCloudServer.idleUntil(() -> card.meetingNum != null);
        com.bellalia.common.SharedTestServer.settle(); // and the card's details, which 视频 reads too
        // Sets timeVolume 600 on the server's room row with the card's meeting number, so the room
        // the card offers has prepaid time.
        app.data.byField("shellRooms", "meetingNumber", card.meetingNum.meetingNumber).put("timeVolume", 600);
        // The dialog shown before the tap, so the wait below accepts only a newer one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // 视频 takes one tap a second, on the wall clock: the user taps a second after the last call's tap
        FakeCloudServer.idleUntil(() -> System.currentTimeMillis() - videoTapped > 1000);
        card.findViewById(R.id.yyr_pl_detailbutton_video).performClick();
        videoTapped = System.currentTimeMillis();
        // A one-element array lets the lambda keep the list it found for the lines that follow.
        RecyclerView[] rooms = new RecyclerView[1];
        FakeCloudServer.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && (rooms[0] = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list)) != null);
        assertNotNull("the card's room list", rooms[0]);
        CloudDiskMainActivityTest.layout(rooms[0]);
        // The first room in the list is the friend's room, and tapping it starts the call.
        rooms[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        FakeCloudServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null); // the call
    }

    /** The friends called from their cards are listed under 常用联系人, and a tap opens the card again. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theFriendsCalledFromTheirCardsAreListedUnderOftenContacts() throws Exception {
        // Two friends are signed up and the caller logged in last, so the caller's session is the
        // active one.
        JSONObject li = server.Users.signUp(app, "13800000012", "李医生");
        JSONObject wang = server.Users.signUp(app, "13800000013", "王医生");
        JSONObject me = TestUsers.login(app, "13800000011", "张三");
        // Each friendship is stored in both directions, with friendType 17, so each side sees the
        // other.
        for (JSONObject friend : new JSONObject[]{li, wang}) {
            for (JSONObject[] p : new JSONObject[][]{{me, friend}, {friend, me}}) {
                app.data.table("friends").add(JSONObject.parseObject("{\"userId\":" + p[0].get("userId") + ",\"friendId\":"
                        + p[1].get("userId") + ",\"friendType\":17}"));
            }
        }
        // The IM SDK and its user are started for the signed-in account before any call is made.
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().initUser(me.getString("accessToken"), me.getString("userId"), "张三", "张三", "", false);
        // Polling uses the URL in the bellalia.envi.0 system property during the calls; it is set
        // back to an empty string once both calls are done.
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));

        // the contacts home by its route; its 我的好友 row opens the friends, whose cards call them
        YiyaorenIMapiPaths.CircleMainActivity.create().start(RuntimeEnvironment.getApplication());
        // Built through a controller from the intent the route started, so the home can later be
        // paused, stopped, restarted and resumed.
        home = Robolectric.buildActivity(CircleMainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        RecyclerView list = home.get().findViewById(R.id.mumcircle_main_recycleview);
        FakeCloudServer.idleUntil(() -> rows(list, R.id.tv_myfriend).size() > 0);
        rows(list, R.id.tv_myfriend).get(0).findViewById(R.id.rl_friend).performClick();
        // Paused and stopped as the friends screen covers it; restart and resume below bring it
        // back to the front.
        home.pause().stop();
        YyrPlSelectFriendOrTeamActivivity friends = CloudDiskFileActivityTest.open(YyrPlSelectFriendOrTeamActivivity.class,
                shadowOf(home.get()).getNextStartedActivity());
        ListView people = ((PullToRefreshListView) friends.findViewById(R.id.listview)).getRefreshableView();
        // Waits until the list has more than two items before searching it for the two friends.
        FakeCloudServer.idleUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 2);
        callFromTheCard(friends, "李医生");
        callFromTheCard(friends, "王医生");
        PollingURLs.setBaseUrl("");

        // back on the home: both under 常用联系人, the header over the first
        home.restart().resume();
        // Rows with a shown tv_name are the recent contacts; exactly two are expected, one per
        // call.
        FakeCloudServer.idleUntil(() -> rows(list, R.id.tv_name).size() == 2);
        List<View> often = rows(list, R.id.tv_name);
        // Only the first recent-contact row shows the 常用联系人 header; the second row hides it.
        assertEquals("常用联系人", text(often.get(0), R.id.tv_myrecentcontact));
        assertTrue(often.get(0).findViewById(R.id.tv_myrecentcontact).isShown());
        assertFalse(often.get(1).findViewById(R.id.tv_myrecentcontact).isShown());
        List<String> names = new ArrayList<>(List.of(text(often.get(0), R.id.tv_name), text(often.get(1), R.id.tv_name)));
        // Sorted because the two calls' order in the list is not asserted.
        names.sort(null);
        assertEquals("[李医生, 王医生]", names.toString());
        View decor = home.get().getWindow().getDecorView();
        CloudDiskMainActivityTest.layout(decor);
        assertFalse("a signed-in user is offered no 登录", decor.findViewById(R.id.yyr_common_tv_login).isShown());
        TextView tip = decor.findViewById(R.id.tv_nodata);
        // The user has friends but no company here, so the tip must be shown and start with 暂无企业.
        assertTrue("with friends and no company, the tip says it creates one: " + tip.getText(), tip.isShown() && tip.getText().toString().startsWith("暂无企业"));
        // Draws the laid-out home into a 1080×1920 bitmap and writes it as a PNG at quality 100
        // under target; nothing is asserted on the file.
        Bitmap drawn = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        try (FileOutputStream out = new FileOutputStream("target/circle-often-contacts.png")) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the row's tap target shows the contact and opens its card
        View target = often.get(0).findViewById(R.id.rv_circle);
        assertTrue(com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(target));
        target.performClick();
        // The card intent carries the contact as peopledes. The expected id follows whichever
        // friend the first row shows, since the row order is not fixed.
        CompanyContactListEntity opened = (CompanyContactListEntity) shadowOf(home.get()).getNextStartedActivity().getSerializableExtra("peopledes");
        assertEquals(text(often.get(0), R.id.tv_name).equals("李医生") ? li.getString("userId") : wang.getString("userId"), opened.userId);
        // the search bar over the list shows its word, and a finger's tap on it (through the window) opens the contact search
        View search = home.get().findViewById(R.id.ll_search);
        assertTrue(com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(search));
        // getLocationInWindow gives the bar's window position; adding half its width and height
        // gives the tap point at the bar's centre.
        int[] at = new int[2];
        search.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Event time is t + 50 × action: ACTION_DOWN (0) at t and ACTION_UP (1) at t + 50.
            // Both events go through the decor view, as a real touch would.
            decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * action, action, at[0] + search.getWidth() / 2f, at[1] + search.getHeight() / 2f, 0));
        }
        // Runs the queued click so the started search intent can be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(SearchContactActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
