package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskSearchFileAdapter;
import com.bellalia.mobileclouddisk.clouddisk.db.SearchHistoryDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 8: search from the disk list's search box; the key is kept and offered as a history tag next time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskSearchActivityTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        SearchHistoryDao.getInstance().clearList("all", SearchHistoryDao.TYPE_CLOUD_DISK);
        server = new FakeCloudServer().start()
                .ok("clouddisk-application/resource/queryOrganization", "{"
                        + "\"myCloudDisk\":{\"id\":\"p1\",\"type\":1},\"deptCloudDisk\":[],\"allianceCloudDisk\":[]}")
                .ok("clouddisk-application/resource/queryFilePageByName", "{\"pageData\":["
                        + "{\"id\":\"f1\",\"name\":\"合同\",\"suffix\":\"pdf\",\"type\":2,\"accountId\":\"p1\",\"size\":10}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static CloudDiskSearchActivity open(Intent intent) {
        return Robolectric.buildActivity(CloudDiskSearchActivity.class, intent).setup().get();
    }

    @Test
    public void aSearchListsMatchesAndIsOfferedAgainAsHistory() {
        CloudDiskMainActivity main = Robolectric.buildActivity(CloudDiskMainActivity.class).setup().get();
        main.findViewById(R.id.edit_search).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudDiskSearchActivity.class.getName(), intent.getComponent().getClassName());

        CloudDiskSearchActivity search = open(intent);
        assertEquals(View.GONE, search.findViewById(R.id.cl_history).getVisibility());
        EditText key = search.findViewById(R.id.et_search);
        key.setText(" 合同 ");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView)
                search.findViewById(R.id.rv_search_list)).getRefreshableView();
        CloudDiskSearchFileAdapter adapter = (CloudDiskSearchFileAdapter) list.getAdapter();
        FakeCloudServer.idleUntil(() -> adapter.getRealItemCount() == 1);
        assertEquals(1, adapter.getRealItemCount());
        assertEquals("合同", adapter.getData().get(0).getName());
        String sent = server.request("clouddisk-application/resource/queryFilePageByName");
        assertTrue(sent, sent.contains("fileName=%E5%90%88%E5%90%8C") || sent.contains("fileName=合同"));

        CloudDiskSearchActivity again = open(intent);
        assertEquals(View.VISIBLE, again.findViewById(R.id.cl_history).getVisibility());
        ViewGroup tags = again.findViewById(R.id.tcl_history);
        assertEquals(1, tags.getChildCount());
        assertEquals("合同", ((TextView) tags.getChildAt(0)).getText().toString());
    }
}
