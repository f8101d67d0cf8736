/*
 * Robolectric tests that upload to the own disk on the test server and read the files back. setUp
 * initialises the cloud disk, jump helper and IM SDK, points the IM SDK at the configured server,
 * and registers the file-system stats used for the root path. Both setUp and tearDown recycle the
 * download and upload managers, so no tasks carry over between tests. The first test uploads
 * random bytes and fetches them twice, once through the row's download menu and once through the
 * preview screen, comparing every byte. The second uploads two files through the chooser result,
 * refreshes the list by a pull gesture, checks the footer's used space, and then toggles the
 * transfer list's edit mode.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.videolink.utils.VideoMethodDispath;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ArchiveFileDetailActivity;
import com.bellalia.imsdk.archive.download.ArchiveLoader;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskFileAdapter;
import com.bellalia.mobileclouddisk.clouddisk.download.DownloadManager;
import com.bellalia.mobileclouddisk.clouddisk.download.DownloadTask;
import com.bellalia.mobileclouddisk.clouddisk.upload.UploadManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import server.AppServer;

/**
 * On the server stand-in: a file uploaded into the own disk comes back whole, through the row's
 * "download" (the transfer list) and through the preview screen that tapping the row opens; files picked into the
 * root count in its footer's used space, and the transfer list offers select-all and delete only in its edit mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskDownloadTest {
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        // as VideoLinkApplication's initSDK does
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        JumpHelper.init(new VideoMethodDispath());
        // The IM SDK gets fixed paths under /tmp and, on the next line, the configured server
        // address and websocket.
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        // Both managers are recycled before the test and again after it, so completed-task lists
        // start empty.
        DownloadManager.getInstance().recycle();
        UploadManager.getInstance().recycle();
        ShadowStatFs.reset();
        // The stats are registered for "/" after the reset clears any earlier registration.
        ShadowStatFs.registerStats("/", 1000, 500, 500);
        app = SharedTestServer.app();
    }

    @After
    public void tearDown() {
        CloudDiskFileActivityTest.closeOpened();
        DownloadManager.getInstance().recycle();
        UploadManager.getInstance().recycle();
    }

    @Test
    public void anUploadedFileIsDownloadedAndPreviewedByteForByte() throws Exception {
        TestUsers.login(app, "13800000001", "张三");
        CloudDiskFileActivity root = CloudDiskFileActivityTest.openDisk(1);
        // nanoTime keeps the name unique on the shared server, so a lookup by name finds this
        // upload.
        String name = "scan" + System.nanoTime() + ".pdf";
        byte[] content = new byte[20000];
        // A fixed seed fills all 20000 bytes with the same content on every run, giving a
        // whole-file comparison with no repeating pattern.
        new Random(7).nextBytes(content);
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(local.toPath(), content);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(local.getAbsolutePath());
        MobileCloudDiskapiPaths.ActivityCloudDiskFileActivity.create().setDiskInfo(root.getIntent().getParcelableExtra("diskInfo"))
                .setUploadFiles(paths).start(root);
        CloudDiskFileActivity disk = CloudDiskFileActivityTest.open(CloudDiskFileActivity.class, shadowOf(root).getNextStartedActivity());
        FakeCloudServer.idleUntil(() -> CloudDiskFileActivityTest.files(disk).getData().stream().anyMatch(f -> name.equals(f.getName())));
        JSONObject saved = app.data.byField("diskFiles", "name", name);
        // Completed downloads are kept per account, so the account is taken from the server's
        // stored record.
        String account = saved.getString("accountId");

        // the row's menu: download, into the transfer list
        CloudDiskFileActivityTest.row(disk, name).findViewById(R.id.view_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_download).performClick();
        assertEquals("已添加到下载列表", CloudDiskFileActivityTest.toast());
        // The download runs asynchronously; this waits for exactly one completed task for the
        // account.
        FakeCloudServer.idleUntil(() -> DownloadManager.getInstance().getComleteTasks(account).size() == 1);
        List<DownloadTask> done = DownloadManager.getInstance().getComleteTasks(account);
        assertEquals(1, done.size());
        // The downloaded file must match the uploaded bytes exactly.
        assertArrayEquals(content, Files.readAllBytes(new File(done.get(0).getDownloadInfo().getFilePath()).toPath()));

        // tapping the row opens its preview, whose button fetches the file
        CloudDiskFileActivityTest.row(disk, name).performClick();
        Intent preview = shadowOf(disk).getNextStartedActivity();
        ArchiveFileDetailActivity detail = CloudDiskFileActivityTest.open(ArchiveFileDetailActivity.class, preview);
        assertEquals(name, ((TextView) detail.findViewById(com.bellalia.imsdk.R.id.tv_file_name)).getText().toString());
        ((Button) detail.findViewById(com.bellalia.imsdk.R.id.btn_action)).performClick();
        // The preview's loader is looked up with the same archive item the preview intent carries.
        ArchiveItem item = (ArchiveItem) preview.getSerializableExtra("archiveItem");
        Button action = detail.findViewById(com.bellalia.imsdk.R.id.btn_action);
        // The button's text switching to this label marks that the preview's download has
        // completed.
        FakeCloudServer.idleUntil(() -> "用其他应用打开".contentEquals(action.getText()));
        assertEquals(3, ArchiveLoader.getInstance().getInfo(item).state);
        // The file kept by the preview's loader must also match the uploaded bytes exactly.
        assertArrayEquals(content, Files.readAllBytes(ArchiveLoader.getInstance().getDownloadFile(item).toPath()));
    }

    @Test
    public void filesPickedIntoTheRootCountInItsFooter_andTheTransferListSelectsOnlyWhenEditing() throws Exception {
        TestUsers.login(app, "13800000001", "张三");
        CloudDiskFileActivity root = CloudDiskFileActivityTest.openDisk(1);
        ArrayList<String> paths = new ArrayList<>();
        // Two zero-filled files of 3000 and 5000 bytes, 8000 bytes in all.
        for (int size : new int[]{3000, 5000}) {
            File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes" + size + ".pdf");
            Files.write(local.toPath(), new byte[size]);
            paths.add(local.getAbsolutePath());
        }
        // the new-file menu's "upload file", answered by the file chooser with both files
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root.findViewById(R.id.iv_new_file).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_file).performClick();
        Intent choose = shadowOf(root).getNextStartedActivity();
        // Stands in for the chooser's answer: RESULT_OK with both absolute paths under "path".
        shadowOf(root).receiveResult(choose, Activity.RESULT_OK, new Intent().putStringArrayListExtra("path", paths));
        RecyclerView list = CloudDiskFileActivityTest.list(root);
        CloudDiskFileAdapter files = CloudDiskFileActivityTest.files(root);
        // each finished upload asks for the space, and the footer shows the answer handled last (either upload's):
        // once both are on the server and their asks answered, the user pulls the list for a fresh figure
        String account = ((BusinessDiskInfo) root.getIntent().getParcelableExtra("diskInfo")).getId();
        // Counts only completed uploads whose names start with "notes", then settles the server so
        // that their space queries are answered.
        FakeCloudServer.idleUntil(() -> UploadManager.getInstance().getComleteTasks(account).stream()
                .filter(t -> t.getuploadInfo().getFileName().startsWith("notes")).count() == 2);
        SharedTestServer.settle();
        View pullable = root.findViewById(R.id.lv_file);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 60, 400, 400};
        // A synthetic pull: down at y 10, moves to 60 and 400, up at 400, at x 50, with 20 ms
        // between events, which asks the list for a fresh figure.
        for (int i = 0; i < actions.length; i++) pullable.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
        // A one-element array lets the lambda hand the footer text out of the wait.
        String[] footer = {null};
        FakeCloudServer.idleUntil(() -> {
            CloudDiskMainActivityTest.layout(list);
            // The footer sits right after the last data row, at header count plus real item count.
            RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(files.getHeaderViewCount() + files.getRealItemCount());
            footer[0] = files.getRealItemCount() == 2 && last != null ? ((TextView) last.itemView).getText().toString() : null;
            // 3000 + 5000 = 8000 bytes, and 8000 / 1024 = 7.8125, which shows as 7.81KB. The text
            // is only accepted once exactly two rows are listed.
            return "已用7.81KB (共10.00GB)".equals(footer[0]);
        });
        assertEquals("已用7.81KB (共10.00GB)", footer[0]);

        root.findViewById(R.id.iv_more).performClick();
        // The second popup item opens the transfer list.
        CloudDiskShareActivityTest.tapPopupItem(1);
        CloudDiskTransmitActivity transfers = CloudDiskFileActivityTest.open(CloudDiskTransmitActivity.class,
                shadowOf(root).getNextStartedActivity());
        View selectAll = transfers.findViewById(R.id.cb_check);
        View delete = transfers.findViewById(R.id.tv_delete);
        // Select-all and delete stay hidden until edit mode. The edit button turns them on, and a
        // second tap turns them off again.
        assertFalse(selectAll.isShown() || delete.isShown());
        transfers.findViewById(R.id.tv_edit).performClick();
        assertTrue(selectAll.isShown() && delete.isShown());
        transfers.findViewById(R.id.tv_edit).performClick(); // 完成
        assertFalse(selectAll.isShown() || delete.isShown());
    }
}

