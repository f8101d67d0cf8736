/*
 * Drives the company-time allocation screen against a FakeCloudServer that answers three paths:
 * the company pool detail, the detail of room 123456789, and the allot endpoint. Each test starts
 * a bare host Activity and calls the companion openActivity with a company id and a room number.
 * It then builds the screen from the intent that call recorded, so the screen gets the same extras
 * its callers send. Before touching the inputs, the tests wait until both the room name and the
 * pool text are shown. One test checks the minutes rules and the request sent; the other checks
 * that a room number of another length clears the room found.
 */
package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.yiyaorenim.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Allocating company time to a room, opened with a room number as the room time screens do,
 * and the entry rules: leading zeros are dropped and the minutes are held to the company pool.
 */
@RunWith(RobolectricTestRunner.class)
public class AllocationCompanyTimeActivityTest {
    /**
     * A new server is started before each test and stopped after it, so stubs and recorded
     * requests do not carry over from one test to the next.
     */
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        // The pool reply gives time 3600 and the room reply 1800, and the screen shows these as
        // minutes: 3600 / 60 = 60 for the pool, and 1800 / 60 = 30 for the room.
        server = new FakeCloudServer().start()
                .ok("duration-account/account/duration/getDetail/1/2/c1", "{\"time\":3600}")
                .ok("duration-account/account/duration/getDetail/1/3/123456789", "{\"time\":1800,\"accountName\":\"一号\"}")
                .ok("esy-equipment-manage/room/allot/time/", "true");
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failing one, so the server does not stay started.
        server.stop();
    }

    @Test
    public void minutesAreHeldToThePool_andTheAllocationIsSent() {
        // Its callers (the room time head, the room list) start it from their screen's context.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AllocationCompanyTimeActivity.Companion.openActivity(host, "c1", "123456789");
        // getNextStartedActivity returns the intent openActivity passed to the host, and the
        // screen is built from exactly that intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        AllocationCompanyTimeActivity activity = Robolectric.buildActivity(AllocationCompanyTimeActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        TextView poolText = activity.findViewById(R.id.tv_company_time);
        // The name comes from the room reply and the pool text from the company reply, and either
        // may arrive first, so the wait checks both.
        FakeCloudServer.idleUntil(() -> "一号".contentEquals(name.getText()) && poolText.getText().toString().contains("60"));
        assertEquals("企业总时长：60分钟", poolText.getText().toString());
        // The room number given to openActivity is prefilled into the number field.
        assertEquals("123456789", ((EditText) activity.findViewById(R.id.et_num)).getText().toString());

        EditText minutes = activity.findViewById(R.id.et_time);
        // Entering 007 leaves 7, so leading zeros are dropped as the text changes.
        minutes.setText("007");
        assertEquals("7", minutes.getText().toString());
        // 90 is more than the 60-minute pool, so the field is rewritten to 60, and tv_time shows
        // the same clamped value.
        minutes.setText("90");
        assertEquals("60", minutes.getText().toString());
        assertEquals("60", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        String hint = ((TextView) activity.findViewById(R.id.tv_company_time_allocation_hint)).getText().toString();
        // With 60 entered, the hint must mention 30, the room's current minutes, and 90, which is
        // 30 + 60.
        assertTrue(hint, hint.contains("30") && hint.contains("90"));
        assertTrue(activity.findViewById(R.id.tv_commit).isEnabled());

        activity.findViewById(R.id.tv_commit).performClick();
        // The wait requires a showing dialog that has a tv_success view, so the success dialog is
        // told apart from any other dialog.
        FakeCloudServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_success) != null);
        // The allot path carries the minutes and then the room number: 60, then 123456789.
        assertNotNull(server.request("esy-equipment-manage/room/allot/time/60/123456789"));
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("已为一号分配60分钟", ((TextView) success.findViewById(R.id.tv_msg)).getText().toString());
        // Confirming the success dialog finishes the screen.
        success.findViewById(R.id.tv_success).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNumberOfAnotherLengthClearsTheRoomFound() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AllocationCompanyTimeActivity.Companion.openActivity(host, "c1", "123456789");
        AllocationCompanyTimeActivity activity = Robolectric.buildActivity(AllocationCompanyTimeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        FakeCloudServer.idleUntil(() -> "一号".contentEquals(name.getText())
                && ((TextView) activity.findViewById(R.id.tv_company_time)).getText().toString().contains("60"));
        ((EditText) activity.findViewById(R.id.et_time)).setText("10");
        // With a room found and 10 minutes entered, commit is enabled; the next step starts from
        // this state.
        assertTrue(activity.findViewById(R.id.tv_commit).isEnabled());

        // one digit short: no room is looked up, so 一号 is no longer shown and nothing can be sent
        ((EditText) activity.findViewById(R.id.et_num)).setText("12345678");
        // The name is hidden (GONE), not only cleared.
        assertEquals(android.view.View.GONE, name.getVisibility());
        assertFalse(activity.findViewById(R.id.tv_commit).isEnabled());
    }
}
