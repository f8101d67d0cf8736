package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskFileAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Job 10: the folder picker of "move": open a folder of the disk and choose it as the target. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskMoveFileActivityTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        server = new FakeCloudServer().start()
                .ok("clouddisk-application/resource/queryFolderList",
                        "[{\"id\":\"d1\",\"name\":\"合同\",\"type\":1,\"accountId\":\"acc\"}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openAFolderAndChooseItAsTheTarget() {
        BusinessDiskInfo disk = new BusinessDiskInfo();
        disk.setId("acc");
        disk.setDepartmentName("我的云盘");
        CloudDiskFileInfo moved = new CloudDiskFileInfo();
        moved.setId("f1");
        // as the folder screen's "move" button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDiskMoveFileActivity.class);
        intent.putExtra("diskInfo", disk);
        ArrayList<CloudDiskFileInfo> files = new ArrayList<>();
        files.add(moved);
        intent.putParcelableArrayListExtra("fileInfo", files);
        CloudDiskMoveFileActivity activity = Robolectric.buildActivity(CloudDiskMoveFileActivity.class, intent).setup().get();
        assertEquals("我的云盘", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_folder_list);
        CloudDiskFileAdapter adapter = (CloudDiskFileAdapter) list.getAdapter();
        FakeCloudServer.idleUntil(() -> adapter.getRealItemCount() == 1);
        assertTrue(server.request("clouddisk-application/resource/queryFolderList").contains("accountId=acc"));

        server.requests.clear();
        server.ok("clouddisk-application/resource/queryFolderList", "[]");
        CloudDiskMainActivityTest.layout(list);
        list.findViewHolderForAdapterPosition(adapter.getHeaderViewCount()).itemView.performClick();
        FakeCloudServer.idleUntil(() -> adapter.getRealItemCount() == 0);
        String sent = server.request("clouddisk-application/resource/queryFolderList");
        assertTrue(sent, sent.contains("parentId=d1"));

        activity.findViewById(R.id.tv_current_folder).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CloudDiskFileInfo target = shadowOf(activity).getResultIntent().getParcelableExtra("parentInfo");
        assertEquals("d1", target.getId());
    }
}
