/*
 * Tests the DownloadManager singleton against a fresh FakeCloudServer. Every test recycles and
 * re-inits the manager for a new account, queues CloudDiskFileInfo entries that point at served
 * paths, and polls the task's CloudFileDownloadInfo until it reaches an expected state. The cases
 * cover a full download that moves to the complete list and is refused when added again, and a
 * batch that skips folders. They also cover a missing server file, a file larger than the
 * registered free space, and paused downloads read back from DownloadDao after a recycle and init.
 */
package com.bellalia.mobileclouddisk.clouddisk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.mobileclouddisk.clouddisk.db.DownloadDao;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileDownloadInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Download rules: the states a queued download goes through, and when a file is queued again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class DownloadManagerTest {
    private FakeCloudServer server;
    /**
     * A new account per test keeps each test's tasks apart in the manager's per-account lists.
     */
    private String account;

    @Before
    public void setUp() throws Exception {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        server = new FakeCloudServer().start();
        account = "acc" + System.nanoTime();
        // Recycling before init drops whatever an earlier test left in the singleton; tearDown
        // recycles again.
        DownloadManager.getInstance().recycle();
        DownloadManager.getInstance().init(account);
        // Clears stats registered by earlier tests; each test registers the free space it needs.
        ShadowStatFs.reset();
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().recycle();
        server.stop();
    }

    /**
     * Builds a file entry whose URL is under the fake server's base URL. Its id is "id-" plus the
     * name, and its type is 2; the batch test sets type 1 on its folder entry.
     */
    private CloudDiskFileInfo file(String name, String path, long size) {
        CloudDiskFileInfo info = new CloudDiskFileInfo();
        info.setId("id-" + name);
        info.setName(name);
        info.setAccountId(account);
        info.setUrl(server.baseUrl() + "/" + path);
        info.setSize(size);
        info.setType(2);
        return info;
    }

    /**
     * Finds a task among the in-progress tasks by download URL; it returns null when the file was
     * never queued or has moved to the complete list.
     */
    private CloudFileDownloadInfo task(CloudDiskFileInfo file) {
        for (DownloadTask t : DownloadManager.getInstance().getDownloadTasks(account)) {
            if (t.getDownloadInfo().getDownloadUrl().equals(file.getUrl())) {
                return t.getDownloadInfo();
            }
        }
        return null;
    }

    /**
     * The message is read from the toast's custom view (tv_message_toast), not from Toast's own
     * text.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.tv_message_toast)).getText().toString();
    }

    @Test
    public void aServedFileIsSavedWhole_endsComplete_andIsNotQueuedTwice() throws Exception {
        ShadowStatFs.registerStats("/", 1000, 500, 500); // 4096-byte blocks: about 2 MB free
        byte[] content = "hello cloud disk".getBytes(StandardCharsets.UTF_8);
        String name = "report" + System.nanoTime() + ".pdf";
        server.file("files/" + name, content);
        CloudDiskFileInfo file = file(name, "files/" + name, content.length);

        // true means the file was queued as a new task.
        assertTrue(DownloadManager.getInstance().addDownload(file));
        CloudFileDownloadInfo info = task(file);
        FakeCloudServer.idleUntil(() -> info.getState() == CloudFileDownloadInfo.STATE_COMPLETE);

        assertEquals(CloudFileDownloadInfo.STATE_COMPLETE, info.getState());
        assertEquals(name, new File(info.getFilePath()).getName());
        assertTrue(info.getFilePath().contains("/download/"));
        // The saved file must hold exactly the served bytes.
        assertArrayEquals(content, Files.readAllBytes(new File(info.getFilePath()).toPath()));
        // finished tasks move to the complete list
        FakeCloudServer.idleUntil(() -> task(file) == null);
        assertNull(task(file));
        assertEquals(file.getUrl(), DownloadManager.getInstance().getComleteTasks(account).get(0).getDownloadInfo().getDownloadUrl());

        // the same file again, still on disk: told so, not queued
        assertFalse(DownloadManager.getInstance().addDownload(file));
        assertEquals("该文件已下载", toast());
    }

    @Test
    public void aBatchDownloadSavesTheSelectedFiles_andSkipsTheFolders() throws Exception {
        ShadowStatFs.registerStats("/", 1000, 500, 500); // 4096-byte blocks: about 2 MB free
        byte[] content = "picked for a batch".getBytes(StandardCharsets.UTF_8);
        String name = "sheet" + System.nanoTime() + ".xls";
        server.file("files/" + name, content);
        CloudDiskFileInfo picked = file(name, "files/" + name, content.length);
        // The folder entry has size 0 and a path the server never serves; with type 1 it must not
        // be downloaded at all.
        CloudDiskFileInfo folder = file("folder" + System.nanoTime(), "files/folder", 0);
        folder.setType(1);

        // The folder is listed first, so skipping it must not stop the picked file after it.
        new Util().batchDownFile(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(folder, picked)));
        FakeCloudServer.idleUntil(() -> DownloadManager.getInstance().getComleteTasks(account).size() == 1);
        List<DownloadTask> done = DownloadManager.getInstance().getComleteTasks(account);
        assertEquals(1, done.size());
        assertEquals(picked.getUrl(), done.get(0).getDownloadInfo().getDownloadUrl());
        assertArrayEquals(content, Files.readAllBytes(new File(done.get(0).getDownloadInfo().getFilePath()).toPath()));
        // An empty in-progress list shows the folder was never queued.
        assertTrue(DownloadManager.getInstance().getDownloadTasks(account).isEmpty());
    }

    @Test
    public void missingFileOnTheServer_andTooLittleSpace_endInTheirErrorStates() {
        ShadowStatFs.registerStats("/", 1000, 500, 500); // 4096-byte blocks: about 2 MB free
        // Nothing is registered at "files/none", so the download ends in
        // STATE_SERVER_NOT_FOUND_FILE with the state text checked below.
        CloudDiskFileInfo gone = file("gone" + System.nanoTime() + ".doc", "files/none", 10);
        DownloadManager.getInstance().addDownload(gone);
        CloudFileDownloadInfo goneInfo = task(gone);
        FakeCloudServer.idleUntil(() -> goneInfo.getState() == CloudFileDownloadInfo.STATE_SERVER_NOT_FOUND_FILE);
        assertEquals(CloudFileDownloadInfo.STATE_SERVER_NOT_FOUND_FILE, goneInfo.getState());
        assertEquals("服务器文件不存在", goneInfo.getStateStr());

        // bigger than the free space
        server.requests.clear();
        String big = "big" + System.nanoTime() + ".mp4";
        server.file("files/" + big, new byte[16]);
        // The declared size is 3,145,728 bytes, more than 500 × 4096 = 2,048,000 available. The
        // server holds only 16 bytes, so the state must come from the declared size alone.
        CloudDiskFileInfo large = file(big, "files/" + big, 3L * 1024 * 1024);
        DownloadManager.getInstance().addDownload(large);
        CloudFileDownloadInfo largeInfo = task(large);
        FakeCloudServer.idleUntil(() -> largeInfo.getState() == CloudFileDownloadInfo.STATE_INSUFFICIENT_STORAGE_SPACE);
        assertEquals(CloudFileDownloadInfo.STATE_INSUFFICIENT_STORAGE_SPACE, largeInfo.getState());
        assertTrue("no request before the space check", server.requests.isEmpty());
    }

    /** A download stored as paused with progress (as the app leaves it when it is closed mid-download). */
    private CloudFileDownloadInfo storedPaused(CloudDiskFileInfo file, byte[] partial) throws Exception {
        CloudFileDownloadInfo info = new CloudFileDownloadInfo();
        info.setFileId(file.getId());
        info.setFileName(file.getName());
        info.setAccountId(account);
        info.setFileSize(file.getSize());
        info.setDownloadTime(System.currentTimeMillis());
        info.setDownloadUrl(file.getUrl());
        // The partial bytes are written to the external "download" directory under the file's
        // name, so the stored progress matches what is on disk.
        info.setFilePath(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("download"), file.getName()).getPath());
        Files.write(new File(info.getFilePath()).toPath(), partial);
        info.setProgress(partial.length);
        info.setState(CloudFileDownloadInfo.STATE_PAUSE);
        // The paused record is written through DownloadDao only; the recycle and init below make
        // the manager load it.
        DownloadDao.getInstance().add(info);
        // the lists are read from the database again, as after a restart
        DownloadManager.getInstance().recycle();
        DownloadManager.getInstance().init(account);
        return info;
    }

    @Test
    public void aPausedDownloadAddedAgainGoesOnToTheEnd() throws Exception {
        ShadowStatFs.registerStats("/", 1000, 500, 500); // 4096-byte blocks: about 2 MB free
        byte[] content = "paused, then downloaded again".getBytes(StandardCharsets.UTF_8);
        String name = "notes" + System.nanoTime() + ".txt";
        server.file("files/" + name, content);
        CloudDiskFileInfo file = file(name, "files/" + name, content.length);
        // Zero partial bytes, so progress is 0 when the paused task is added again.
        storedPaused(file, new byte[0]);

        // The file already has a stored paused task, so adding it shows "继续下载" and the task is
        // found by URL rather than created anew.
        DownloadManager.getInstance().addDownload(file);
        assertEquals("继续下载", toast());
        CloudFileDownloadInfo info = task(file);
        FakeCloudServer.idleUntil(() -> info.getState() == CloudFileDownloadInfo.STATE_COMPLETE);
        assertEquals(CloudFileDownloadInfo.STATE_COMPLETE, info.getState());
        assertArrayEquals(content, Files.readAllBytes(new File(info.getFilePath()).toPath()));
    }

    @Test
    public void aResumedDownloadThatTheServerSendsWholeIsSavedWhole() throws Exception {
        ShadowStatFs.registerStats("/", 1000, 500, 500); // 4096-byte blocks: about 2 MB free
        byte[] content = "resumed from the list of transfers".getBytes(StandardCharsets.UTF_8);
        String name = "minutes" + System.nanoTime() + ".txt";
        server.file("files/" + name, content); // answers 200 with the whole file to a ranged request
        CloudDiskFileInfo file = file(name, "files/" + name, content.length);
        // Ten bytes are already on disk with progress 10. The server replies with the whole file,
        // so the result must equal the content, not the ten bytes followed by the content.
        storedPaused(file, java.util.Arrays.copyOf(content, 10));

        // the transfer list's resume button
        DownloadManager.getInstance().getDownloadTasks(account).get(0).start();
        CloudFileDownloadInfo info = task(file);
        FakeCloudServer.idleUntil(() -> info.getState() == CloudFileDownloadInfo.STATE_COMPLETE);
        assertEquals(CloudFileDownloadInfo.STATE_COMPLETE, info.getState());
        assertArrayEquals(content, Files.readAllBytes(new File(info.getFilePath()).toPath()));
    }
}
