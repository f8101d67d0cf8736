package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.mobileclouddisk.R;

import org.junit.After;
import org.junit.Before;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import server.AppServer;
import static org.junit.Assert.assertTrue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The disk list's "recent files" row lists the server's recent files, each with its size alone (opened, sent to
 * no one: no 发送给); "clear" empties the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskRecentFileActivityTest {
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        app = SharedTestServer.app();
    }

    @After
    public void close() {
        CloudDiskFileActivityTest.closeOpened();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsRecentFiles_andClearEmptiesTheList() throws Exception {
        TestUsers.login(app, "13800000001", "张三");
        CloudDiskFileActivity disk = CloudDiskFileActivityTest.withFiles("方案.pdf", "周报.docx", "纪要.txt");
        // opening a file (its preview) puts it on the recent list, the newest first; the tap sends two requests
        // (browse history, recent list), each lands before the next tap (a late one would make its file the newest)
        CloudDiskFileActivityTest.row(disk, "方案.pdf").performClick();
        SharedTestServer.settle();
        CloudDiskFileActivityTest.row(disk, "周报.docx").performClick();
        SharedTestServer.settle();
        CloudDiskFileActivityTest.row(disk, "纪要.txt").performClick();
        SharedTestServer.settle();
        assertEquals(3, app.data.table("diskRecent").size());
        CloudDiskMainActivity main = Robolectric.buildActivity(CloudDiskMainActivity.class).setup().get();
        RecyclerView disks = main.findViewById(R.id.rv_organization_list);
        FakeCloudServer.idleUntil(() -> disks.getAdapter() != null && disks.getAdapter().getItemCount() > 0);
        CloudDiskMainActivityTest.layout(disks);
        disks.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudDiskRecentFileActivity.class.getName(), open.getComponent().getClassName());

        CloudDiskRecentFileActivity activity = Robolectric.buildActivity(CloudDiskRecentFileActivity.class, open).setup().get();
        RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView)
                activity.findViewById(R.id.rv_list)).getRefreshableView();
        FakeCloudServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("纪要.txt", CloudDiskMainActivityTest.text(list, 0, R.id.tv_name));
        assertEquals("周报.docx", CloudDiskMainActivityTest.text(list, 1, R.id.tv_name));
        assertEquals("方案.pdf", CloudDiskMainActivityTest.text(list, 2, R.id.tv_name));
        // each file was opened, sent to no one: its row shows its size (2048 bytes) alone, no 发送给
        for (int i = 0; i < 3; i++) assertEquals("2KB", CloudDiskMainActivityTest.text(list, i, R.id.tv_desc));
        com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleByPhoneNumActivityTest.drawTo(activity, "target/recent-files.png");

        activity.findViewById(R.id.tv_clear).performClick();
        MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
        confirm.btn1.performClick();
        FakeCloudServer.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(app.data.table("diskRecent").isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
