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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 4's upload rules: a file larger than the disk's free space is refused before anything is sent; a file the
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
        account = "acc" + System.nanoTime();
        server = new FakeCloudServer().start();
        UploadManager.getInstance().recycle();
        UploadManager.getInstance().init(account);
    }

    @After
    public void tearDown() {
        UploadManager.getInstance().recycle();
        server.stop();
    }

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

    @Test
    public void aFileLargerThanTheFreeSpaceIsRefused() throws Exception {
        server.ok("clouddisk-application/account/queryAccountById/" + account, "{\"id\":\"" + account + "\",\"spaceSize\":1000,\"useSpaceSize\":900}");
        File file = File.createTempFile("big", ".pdf");
        Files.write(file.toPath(), new byte[101]);
        CloudFileUploadInfo info = queue(file);
        FakeCloudServer.idleUntil(() -> info.getState() == 10005);
        assertEquals(10005, info.getState());
        assertNull(server.request("clouddisk-application/resource/queryFileByMd5"));
        assertNull(server.request("clouddisk-application/resource/saveFile"));
    }

    @Test
    public void aFileTheServerHoldsIsSavedWithoutUploading() throws Exception {
        server.ok("clouddisk-application/account/queryAccountById/" + account, "{\"id\":\"" + account + "\",\"spaceSize\":1000,\"useSpaceSize\":0}")
                .ok("clouddisk-application/resource/queryFileByMd5/", "[{\"id\":\"old\",\"hash\":\"h1\",\"url\":\"http://files/h1\"}]")
                .ok("clouddisk-application/resource/saveFile", "{\"id\":\"n1\",\"name\":\"notes.txt\",\"suffix\":\"txt\",\"url\":\"http://files/h1\"}");
        File file = File.createTempFile("notes", ".txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        CloudFileUploadInfo info = queue(file);
        FakeCloudServer.idleUntil(() -> info.getState() == 1);

        assertEquals(1, info.getState());
        assertEquals("n1", info.getFileId());
        // MD5 of "hello"
        assertTrue(server.request("clouddisk-application/resource/queryFileByMd5/").contains("5d41402abc4b2a76b9719d911017c592"));
        String saved = server.request("clouddisk-application/resource/saveFile");
        assertTrue(saved, saved.contains("\"hash\":\"h1\"") && saved.contains("\"parentId\":\"p9\"")
                && saved.contains("\"md5\":\"5d41402abc4b2a76b9719d911017c592\""));
    }
}
