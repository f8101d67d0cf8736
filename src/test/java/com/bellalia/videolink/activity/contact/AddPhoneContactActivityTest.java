/*
 * Runs AddPhoneContactActivity against a fake phone book registered at the contacts authority,
 * with friends and sign-ups held by the shared test server. PhoneBook answers every query with the
 * same three rows; PhoneBookWithoutNumber answers with one row whose number is null. One case
 * checks that the loading dialog still closes on the numberless entry. The other signs up two of
 * the three numbers and makes one a friend on both sides. It then checks each list row: the
 * friend's button does nothing, the registered number's sends a friend request, and the
 * unregistered one's opens an SMS that carries the invitation link.
 */
package com.bellalia.videolink.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.videolink.R;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * The phone book matched on the server stand-in: a number that is a friend's shows as added; a registered number
 * gets a friend request; an unregistered one gets an SMS invitation with a link the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPhoneContactActivityTest {
    /** The device's phone book: three numbers. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Returning true reports the provider as loaded; nothing needs preparing because query
         * builds its cursor fresh.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, projection, selection and sort order, and returns a new two-column
         * cursor (number, display name) on every call.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            // Written with spaces, yet it is expected to match the friend signed up as
            // 13800000121, so the screen must compare numbers without the spaces.
            c.addRow(new Object[]{"138 0000 0121", "李医生"});
            c.addRow(new Object[]{"13800000122", "王医生"});
            // This number is never signed up, so its row is the one that leads to an SMS
            // invitation.
            c.addRow(new Object[]{"13800000123", "赵护士"});
            return c;
        }

        /**
         * The remaining methods are read-only stubs: no type, nothing inserted, and 0 rows deleted
         * or updated.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A phone book with an entry that has no number. */
    public static class PhoneBookWithoutNumber extends PhoneBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            // A null number checks that the screen's loading copes with an entry it cannot match.
            c.addRow(new Object[]{null, "李医生"});
            return c;
        }
    }

    @Test
    public void entryWithoutNumberStillEndsTheLoading() throws Exception {
        TestUsers.login(SharedTestServer.app(), "13800000130", "张医生");
        // The provider must be created under ContactsContract.AUTHORITY before the activity is
        // built, so the screen's contact query reaches it.
        Robolectric.buildContentProvider(PhoneBookWithoutNumber.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildActivity(AddPhoneContactActivity.class).setup();
        // Right after setup the latest dialog is the loading one; it must be showing first and
        // then close once matching ends.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        YyrTestServer.await(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
    }

    @Test
    public void phoneBookIsMatchedAskedAndInvited() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject li = server.Users.signUp(app, "13800000121", "李医生");
        JSONObject wang = server.Users.signUp(app, "13800000122", "王医生");
        JSONObject me = TestUsers.login(app, "13800000120", "张医生");
        // 李 became a friend earlier (a friend request agreed)
        for (JSONObject[] p : new JSONObject[][]{{me, li}, {li, me}}) {
            // One row per direction, so each user has the other as a friend.
            app.data.table("friends").add(JSONObject.parseObject("{\"userId\":" + p[0].get("userId") + ",\"friendId\":"
                    + p[1].get("userId") + ",\"friendType\":17}"));
        }
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        AddPhoneContactActivity book = Robolectric.buildActivity(AddPhoneContactActivity.class).setup().get();
        RecyclerView list = book.findViewById(R.id.rv_phone);
        // Matching goes through the server off the main thread, so the test waits for one row per
        // phone-book entry.
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 3);
        // Row 0 is the friend, whose button carries no click listener.
        assertFalse(NewContactActivityTest.row(list, 0).itemView.findViewById(R.id.tv_apply).hasOnClickListeners());

        NewContactActivityTest.row(list, 1).itemView.findViewById(R.id.tv_apply).performClick();
        YyrTestServer.await(() -> !app.data.table("shellApplies").isEmpty());
        // The request kept by the server must be addressed to the registered non-friend.
        assertEquals(wang.getIntValue("userId"), app.data.table("shellApplies").get(0).getIntValue("toId"));

        NewContactActivityTest.row(list, 2).itemView.findViewById(R.id.tv_apply).performClick();
        // The confirmation dialog appears after the tap, so the test waits for it and for its
        // first button before clicking.
        YyrTestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_1) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_1).performClick();
        // peek leaves the intent in place, so the next call still returns the SMS start.
        YyrTestServer.await(() -> shadowOf(book).peekNextStartedActivity() != null);
        Intent sms = shadowOf(book).getNextStartedActivity();
        assertEquals("smsto:13800000123", sms.getDataString());
        // The invitation the server kept supplies the code; the SMS body must contain "/i/"
        // followed by it.
        String link = "/i/" + app.data.table("shellInvitations").get(0).get("code");
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(link));
    }
}
