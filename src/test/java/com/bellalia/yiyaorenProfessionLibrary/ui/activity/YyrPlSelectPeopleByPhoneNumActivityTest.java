/*
 * Tests the phone-contacts screen in two styles, and setUp gives every test both a YyrTestServer
 * answering the friends call and the PhoneBook provider registered under the contacts authority.
 * The first test checks sorting, friend matching, section lookup and search filtering directly on
 * the adapter. The other three use the shared AppServer and TestUsers logins to tap through the
 * hub, contact list, card, request and notice screens. They check stored records in app.data and
 * draw screens to PNG files. open, laidOut and shownRow are shared helpers: open builds any
 * activity from an Intent retargeted at it, laidOut forces a measure and layout pass so sizes and
 * child rows exist, and shownRow maps an adapter position to its laid-out row.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlSelectPeopleByPhoneAdapter;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.ContactsInfo;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import server.Users;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Phone-contacts matching, opened from the add-same-trade hub: the phone book grouped by the
 * pinyin initial of each name, matched against the user's friends, searchable by name; a contact
 * invited from its row; the friends screens' controls drawn with their words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class YyrPlSelectPeopleByPhoneNumActivityTest {

    /**
     * Answers every query with the seven ROWS whatever the URI, selection or sort order, so any
     * filtering, de-duplication or ordering the tests expect has to happen in the screen. insert,
     * delete and update change nothing.
     */
    public static class PhoneBook extends ContentProvider {
        /**
         * One name appears four times with different numbers, one number contains spaces, and one
         * name starts with a digit; the first test's expected list depends on each of these.
         */
        static final String[][] ROWS = {
                {"张三", "138 0000 0001"}, {"李四", "13800000002"}, {"Alice", "13800000003"}, {"123客服", "10086"},
                {"张三", "13800000004"}, {"张三", "13800000005"}, {"张三", "13800000006"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor is built with exactly the caller's projection, so columns come back in
            // whatever order the screen requests them.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < ROWS.length; i++) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    String col = projection[k];
                    // A requested column gets the row's name or number; any other column gets the
                    // row index as a string, so for example the third row answers "2" for an id
                    // column.
                    row[k] = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(col) ? ROWS[i][0]
                            : ContactsContract.CommonDataKinds.Phone.NUMBER.equals(col) ? ROWS[i][1] : String.valueOf(i);
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        // Deletes the user store's entry under key 0L and commits it before each test.
        DcUserDB.getUserHandle().edit(0L).delete().commit();
        // The single friend's telephone equals the number of one PhoneBook row, so exactly one
        // contact can be matched to a friend.
        server = new YyrTestServer().answer("/health/user/common/friends",
                "[{\"userId\":\"u2\",\"name\":\"李四\",\"telephone\":\"13800000002\",\"headPicFileName\":\"http://127.0.0.1/h.png\"}]");
        // Granted before any screen is built, so a permission check on reading contacts finds it
        // granted.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneBook provider = new PhoneBook();
        provider.onCreate();
        // Registering under ContactsContract.AUTHORITY makes the contacts URIs resolve to
        // PhoneBook through Robolectric's content resolver.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Removes the header wrapper and casts; the cast throws ClassCastException if the list holds
     * any other adapter type.
     */
    private static YyrPlSelectPeopleByPhoneAdapter adapterOf(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return (YyrPlSelectPeopleByPhoneAdapter) a;
    }

    /**
     * Writes each item as letter:name so one equality check covers both the grouping and the
     * order.
     */
    private static List<String> names(YyrPlSelectPeopleByPhoneAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ContactsInfo c = adapter.getItem(i);
            names.add(c.getLetter() + ":" + c.getName());
        }
        return names;
    }

    @Test
    public void phoneBookIsGroupedByInitialMatchedWithFriendsAndSearchable() {
        YyrPlSelectPeopleByPhoneNumActivity screen = Robolectric.buildActivity(YyrPlSelectPeopleByPhoneNumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YyrPlSelectPeopleByPhoneNumActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.refreshlistview)).getRefreshableView();
        // The adapter is set only once loading ends, so waiting for it orders every check below
        // after the load.
        YyrTestServer.await(() -> list.getAdapter() != null);
        assertNotNull(server.request("/health/user/common/friends"));

        YyrPlSelectPeopleByPhoneAdapter adapter = adapterOf(list);
        // latin initials, then Chinese by pinyin initial, "#" (no initial) last; a name kept at most 3 times
        List<String> expected = new ArrayList<>();
        expected.add("A:Alice");
        expected.add("L:李四");
        expected.add("Z:张三");
        expected.add("Z:张三");
        expected.add("Z:张三");
        expected.add("#:123客服");
        // Seven phone rows become six. The fourth copy of the repeated name is dropped, Latin and
        // Chinese names share the alphabetical groups by initial, and the digit-led name comes
        // last.
        assertEquals(expected, names(adapter));
        // Index 2 is the first kept copy of the repeated name. Its number was written with spaces
        // in ROWS and is expected without them.
        assertEquals("13800000001", adapter.getItem(2).getPhone());

        // the contact whose number is a friend's is marked as such and opens that user
        assertEquals("2", adapter.getItem(1).status);
        assertEquals("u2", adapter.getItem(1).userId);
        assertNull(adapter.getItem(0).status);

        // the index bar jumps to the first row of a letter (list position, after the header)
        assertEquals(3, adapter.getPositionForSection('Z'));
        assertEquals(-1, adapter.getPositionForSection('Q'));

        EditText search = screen.findViewById(R.id.edit_search);
        View sideBar = screen.findViewById(R.id.sideBar);
        search.setText("张");
        // Typing the shared character narrows the list to the three kept copies and hides the
        // index bar. Clearing the text brings back all six rows and the bar.
        assertEquals(3, adapterOf(list).getCount());
        assertEquals(View.GONE, sideBar.getVisibility());
        search.setText("");
        assertEquals(6, adapterOf(list).getCount());
        assertEquals(View.VISIBLE, sideBar.getVisibility());
    }

    /**
     * setClass retargets the Intent, so both a blank Intent and one recorded from another screen
     * open the requested activity; setup() runs create, start and resume.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Lays the screen out on a phone's screen. */
    private static View laidOut(android.app.Activity screen) {
        // Exact 1080x1920 specs make sizes and visible rows repeatable. Without this pass, views
        // have zero size and a ListView has no child rows.
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return decor;
    }

    /** The list's laid-out row of the adapter's item at position. */
    private static View shownRow(ListView list, int position) {
        // getChildAt counts only laid-out children, so the position is shifted by the header count
        // and the first visible position. With one header and no scrolling, item 0 is child 1. The
        // result is null if that row is not laid out.
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    /**
     * On the server stand-in, as a user does: 添加好友 -> 添加手机联系人 lists the phone book beside the A-Z bar, and the
     * 添加 of a contact with no account invites it; the screen is drawn to target/yyr-phone-contacts.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aContactWithNoAccountIsInvitedFromItsRow() throws Exception {
        // The shared server keeps its data across every screen in this test, and the login makes
        // later requests act as this user.
        AppServer app = SharedTestServer.app();
        TestUsers.login(app, "13900000061", "周平");
        YyrPlAddSameTradeActivity addFriend = open(YyrPlAddSameTradeActivity.class, new Intent());
        laidOut(addFriend);
        addFriend.findViewById(R.id.contacts_layout).performClick();
        // The hub's click is recorded on the hub's own shadow, and that Intent builds the contacts
        // screen as the app would.
        YyrPlSelectPeopleByPhoneNumActivity screen = open(YyrPlSelectPeopleByPhoneNumActivity.class, shadowOf(addFriend).getNextStartedActivity());
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.refreshlistview)).getRefreshableView();
        YyrTestServer.await(() -> list.getAdapter() != null);
        laidOut(screen);
        // the list takes the screen beside the side bar, its rows shown
        assertTrue(list.getHeight() > 1000 && screen.findViewById(R.id.sideBar).getWidth() < 200);
        View alice = shownRow(list, 0);
        assertEquals("Alice", ((TextView) alice.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("李四", ((TextView) shownRow(list, 1).findViewById(R.id.tv_name)).getText().toString());
        TextView add = alice.findViewById(R.id.tv_add_friend);
        assertEquals("添加", add.getText().toString());
        // showsWords comes from another test class; the add control must be shown and must pass
        // it.
        assertTrue(add.isShown() && showsWords(add));

        add.performClick();
        // For a contact with no account, the add tap opens a confirm dialog; the test waits for it
        // to show, then taps its sure button.
        YyrTestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.bellalia.common.R.id.sure).performClick();
        // The invitation is checked as a record stored on the server, matched by the contact's
        // number, rather than through the UI.
        YyrTestServer.await(() -> app.data.first("shellInvitations", r -> "13800000003".equals(r.getString("telephone"))) != null);
        assertNotNull(app.data.first("shellInvitations", r -> "13800000003".equals(r.getString("telephone"))));
        drawTo(screen, "target/yyr-phone-contacts.png");
    }

    /**
     * On the server stand-in, as a user does: 添加手机联系人 -> Alice, who has an account -> 添加 opens her card (its rows
     * say what they are) -> 加好友 opens the request, filled from her details -> 发送 asks her; she agrees under 新的好友,
     * and his row of her then reads 已添加. The card and the request are drawn to target/yyr-contact-card.png and
     * target/yyr-contact-ask.png.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aContactWithAnAccountIsAskedFromItsCard() throws Exception {
        AppServer app = SharedTestServer.app();
        // The contact signs up first so that the phone-book number has an account. The second
        // login then makes the inviting user the current one, because the latest login is the user
        // the screens act as.
        JSONObject alice = TestUsers.login(app, "13800000003", "Alice");
        TestUsers.login(app, "13900000063", "周平");
        YyrPlSelectPeopleByPhoneNumActivity contacts = open(YyrPlSelectPeopleByPhoneNumActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) contacts.findViewById(R.id.refreshlistview)).getRefreshableView();
        YyrTestServer.await(() -> list.getAdapter() != null);
        laidOut(contacts);
        // Row 0 is the Latin-initial contact, who now has an account, so its add control opens a
        // card instead of a dialog.
        shownRow(list, 0).findViewById(R.id.tv_add_friend).performClick();
        YyrTestServer.await(() -> shadowOf(contacts).peekNextStartedActivity() != null);
        YyrPlSameTradeDetailInfoActivity card = open(YyrPlSameTradeDetailInfoActivity.class, shadowOf(contacts).getNextStartedActivity());
        TextView position = card.findViewById(R.id.tv_position);
        // The position field reading "无" is the sign that the card's detail request has been
        // answered and filled in.
        YyrTestServer.await(() -> "无".contentEquals(position.getText()));
        laidOut(card);
        // each row says what it is beside what the code fills in
        String[][] rows = {{"昵称", "Alice"}, {"姓名", "无"}, {"公司", "无"}, {"职位", "无"}};
        int[] ids = {R.id.tv_nikename, R.id.tv_name, R.id.tv_company, R.id.tv_position};
        for (int i = 0; i < ids.length; i++) {
            TextView value = card.findViewById(ids[i]);
            assertEquals(rows[i][1], value.getText().toString());
            android.view.ViewGroup row = (android.view.ViewGroup) value.getParent();
            assertEquals(rows[i][0], ((TextView) row.getChildAt(0)).getText().toString());
            assertTrue(row.getChildAt(0).isShown() && row.getChildAt(0).getRight() <= value.getLeft());
        }
        drawTo(card, "target/yyr-contact-card.png");

        card.findViewById(R.id.yyr_pl_detailbutton).performClick();
        YyrPlInviteDoctorActivity ask = open(YyrPlInviteDoctorActivity.class, shadowOf(card).getNextStartedActivity());
        // her details answer (the screen reads their doctor block, whoever she is) and close the loading dialog
        YyrTestServer.await(() -> !ask.mDialog.isShowing());
        drawTo(ask, "target/yyr-contact-ask.png");
        ask.findViewById(R.id.agree_btn).performClick();
        // Exactly one apply record must exist; its toId and verifyMsg show the request went to the
        // contact with a message built from the sender's name.
        YyrTestServer.await(() -> app.data.table("shellApplies").size() == 1);
        JSONObject sent = app.data.table("shellApplies").get(0);
        assertEquals(alice.getString("userId"), sent.getString("toId"));
        assertEquals("我是周平", sent.getString("verifyMsg"));

        // Alice, on her phone, agrees under 新的好友 (as a new-friend notice opens it)
        TestUsers.login(app, "13800000003", "Alice");
        YiyaorenProfessionLibraryapiPaths.YyrPlAllInviteToFriendActivity.create().start(RuntimeEnvironment.getApplication());
        YyrPlAllInviteToFriendActivity notices = open(YyrPlAllInviteToFriendActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // notices.list is read directly; the test waits until it holds exactly the one request
        // from the sender.
        YyrTestServer.await(() -> notices.list.size() == 1 && "周平".equals(notices.list.get(0).name));
        assertEquals(1, notices.list.size());
        laidOut(notices);
        RecyclerView asked = notices.findViewById(R.id.yyr_pl_allinvitelist);
        // findViewHolderForAdapterPosition only finds laid-out items, which is why laidOut runs
        // just before.
        asked.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_add_friend).performClick();
        // Two friends rows, one for each direction, mark the agreement.
        YyrTestServer.await(() -> app.data.table("friends").size() == 2);
        TestUsers.login(app, "13900000063", "周平");
        YyrPlSelectPeopleByPhoneNumActivity again = open(YyrPlSelectPeopleByPhoneNumActivity.class, new Intent());
        ListView shown = ((PullToRefreshListView) again.findViewById(R.id.refreshlistview)).getRefreshableView();
        YyrTestServer.await(() -> shown.getAdapter() != null);
        laidOut(again);
        // Back as the sender, a newly opened contacts screen fetches the friends again, so the
        // same row now reads 已添加.
        assertEquals("已添加", ((TextView) shownRow(shown, 0).findViewById(R.id.invite_text_view)).getText().toString());
    }

    /** Draws the screen, laid out on a phone's screen, to a PNG file. */
    public static void drawTo(android.app.Activity screen, String file) throws java.io.IOException {
        // drawTo does its own layout pass, so callers need not, and the bitmap matches the
        // 1080x1920 layout. The PNG quality argument has no effect because PNG is lossless.
        // try-with-resources closes the file even if compress throws.
        View decor = laidOut(screen);
        Bitmap drawn = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        try (FileOutputStream out = new FileOutputStream(file)) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Drawn on a phone's screen, the controls of the friends screens show their words: the backs of 添加好友, 添加手机联系人,
     * a friend's card (opened from the friend's phone contact row, with its 更多), 我的邀请 (and its two tabs) and 同事
     * (whose back closes it), and 添加好友's rows and invite, each opening what it says.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFriendsScreensControlsShowTheirWords() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13900000062", "吴敏");
        // This user signs up without logging in, so the first user stays signed in.
        String li = Users.signUp(app, "13800000002", "李四").getString("userId");
        // The friendship is written straight into the friends table, one row for each direction,
        // so the contacts screen treats that phone row as a friend.
        for (String[] p : new String[][]{{me.getString("userId"), li}, {li, me.getString("userId")}}) {
            app.data.table("friends").add(JSONObject.parseObject("{\"userId\":" + p[0] + ",\"friendId\":" + p[1] + ",\"friendType\":17}"));
        }
        // Granted before the scan row is tapped below, which is expected to start the QR scanner
        // screen.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        YyrPlAddSameTradeActivity addFriend = open(YyrPlAddSameTradeActivity.class, new Intent());
        drawTo(addFriend, "target/yyr-add-friend.png");
        // Each listed control must be shown and pass showsWords; the resource entry name is the
        // failure message, so it names the control that failed.
        int[] worded = {R.id.back_step_btn, R.id.top_left_txt, R.id.find_doctor_editText, R.id.qr_layout, R.id.scan_layout,
                R.id.tv_invite_friend, R.id.contacts_layout};
        for (int id : worded) {
            assertTrue(addFriend.getResources().getResourceEntryName(id), addFriend.findViewById(id).isShown() && showsWords(addFriend.findViewById(id)));
        }
        // Each pair holds a control and the class name it must start. One target is given as a
        // string class name instead of a class literal.
        Object[][] opens = {{R.id.find_doctor_editText, YyrPlSearchAddSameTradeActivity.class.getName()},
                {R.id.qr_layout, "com.bellalia.videolink.activity.me.MeQrCodeActivity"},
                {R.id.scan_layout, YyrPlQRCodeScannerActivity.class.getName()},
                {R.id.contacts_layout, YyrPlSelectPeopleByPhoneNumActivity.class.getName()}};
        for (Object[] row : opens) {
            addFriend.findViewById((int) row[0]).performClick();
            // A click may start its target through the hub itself or through the application
            // context, so the wait accepts a start recorded on either shadow.
            YyrTestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                    || shadowOf(addFriend).peekNextStartedActivity() != null);
            Intent started = shadowOf(addFriend).getNextStartedActivity();
            // Tries the hub's queue first and falls back to the application's queue; consuming the
            // Intent here keeps the next loop pass from reading it again.
            if (started == null) started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(row[1], started.getComponent().getClassName());
        }

        YyrPlSelectPeopleByPhoneNumActivity contacts = open(YyrPlSelectPeopleByPhoneNumActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) contacts.findViewById(R.id.refreshlistview)).getRefreshableView();
        YyrTestServer.await(() -> list.getAdapter() != null);
        laidOut(contacts);
        assertTrue(showsWords(contacts.findViewById(R.id.back_step_btn)));
        // 李四, a friend, opens the friend's card
        shownRow(list, 1).findViewById(R.id.yyr_pl_rl_button).performClick();
        YyrPlSameTradeDetailInfoActivity card = open(YyrPlSameTradeDetailInfoActivity.class, shadowOf(contacts).getNextStartedActivity());
        View more = card.findViewById(R.id.more_img);
        // The more mark becomes visible only after the card has loaded the friend, so the wait
        // also orders the drawing below.
        YyrTestServer.await(() -> more.getVisibility() == View.VISIBLE);
        drawTo(card, "target/yyr-friend-card.png");
        assertTrue(showsWords(card.findViewById(R.id.back_step_btn)) && showsWords(more) && showsWords(card.findViewById(R.id.yyr_pl_detailbutton)));

        YyrPlAllInviteToTeamActivity invites = open(YyrPlAllInviteToTeamActivity.class, new Intent());
        drawTo(invites, "target/yyr-my-invites.png");
        android.view.ViewGroup tabs = invites.findViewById(R.id.ll_buttom_bar_content);
        // The tab bar's first two children are the two tabs, and both must pass showsWords.
        assertTrue(showsWords(invites.findViewById(R.id.back_step_btn)) && showsWords(tabs.getChildAt(0)) && showsWords(tabs.getChildAt(1)));
        YyrPlColleagueMainActivity colleagues = open(YyrPlColleagueMainActivity.class, new Intent());
        laidOut(colleagues);
        assertTrue(showsWords(colleagues.findViewById(R.id.back_step_btn)));
        colleagues.findViewById(R.id.back_step_btn).performClick();
        // The back control must finish the colleague screen.
        assertTrue(colleagues.isFinishing());
    }
}
