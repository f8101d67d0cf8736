/*
 * Drives the share screens under Robolectric against the shared test server. It switches the
 * logged-in user between steps, so one account's share is seen by another account. Each test works
 * through the UI: it opens a file's more-actions sheet, picks a term and a platform in the share
 * dialog, and then reads the results from dialogs, the clipboard, the server's data tables or a
 * fetched link page. The helper shown finds an open dialog by one of its child view ids, and
 * tapPopupItem taps a row of the newest popup menu after laying it out. The pull-to-refresh test
 * runs its own FakeCloudServer instead and stops it in a finally block.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import static org.junit.Assert.assertTrue;
import android.content.ClipboardManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.PlatformModel;
import com.bellalia.mobileclouddisk.clouddisk.fragment.ShareCodeFragment;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * On the server stand-in, two users: one saves a file and shares it by code with a term, the other
 * fetches it into the own disk by that code; the sharer sees who received it in "my shares" and cancels the share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskShareActivityTest {
    /**
     * The shared server; its data field holds tables such as diskShares, which the tests read and
     * poll directly instead of going through the UI.
     */
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so CloudDisk is set up on the Robolectric application before any
        // activity is built.
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        app = SharedTestServer.app();
    }

    /**
     * Returns the first dialog that is still showing and contains a view with the given id, or
     * null if there is none. Searching by a child id picks the right dialog when the more-actions
     * sheet and the share dialog were both shown.
     */
    private static Dialog shown(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The list of shown dialogs can still hold dialogs dismissed since, so isShowing skips
            // them.
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** Taps the row at the index of the latest popup menu (SimplePop). */
    static void tapPopupItem(int index) {
        // The popup is read from the application's shadow, so the index always refers to the menu
        // opened last.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(R.id.rv_simple);
        // Without a layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        CloudDiskMainActivityTest.layout(items);
        items.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    @After
    public void close() {
        // Runs after every test so screens opened by one test do not stay around for the next.
        CloudDiskFileActivityTest.closeOpened();
    }

    @Test
    public void aFileSharedByCodeIsFetchedByAnotherUser_andTheSharerSeesAndCancelsIt() {
        TestUsers.login(app, "13800000001", "张三");
        // The first user now has a disk screen that lists one file.
        CloudDiskFileActivity disk = CloudDiskFileActivityTest.withFiles("方案.pdf");
        CloudDiskFileActivityTest.row(disk, "方案.pdf").findViewById(R.id.view_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        // The share dialog is the open one that holds the platform grid.
        Dialog terms = shown(R.id.grid_view);
        RadioGroup group = terms.findViewById(R.id.rg_term);
        // The term options arrive asynchronously; idleUntil runs the main looper until the group
        // has four buttons, or gives up after 10 seconds.
        FakeCloudServer.idleUntil(() -> group.getChildCount() == 4);
        assertEquals("7天", ((TextView) group.getChildAt(1)).getText().toString());
        group.check(group.getChildAt(1).getId());
        GridView platforms = terms.findViewById(R.id.grid_view);
        // Platforms are matched by type rather than by position; type 2 leads to a dialog that
        // shows a share code.
        for (int i = 0; i < platforms.getAdapter().getCount(); i++) {
            if (((PlatformModel) platforms.getAdapter().getItem(i)).getType() == 2) platforms.performItemClick(null, i, i);
        }
        FakeCloudServer.idleUntil(() -> shown(R.id.tv_code) != null);
        // The code is displayed with spaces in it, so they are removed before the code is compared
        // or typed.
        String code = ((TextView) shown(R.id.tv_code).findViewById(R.id.tv_code)).getText().toString().replace(" ", "");
        shown(R.id.tv_code).findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts a message on the clipboard made of the sharer's name, the file name and the
        // code.
        assertEquals("张三分享了「方案.pdf」，提取码：" + code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        JSONObject share = app.data.byField("diskShares", "shareCode", code);
        assertEquals("2", share.getString("timeType"));

        // the other user fetches it by the code
        TestUsers.login(app, "13800000002", "李四");
        CloudDiskFileActivity other = CloudDiskFileActivityTest.openDisk(1);
        other.findViewById(R.id.iv_new_file).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_share_file).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_code)).setText("ZZZZ");
        input.findViewById(R.id.tv_get_file).performClick();
        FakeCloudServer.idleUntil(() -> "提取码不存在或已失效".equals(CloudDiskFileActivityTest.toast()));
        ((EditText) input.findViewById(R.id.et_code)).setText(code.toLowerCase());
        input.findViewById(R.id.tv_get_file).performClick();
        // A successful fetch adds exactly one entry, a folder named after the sharer followed by
        // the code.
        FakeCloudServer.idleUntil(() -> CloudDiskFileActivityTest.files(other).getRealItemCount() == 1);
        assertEquals("张三的分享" + code, CloudDiskFileActivityTest.files(other).getData().get(0).getName());
        // The fetch also starts the folder's screen; that intent is opened to check that the
        // shared file is inside.
        Intent opened = shadowOf(other).getNextStartedActivity();
        CloudDiskFileActivity folder = CloudDiskFileActivityTest.open(CloudDiskFileActivity.class, opened);
        FakeCloudServer.idleUntil(() -> CloudDiskFileActivityTest.files(folder).getRealItemCount() == 1);
        assertEquals("方案.pdf", CloudDiskFileActivityTest.files(folder).getData().get(0).getName());

        // the sharer: "my shares" from the disk's menu, the share-code tab
        TestUsers.login(app, "13800000001", "张三");
        disk.findViewById(R.id.iv_more).performClick();
        // Item 3 of the disk menu starts CloudDiskShareActivity, which is built from the intent it
        // sent.
        tapPopupItem(3);
        CloudDiskShareActivity shares = Robolectric.buildActivity(CloudDiskShareActivity.class,
                shadowOf(disk).getNextStartedActivity()).setup().get();
        Fragment codes = null;
        // If several fragments match, the last ShareCodeFragment found is kept.
        for (Fragment f : shares.getSupportFragmentManager().getFragments()) if (f instanceof ShareCodeFragment) codes = f;
        // PullToRefreshRecyclerView wraps the list, and getRefreshableView returns the inner
        // RecyclerView.
        RecyclerView list = ((PullToRefreshRecyclerView) codes.getView().findViewById(R.id.rv_share)).getRefreshableView();
        FakeCloudServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        CloudDiskMainActivityTest.layout(list);
        assertEquals("方案.pdf", CloudDiskMainActivityTest.text(list, 0, R.id.tv_name));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_more).performClick();
        // Item 0 of a share row's menu opens the list of users who received the share.
        tapPopupItem(0);
        CloudDiskShareUserActivity users = Robolectric.buildActivity(CloudDiskShareUserActivity.class,
                shadowOf(shares).getNextStartedActivity()).setup().get();
        RecyclerView received = users.findViewById(R.id.rv_share);
        // The adapter is set only once data arrives, so it is checked for null before its count is
        // read.
        FakeCloudServer.idleUntil(() -> received.getAdapter() != null && received.getAdapter().getItemCount() == 1);
        CloudDiskMainActivityTest.layout(received);
        assertEquals("李四", CloudDiskMainActivityTest.text(received, 0, R.id.tv_name));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_more).performClick();
        // On a code share, item 2 cancels; btn1 then confirms the message dialog.
        tapPopupItem(2);
        ((MessageDialog) ShadowDialog.getLatestDialog()).btn1.performClick();
        FakeCloudServer.idleUntil(() -> !share.getBooleanValue("enable"));
        assertFalse(share.getBooleanValue("enable"));
        assertNotNull(share);
    }

    @Test
    public void aPullAfterAFailedFirstLoadListsTheLinkShares() throws Exception {
        // the server does not answer the share lists yet, so the first loads fail
        FakeCloudServer server = new FakeCloudServer().start();
        try {
            CloudDiskShareActivity shares = Robolectric.buildActivity(CloudDiskShareActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CloudDiskShareActivity.class).putExtra("accountId", "a1")).setup().get();
            // Lets the first loads run and fail before any answer exists.
            SharedTestServer.settle();
            // The success answer is set only now, so only a later pull can show the list.
            server.ok("clouddisk-application/linkShare/queryLinkShareList", "[{\"id\":\"s1\",\"enable\":true,"
                    + "\"resourceList\":[{\"id\":\"f1\",\"name\":\"方案.pdf\",\"suffix\":\"pdf\",\"type\":2,\"size\":10}]}]");
            View pullable = shares.findViewById(R.id.rv_share);
            long t = SystemClock.uptimeMillis();
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            float[] ys = {10, 60, 400, 400};
            // The gesture is a down at y 10, then moves to 60 and 400, then an up, 20 ms apart: a
            // 390-pixel downward drag that is meant to start the refresh.
            for (int i = 0; i < actions.length; i++) pullable.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
            RecyclerView list = ((PullToRefreshRecyclerView) pullable).getRefreshableView();
            FakeCloudServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
            CloudDiskMainActivityTest.layout(list);
            assertEquals("方案.pdf", CloudDiskMainActivityTest.text(list, 0, R.id.tv_name));
        } finally {
            // The server is stopped even when an assertion fails, which frees its port.
            server.stop();
        }
    }

    @Test
    public void aLinkShareIsCopied_opensItsFiles_andStopsWhenCancelled() throws Exception {
        TestUsers.login(app, "13800000001", "张三");
        CloudDiskFileActivity disk = CloudDiskFileActivityTest.withFiles("方案.pdf");
        CloudDiskFileActivityTest.row(disk, "方案.pdf").findViewById(R.id.view_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        Dialog terms = shown(R.id.grid_view);
        RadioGroup group = terms.findViewById(R.id.rg_term);
        FakeCloudServer.idleUntil(() -> group.getChildCount() == 4);
        // This test picks the first term, unlike the code test.
        group.check(group.getChildAt(0).getId());
        GridView platforms = terms.findViewById(R.id.grid_view);
        for (int i = 0; i < platforms.getAdapter().getCount(); i++) {
            // The platform of type 6 puts a text with a link on the clipboard instead of showing a
            // code dialog.
            if (((PlatformModel) platforms.getAdapter().getItem(i)).getType() == 6) platforms.performItemClick(null, i, i);
        }
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard fills asynchronously after the share call, so the test waits for it.
        FakeCloudServer.idleUntil(() -> clipboard.hasPrimaryClip());
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        String link = text.substring(text.indexOf("http://"));
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("方案.pdf"));
        }

        disk.findViewById(R.id.iv_more).performClick();
        tapPopupItem(3);
        CloudDiskShareActivity shares = Robolectric.buildActivity(CloudDiskShareActivity.class,
                shadowOf(disk).getNextStartedActivity()).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) shares.findViewById(R.id.rv_share)).getRefreshableView();
        FakeCloudServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        CloudDiskMainActivityTest.layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_more).performClick();
        // On a link share, item 1 cancels.
        tapPopupItem(1);
        ((MessageDialog) ShadowDialog.getLatestDialog()).btn1.performClick();
        // Polls the first diskShares row, which this test expects to be the link share it just
        // made.
        FakeCloudServer.idleUntil(() -> !app.data.table("diskShares").get(0).getBooleanValue("enable"));
        try (InputStream in = new URL(link).openStream()) {
            // Once the share is cancelled, the same link serves the invalid-code message instead
            // of the file name.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("提取码不存在或已失效"));
        }
    }
}
