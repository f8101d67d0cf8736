/*
 * Tests the cloud disk search screen. After three files are saved, a search for a padded key lists
 * its two matches, and a second search screen built from the same intent shows the trimmed key as
 * its only history tag. setUp clears the cloud disk search history kept by SearchHistoryDao, so
 * the history area starts hidden and only this test's key appears in it.
 */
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
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import server.AppServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Search from the disk list's search box; the key is kept and offered as a history tag next time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskSearchActivityTest {
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        // Without this, keys from earlier runs would stay in the history and throw off the
        // single-tag check.
        SearchHistoryDao.getInstance().clearList("all", SearchHistoryDao.TYPE_CLOUD_DISK);
        app = SharedTestServer.app();
    }

    /**
     * Built directly, so these screens are not among those that closeOpened tears down.
     */
    private static CloudDiskSearchActivity open(Intent intent) {
        return Robolectric.buildActivity(CloudDiskSearchActivity.class, intent).setup().get();
    }

    @After
    public void close() {
        CloudDiskFileActivityTest.closeOpened();
    }

    @Test
    public void aSearchListsMatchesAndIsOfferedAgainAsHistory() {
        TestUsers.login(app, "13800000001", "张三");
        CloudDiskFileActivityTest.withFiles("合同.pdf", "周报.docx", "合同附件.xlsx");
        CloudDiskMainActivity main = Robolectric.buildActivity(CloudDiskMainActivity.class).setup().get();
        // The main screen's search box starts the search screen, and the intent is read from the
        // application's shadow.
        main.findViewById(R.id.edit_search).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudDiskSearchActivity.class.getName(), intent.getComponent().getClassName());

        CloudDiskSearchActivity search = open(intent);
        // Hidden because setUp left no history.
        assertEquals(View.GONE, search.findViewById(R.id.cl_history).getVisibility());
        EditText key = search.findViewById(R.id.et_search);
        // The key has spaces around it; the history tag later reads 合同, so the key is trimmed
        // before it is kept.
        key.setText(" 合同 ");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView)
                search.findViewById(R.id.rv_search_list)).getRefreshableView();
        CloudDiskSearchFileAdapter adapter = (CloudDiskSearchFileAdapter) list.getAdapter();
        // Two of the three files contain 合同; 周报.docx does not.
        FakeCloudServer.idleUntil(() -> adapter.getRealItemCount() == 2);
        assertEquals(2, adapter.getRealItemCount());
        // The file saved later by withFiles is expected first.
        assertEquals("合同附件.xlsx", adapter.getData().get(0).getName());
        assertEquals("合同.pdf", adapter.getData().get(1).getName());

        // A second screen from the same intent reads the history again as it is created.
        CloudDiskSearchActivity again = open(intent);
        assertEquals(View.VISIBLE, again.findViewById(R.id.cl_history).getVisibility());
        ViewGroup tags = again.findViewById(R.id.tcl_history);
        // One tag only, since the same key is not listed twice.
        assertEquals(1, tags.getChildCount());
        assertEquals("合同", ((TextView) tags.getChildAt(0)).getText().toString());
    }
}
