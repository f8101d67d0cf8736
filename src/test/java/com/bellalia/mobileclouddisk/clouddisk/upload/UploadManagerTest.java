/*
 * Tests the upload rules in two setups. The first uses a fresh UploadManager for a new account
 * against a FakeCloudServer: a 101-byte file where the account has 1000 space with 900 used must
 * end in state 10005 with neither the MD5 lookup nor the save requested. The second logs in on the
 * shared app server, opens the disk and passes a picked path to the folder screen as its upload
 * list. It waits for the stored record, checks its MD5, the single stored file and the served
 * content. A second file with the same bytes must get a record with the same URL and no new stored
 * file.
 */
package com.bellalia.mobileclouddisk.clouddisk.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileUploadInfo;

import org.junit.After;
import org.junit.Before;
import static org.robolectric.Shadows.shadowOf;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.mobileclouddisk.clouddisk.CloudDiskFileActivity;
import com.bellalia.mobileclouddisk.clouddisk.CloudDiskFileActivityTest;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import server.AppServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The upload rules: a file larger than the disk's free space is refused before anything is sent; a file the
 * server already holds (same MD5) is stored in the folder without being uploaded again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class UploadManagerTest {
    private FakeCloudServer server;
    private String account;

    @Before
    public void setUp() throws Exception {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        // A new account per test keeps each test's uploads apart in the manager.
        account = "acc" + System.nanoTime();
        server = new FakeCloudServer().start();
        // Recycle, then init, so the singleton starts empty for this account; tearDown recycles
        // again.
        UploadManager.getInstance().recycle();
        UploadManager.getInstance().init(account);
    }

    @After
    public void tearDown() {
        UploadManager.getInstance().recycle();
        server.stop();
    }

    /**
     * Queues a local file directly on the manager. The state is 0, the key is the file name and
     * the target folder id is "p9".
     */
    private CloudFileUploadInfo queue(File file) {
        // as the folder screen queues a picked file
        CloudFileUploadInfo info = new CloudFileUploadInfo();
        info.setAccountId(account);
        info.setState(0);
        info.setFileName(file.getName());
        info.setFilePath(file.getAbsolutePath());
        info.setUploadTime(System.currentTimeMillis());
        info.setFileSize(file.length());
        info.setKey(file.getName());
        info.setCloudDiskFolderId("p9");
        UploadManager.getInstance().addUpload(info);
        return info;
    }

    /**
     * A second teardown closes the activities that the flow test opened through
     * CloudDiskFileActivityTest.
     */
    @After
    public void close() {
        CloudDiskFileActivityTest.closeOpened();
    }

    @Test
    public void aFileLargerThanTheFreeSpaceIsRefused() throws Exception {
        // 1000 − 900 leaves 100 bytes of space, and the file written below is 101 bytes, one over.
        server.ok("clouddisk-application/account/queryAccountById/" + account, "{\"id\":\"" + account + "\",\"spaceSize\":1000,\"useSpaceSize\":900}");
        File file = File.createTempFile("big", ".pdf");
        Files.write(file.toPath(), new byte[101]);
        CloudFileUploadInfo info = queue(file);
        // The check runs after queuing, so the state is polled until it reaches 10005.
        FakeCloudServer.idleUntil(() -> info.getState() == 10005);
        assertEquals(10005, info.getState());
        assertNull(server.request("clouddisk-application/resource/queryFileByMd5"));
        assertNull(server.request("clouddisk-application/resource/saveFile"));
    }

    @Test
    public void aPickedFileIsUploadedSavedAndServed_andTheSameContentAgainIsNotUploaded() throws Exception {
        AppServer app = SharedTestServer.app();
        TestUsers.login(app, "13800000001", "张三");
        CloudDiskFileActivity root = CloudDiskFileActivityTest.openDisk(1);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File first = new File(dir, "notes.txt");
        File second = new File(dir, "copy.txt");
        Files.write(first.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // Both files hold the same five bytes, so they share one MD5.
        Files.write(second.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // the files picked on the storage screen come back to the folder screen as its upload list
        ArrayList<String> paths = new ArrayList<>();
        paths.add(first.getAbsolutePath());
        // The folder screen is started again with the root's diskInfo and the upload list; the
        // next started intent is opened as that screen.
        MobileCloudDiskapiPaths.ActivityCloudDiskFileActivity.create().setDiskInfo(root.getIntent().getParcelableExtra("diskInfo"))
                .setUploadFiles(paths).start(root);
        CloudDiskFileActivity disk = CloudDiskFileActivityTest.open(CloudDiskFileActivity.class, shadowOf(root).getNextStartedActivity());
        FakeCloudServer.idleUntil(() -> app.data.byField("diskFiles", "name", "notes.txt") != null);
        JSONObject saved = app.data.byField("diskFiles", "name", "notes.txt");
        // The expected value is the MD5 hex of the five content bytes.
        assertEquals("5d41402abc4b2a76b9719d911017c592", saved.getString("md5"));
        assertEquals(1, app.data.table("files").size());
        // The stored URL must serve back exactly the uploaded content.
        try (InputStream in = new URL(saved.getString("url")).openStream()) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The folder list refreshes after the upload and must show exactly one real item.
        FakeCloudServer.idleUntil(() -> CloudDiskFileActivityTest.files(disk).getRealItemCount() == 1);


        // The same list is reused, now holding the second file's path.
        paths.set(0, second.getAbsolutePath());
        MobileCloudDiskapiPaths.ActivityCloudDiskFileActivity.create().setDiskInfo(root.getIntent().getParcelableExtra("diskInfo"))
                .setUploadFiles(paths).start(root);
        CloudDiskFileActivityTest.open(CloudDiskFileActivity.class, shadowOf(root).getNextStartedActivity());
        FakeCloudServer.idleUntil(() -> app.data.byField("diskFiles", "name", "copy.txt") != null);
        // Same content, so the new record points at the first file's URL.
        assertEquals(saved.getString("url"), app.data.byField("diskFiles", "name", "copy.txt").getString("url"));
        assertEquals("the storage got no second copy", 1, app.data.table("files").size());
    }
}
