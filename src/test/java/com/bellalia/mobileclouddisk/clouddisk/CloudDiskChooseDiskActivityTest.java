/*
 * Robolectric tests, run against the shared test server, for picking cloud-disk files from an IM
 * chat. openOwnDisk() starts the disk chooser for a result from a blank activity, asking for
 * multiple choice with at most 2 files. It waits for the disk list, taps the first disk and builds
 * the file screen from the intent that tap starts. It keeps the disk screen's controller and that
 * started-for-result record in fields, so that a test can feed the file screen's result back to
 * the disk screen through receiveResult. Returned files are checked against the server's stored
 * records by id.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;

import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskChooseResourceAdapter;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * An IM chat's "cloud file" button picks files from a disk: choose the disk, check files up to the
 * maximum, OK hands the checked files back to the chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskChooseDiskActivityTest {
    /**
     * The shared server, whose stored records the tests look up by field through app.data.byField.
     */
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        // Re-initialised with the application before every test, ahead of any screen being built.
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        app = SharedTestServer.app();
    }

    @After
    public void close() {
        // Closes the screens a test opened through the shared helper, so none outlive the test.
        CloudDiskFileActivityTest.closeOpened();
    }

    /**
     * Set by openOwnDisk(); null until it has run.
     */
    private ActivityController<CloudDiskChooseDiskActivity> disks;
    /**
     * The intent the disk screen started for the file screen. A test hands it back with the file
     * screen's result so that the disk screen recognises the answer.
     */
    private ShadowActivity.IntentForResult open;

    /** From a chat, as its "cloud file" button does: the disk list, then the own disk's files. */
    private CloudDiskChooseResourceActivity openOwnDisk() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // Multiple choice with at most 2 files, started with request code 222 from the blank chat
        // activity.
        MobileCloudDiskapiPaths.ActivityCloudDiskChooseDiskActivity.create()
                .setIsRadio(false).setMax(2).setFileType(0).startForResult(chat, 222);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(CloudDiskChooseDiskActivity.class.getName(), pick.intent.getComponent().getClassName());

        disks = Robolectric.buildActivity(CloudDiskChooseDiskActivity.class, pick.intent).setup();
        RecyclerView diskList = disks.get().findViewById(R.id.rv_organization_list);
        // The disk list loads from the server, so this waits until the adapter exists and holds at
        // least one row.
        FakeCloudServer.idleUntil(() -> diskList.getAdapter() != null && diskList.getAdapter().getItemCount() > 0);
        // Forces a layout pass; findViewHolderForAdapterPosition returns null for rows that have
        // not been laid out.
        CloudDiskMainActivityTest.layout(diskList);
        assertEquals("我的云盘", CloudDiskMainActivityTest.text(diskList, 0, R.id.tv_disk_name));
        diskList.findViewHolderForAdapterPosition(0).itemView.performClick();
        open = shadowOf(disks.get()).getNextStartedActivityForResult();
        // The file screen is built from the intent the disk row started, so it carries the extras
        // set on the disk chooser.
        return Robolectric.buildActivity(CloudDiskChooseResourceActivity.class, open.intent).setup().get();
    }

    @Test
    public void checkedFilesUpToTheMaximumGoBackToTheChat() {
        TestUsers.login(app, "13800000001", "张三");
        // Puts exactly these three files into the own disk, which is why the wait below expects
        // three rows.
        CloudDiskFileActivityTest.withFiles("a.pdf", "b.doc", "c.xls");
        CloudDiskChooseResourceActivity files = openOwnDisk();
        RecyclerView list = files.findViewById(R.id.rv_list);
        FakeCloudServer.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Re-laid out before each tap so that the holder at position i is bound, even after
            // the previous tap changed the rows.
            CloudDiskMainActivityTest.layout(list);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // the third is refused
        Toast toast = ShadowToast.getLatestToast();
        // The refusal toast uses its own layout, so the message is read from tv_message_toast
        // rather than from the toast's text.
        assertEquals("最多只能选择2个文件", ((TextView) toast.getView().findViewById(R.id.tv_message_toast)).getText().toString());
        CloudDiskMainActivityTest.layout(list);
        // Only the first two taps check a box. With a maximum of 2, the third row stays unchecked.
        assertFalse(((CheckBox) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb_check)).isChecked());

        files.findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
        Intent result = shadowOf(files).getResultIntent();
        // The file screen's OK result is delivered to the disk screen as the answer to the intent
        // it started. The disk screen then finishes and passes the files on in its own result.
        shadowOf(disks.get()).receiveResult(open.intent, Activity.RESULT_OK, result);
        assertTrue(disks.get().isFinishing());
        // The files come back under the "file" extra as a parcelable list: exactly the two checked
        // ones, with distinct ids.
        ArrayList<CloudDiskFileInfo> back = shadowOf(disks.get()).getResultIntent().getParcelableArrayListExtra("file");
        assertEquals(2, back.size());
        for (CloudDiskFileInfo f : back) {
            // Each returned name must match the server record that has the same id.
            assertEquals(f.getName(), app.data.byField("diskFiles", "id", f.getId()).getString("name"));
        }
        assertNotEquals(back.get(0).getId(), back.get(1).getId());
    }

    /** A screen nothing opens (opened by its intent with the extras it reads): check a listed file in its preview. */
    @Test
    public void aListedFileIsCheckedInItsPreview_withinTheMaximum() {
        TestUsers.login(app, "13800000001", "张三");
        CloudDiskFileActivityTest.withFiles("a.pdf", "b.doc");
        CloudDiskChooseResourceActivity files = openOwnDisk();
        RecyclerView list = files.findViewById(R.id.rv_list);
        FakeCloudServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // The adapter's rows in list order. The first is treated as already chosen, and the second
        // is the one the preview shows.
        ArrayList<CloudDiskFileInfo> listed = ((CloudDiskChooseResourceAdapter) list.getAdapter()).getData();
        ArrayList<CloudDiskFileInfo> chosen = new ArrayList<>();
        chosen.add(listed.get(0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDiskPreviewFileActivity.class)
                .putExtra("isRadio", false).putExtra("max", 1).putExtra("fileInfo", listed.get(1)).putExtra("files", chosen);
        CloudDiskPreviewFileActivity full = Robolectric.buildActivity(CloudDiskPreviewFileActivity.class, intent).setup().get();
        assertEquals(listed.get(1).getName(), ((TextView) full.findViewById(R.id.tv_title)).getText().toString());
        ((CheckBox) full.findViewById(R.id.cb_check)).setChecked(true);
        assertEquals("最多只能选择1个文件", CloudDiskFileActivityTest.toast());
        assertEquals("已选1/1个", ((TextView) full.findViewById(R.id.tv_count)).getText().toString());

        // putExtra changes the same Intent object, so this preview sees max 2 along with the other
        // extras.
        CloudDiskPreviewFileActivity preview = Robolectric.buildActivity(CloudDiskPreviewFileActivity.class, intent.putExtra("max", 2)).setup().get();
        // The shown file is not among the chosen ones, so its box starts unchecked.
        assertFalse(((CheckBox) preview.findViewById(R.id.cb_check)).isChecked());
        ((CheckBox) preview.findViewById(R.id.cb_check)).setChecked(true);
        assertEquals("已选2/2个", ((TextView) preview.findViewById(R.id.tv_count)).getText().toString());
        preview.findViewById(R.id.tv_ok).performClick();
        ArrayList<CloudDiskFileInfo> back = shadowOf(preview).getResultIntent().getParcelableArrayListExtra("file");
        assertEquals(2, back.size());
        // The shown file is added after the one already chosen, so it comes back second.
        assertEquals(listed.get(1).getId(), back.get(1).getId());
        assertEquals(listed.get(1).getName(), app.data.byField("diskFiles", "id", back.get(1).getId()).getString("name"));
    }
}
