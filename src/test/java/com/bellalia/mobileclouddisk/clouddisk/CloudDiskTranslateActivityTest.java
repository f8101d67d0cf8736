package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.fragment.TranslateingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: the translation list shows the files being translated; edit, select all and delete sends their ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskTranslateActivityTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        server = new FakeCloudServer().start()
                .ok("clouddisk-application/translate/getDocTranslInfoList",
                        "[{\"id\":\"t1\",\"fileName\":\"报告.docx\",\"suffix\":\"docx\",\"status\":1001}]")
                .ok("clouddisk-application/translate/batchDelRecordByIds", "null");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void translatingFilesAreListed_andSelectedOnesDeleted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDiskTranslateActivity.class);
        intent.putExtra("accountId", "acc");
        CloudDiskTranslateActivity activity = Robolectric.buildActivity(CloudDiskTranslateActivity.class, intent).setup().get();
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TranslateingFragment) {
                list = f.requireView().findViewById(R.id.rv_list);
            }
        }
        RecyclerView rows = list;
        FakeCloudServer.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        // each tab asks for its own status; the "translating" tab for 1001
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith(
                "clouddisk-application/translate/getDocTranslInfoList") && r.contains("status=1001") && r.contains("accountId=acc")));
        assertEquals("报告.docx", CloudDiskMainActivityTest.text(rows, 0, R.id.tv_name));

        activity.findViewById(R.id.tv_edit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_all).getVisibility());
        CheckBox all = activity.findViewById(R.id.cb_check);
        all.performClick();
        assertTrue(activity.findViewById(R.id.tv_delete).isEnabled());
        activity.findViewById(R.id.tv_delete).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).btn1.performClick();
        FakeCloudServer.idleUntil(() -> server.request("clouddisk-application/translate/batchDelRecordByIds") != null);
        String sent = server.request("clouddisk-application/translate/batchDelRecordByIds");
        assertTrue(sent, sent.contains("\"ids\":[\"t1\"]"));
    }
}
