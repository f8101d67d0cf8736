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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: the disk list's "recent files" row lists the server's recent files; "clear" empties the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskRecentFileActivityTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        server = new FakeCloudServer().start()
                .ok("clouddisk-application/resource/queryOrganization", "{"
                        + "\"myCloudDisk\":{\"id\":\"p1\",\"type\":1},\"deptCloudDisk\":[],\"allianceCloudDisk\":[]}")
                .ok("clouddisk-application/userSendRecord/queryRecentFileList", "["
                        + "{\"fileId\":\"f2\",\"accountId\":\"p1\",\"name\":\"周报.docx\",\"size\":20,\"sendTime\":2000},"
                        + "{\"fileId\":\"f1\",\"accountId\":\"p1\",\"name\":\"方案.pdf\",\"size\":10,\"sendTime\":1000}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsRecentFiles_andClearEmptiesTheList() {
        CloudDiskMainActivity main = Robolectric.buildActivity(CloudDiskMainActivity.class).setup().get();
        RecyclerView disks = main.findViewById(R.id.rv_organization_list);
        FakeCloudServer.idleUntil(() -> disks.getAdapter().getItemCount() > 0);
        CloudDiskMainActivityTest.layout(disks);
        disks.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudDiskRecentFileActivity.class.getName(), open.getComponent().getClassName());

        CloudDiskRecentFileActivity activity = Robolectric.buildActivity(CloudDiskRecentFileActivity.class, open).setup().get();
        RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView)
                activity.findViewById(R.id.rv_list)).getRefreshableView();
        FakeCloudServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("周报.docx", CloudDiskMainActivityTest.text(list, 0, R.id.tv_name));
        assertEquals("方案.pdf", CloudDiskMainActivityTest.text(list, 1, R.id.tv_name));

        server.ok("clouddisk-application/userSendRecord/deleteRecentFileList", "true")
                .ok("clouddisk-application/userSendRecord/queryRecentFileList", "[]");
        activity.findViewById(R.id.tv_clear).performClick();
        MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
        confirm.btn1.performClick();
        FakeCloudServer.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertNotNull(server.request("clouddisk-application/userSendRecord/deleteRecentFileList"));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
