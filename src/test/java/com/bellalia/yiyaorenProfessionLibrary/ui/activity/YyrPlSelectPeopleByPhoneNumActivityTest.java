package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone-contacts matching, opened from the add-same-trade hub: the phone book grouped by the
 * pinyin initial of each name, matched against the user's friends, searchable by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class YyrPlSelectPeopleByPhoneNumActivityTest {

    public static class PhoneBook extends ContentProvider {
        static final String[][] ROWS = {
                {"张三", "138 0000 0001"}, {"李四", "13800000002"}, {"Alice", "13800000003"}, {"123客服", "10086"},
                {"张三", "13800000004"}, {"张三", "13800000005"}, {"张三", "13800000006"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < ROWS.length; i++) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    String col = projection[k];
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
        DcUserDB.getUserHandle().edit(0L).delete().commit();
        server = new YyrTestServer().answer("/health/user/common/friends",
                "[{\"userId\":\"u2\",\"name\":\"李四\",\"telephone\":\"13800000002\",\"headPicFileName\":\"http://127.0.0.1/h.png\"}]");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneBook provider = new PhoneBook();
        provider.onCreate();
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static YyrPlSelectPeopleByPhoneAdapter adapterOf(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return (YyrPlSelectPeopleByPhoneAdapter) a;
    }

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
        assertEquals(expected, names(adapter));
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
        assertEquals(3, adapterOf(list).getCount());
        assertEquals(View.GONE, sideBar.getVisibility());
        search.setText("");
        assertEquals(6, adapterOf(list).getCount());
        assertEquals(View.VISIBLE, sideBar.getVisibility());
    }

    /** On the server stand-in: a phone contact with no account is invited; the server sends the number its invitation. */
    @Test
    public void aContactWithNoAccountIsInvitedBySms() throws Exception {
        AppServer app = SharedTestServer.app();
        TestUsers.login(app, "13900000061", "周平");
        YyrPlSelectPeopleByPhoneNumActivity screen = Robolectric.buildActivity(YyrPlSelectPeopleByPhoneNumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YyrPlSelectPeopleByPhoneNumActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.refreshlistview)).getRefreshableView();
        YyrTestServer.await(() -> list.getAdapter() != null);
        View alice = adapterOf(list).getView(0, null, list);
        alice.findViewById(R.id.tv_add_friend).performClick();
        YyrTestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.bellalia.common.R.id.sure).performClick();
        YyrTestServer.await(() -> app.data.first("shellInvitations", r -> "13800000003".equals(r.getString("telephone"))) != null);
        assertNotNull(app.data.first("shellInvitations", r -> "13800000003".equals(r.getString("telephone"))));
    }
}
