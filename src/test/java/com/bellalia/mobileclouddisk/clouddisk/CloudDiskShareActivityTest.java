package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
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

/**
 * Job 6: "my shares" opened through its route with the cancel permission lists the link shares; the row's menu
 * offers "cancel sharing", which is sent for that share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskShareActivityTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        server = new FakeCloudServer().start()
                .ok("clouddisk-application/linkShare/queryLinkShareList", "[{\"id\":\"s1\",\"accountId\":\"acc\",\"enable\":true,"
                        + "\"timeType\":\"0\",\"shareText\":\"link\",\"resourceList\":[{\"id\":\"f1\",\"name\":\"方案.pdf\",\"suffix\":\"pdf\",\"type\":2}]}]")
                .ok("clouddisk-application/shareResource/queryShareList", "[]")
                .ok("clouddisk-application/linkShare/cancelLinkShareById", "true");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLinkShareIsListedAndCanBeCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        MobileCloudDiskapiPaths.ActivityCloudDiskShareActivity.create().setAccountId("acc")
                .setDeleteShareResource(false).setCancelShareResource(true).start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        CloudDiskShareActivity activity = Robolectric.buildActivity(CloudDiskShareActivity.class, intent).setup().get();
        FakeCloudServer.idleUntil(() -> activity.findViewById(R.id.rv_share) != null
                && ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView) activity.findViewById(R.id.rv_share))
                .getRefreshableView().getAdapter().getItemCount() == 1);
        RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView)
                activity.findViewById(R.id.rv_share)).getRefreshableView();
        assertTrue(server.request("clouddisk-application/linkShare/queryLinkShareList").contains("accountId=acc"));
        assertEquals("方案.pdf", CloudDiskMainActivityTest.text(list, 0, R.id.tv_name));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_more).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(R.id.rv_simple);
        CloudDiskMainActivityTest.layout(items);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("取消共享", ((TextView) items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText().toString());
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).btn1.performClick();
        FakeCloudServer.idleUntil(() -> server.request("clouddisk-application/linkShare/cancelLinkShareById") != null);
        assertTrue(server.request("clouddisk-application/linkShare/cancelLinkShareById").contains("id=s1"));
    }
}
