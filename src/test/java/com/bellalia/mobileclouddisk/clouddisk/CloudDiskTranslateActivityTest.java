/*
 * Checks the translation flow end to end against the shared test server. A file is sent from its
 * more-actions sheet to Chinese-to-English translation, and the stored record's translateType is
 * checked. The disk menu then opens the translation list, whose TranslateingFragment shows the
 * file. The edit mode, select-all and a confirmed delete must empty the server's diskTranslations
 * table.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.fragment.TranslateingFragment;

import static org.robolectric.Shadows.shadowOf;
import org.junit.After;
import org.junit.Before;
import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import server.AppServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The translation list shows the files being translated; edit, select all and delete sends their ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskTranslateActivityTest {
    /**
     * The shared server; the test reads its diskTranslations table directly.
     */
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so CloudDisk is bound to the Robolectric application.
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        app = SharedTestServer.app();
    }

    @After
    public void close() {
        // Runs after every test so screens opened by one test do not stay around for the next.
        CloudDiskFileActivityTest.closeOpened();
    }

    @Test
    public void aFileSentToTranslationIsListed_andSelectedOnesDeleted() {
        TestUsers.login(app, "13800000001", "张三");
        CloudDiskFileActivity disk = CloudDiskFileActivityTest.withFiles("报告.docx");
        CloudDiskFileActivityTest.row(disk, "报告.docx").findViewById(R.id.view_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_translate).performClick();
        Dialog translate = ShadowDialog.getLatestDialog();
        TextView left = translate.findViewById(R.id.tv_translate_count);
        // The dialog loads how many translations are left; the test waits until that text contains
        // 5 before it picks a direction.
        FakeCloudServer.idleUntil(() -> left.getText().toString().contains("5"));
        // This button's request is stored with translateType "zh-cn_en".
        translate.findViewById(R.id.tv_cn_to_en).performClick();
        FakeCloudServer.idleUntil(() -> app.data.table("diskTranslations").size() == 1);
        assertEquals("zh-cn_en", app.data.table("diskTranslations").get(0).getString("translateType"));

        // the translation list from the disk's menu
        disk.findViewById(R.id.iv_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(R.id.rv_simple);
        CloudDiskMainActivityTest.layout(items);
        // Item 2 of the disk menu starts CloudDiskTranslateActivity; the popup must be laid out
        // first or the row holder is null.
        items.findViewHolderForAdapterPosition(2).itemView.performClick();
        CloudDiskTranslateActivity activity = Robolectric.buildActivity(CloudDiskTranslateActivity.class,
                shadowOf(disk).getNextStartedActivity()).setup().get();
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TranslateingFragment) {
                list = f.requireView().findViewById(R.id.rv_list);
            }
        }
        // Copied into a local that is never reassigned, so the lambdas below can use it.
        RecyclerView rows = list;
        FakeCloudServer.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("报告.docx", CloudDiskMainActivityTest.text(rows, 0, R.id.tv_name));

        activity.findViewById(R.id.tv_edit).performClick();
        // Edit mode shows the select-all bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_all).getVisibility());
        CheckBox all = activity.findViewById(R.id.cb_check);
        all.performClick();
        // Delete becomes enabled only after something is selected, here by select-all.
        assertTrue(activity.findViewById(R.id.tv_delete).isEnabled());
        activity.findViewById(R.id.tv_delete).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).btn1.performClick();
        FakeCloudServer.idleUntil(() -> app.data.table("diskTranslations").isEmpty());
        assertTrue(app.data.table("diskTranslations").isEmpty());
    }
}
