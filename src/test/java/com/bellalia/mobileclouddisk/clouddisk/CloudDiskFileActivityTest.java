package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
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
import org.robolectric.shadows.ShadowToast;

/** Job 2: browse a folder of a disk (as the JS bridge opens it) and create a folder in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskFileActivityTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        // as VideoLinkApplication.onCreate does
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        server = new FakeCloudServer().start()
                .ok("clouddisk-application/authority/queryAuthorityList/", "{\"uploadFile\":true,\"uploadFolder\":true,"
                        + "\"queryFile\":true,\"downloadFile\":true,\"renameFile\":true,\"deleteFile\":true,\"moveFile\":true}")
                .ok("clouddisk-application/resource/queryResourceList",
                        "[{\"id\":\"f1\",\"name\":\"a\",\"suffix\":\"pdf\",\"type\":2,\"accountId\":\"acc\",\"size\":2048}]")
                .ok("clouddisk-application/account/queryAccountById/", "{\"id\":\"acc\",\"usedSize\":\"1MB\",\"totalSpaceSize\":\"1GB\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newFolder_isSentAndAppearsInTheList() {
        Application app = RuntimeEnvironment.getApplication();
        BusinessDiskInfo disk = new BusinessDiskInfo();
        disk.setId("acc");
        disk.setDepartmentName("我的云盘");
        MobileCloudDiskapiPaths.ActivityCloudDiskFileActivity.create().setDiskInfo(disk)
                .setParentId("p9").setParentName("报告").setIsGridView(false).start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        CloudDiskFileActivity activity = Robolectric.buildActivity(CloudDiskFileActivity.class, intent).setup().get();
        assertEquals("报告", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        RecyclerView rv = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView)
                activity.findViewById(R.id.lv_file)).getRefreshableView();
        FakeCloudServer.idleUntil(() -> server.request("clouddisk-application/resource/queryResourceList") != null
                && ((com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskFileAdapter) rv.getAdapter()).getRealItemCount() == 1);
        assertTrue(server.request("clouddisk-application/resource/queryResourceList").contains("p9"));

        server.ok("clouddisk-application/resource/saveFolder", "{\"id\":\"n1\",\"name\":\"合同\",\"type\":1,\"accountId\":\"acc\"}")
                .ok("clouddisk-application/resource/queryResourceList",
                        "[{\"id\":\"n1\",\"name\":\"合同\",\"type\":1,\"accountId\":\"acc\"},"
                                + "{\"id\":\"f1\",\"name\":\"a\",\"suffix\":\"pdf\",\"type\":2,\"accountId\":\"acc\",\"size\":2048}]");
        activity.findViewById(R.id.iv_new_file).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.tv_new_file).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_content)).setText(" 合同 ");
        nameDialog.findViewById(R.id.tv_ok).performClick();

        FakeCloudServer.idleUntil(() -> ((com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskFileAdapter) rv.getAdapter()).getRealItemCount() == 2);
        String sent = server.request("clouddisk-application/resource/saveFolder");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("\"name\":\"合同\"") && sent.contains("\"parentId\":\"p9\"") && sent.contains("\"accountId\":\"acc\""));
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("创建成功", ((TextView) toast.getView().findViewById(R.id.tv_message_toast)).getText().toString());
        assertEquals(2, ((com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskFileAdapter) rv.getAdapter()).getRealItemCount());
    }
}
