/*
 * Drives ImChooseFileActivity the way a chat screen does: a plain Activity starts it for a result
 * through the generated router path, with image and video excluded, a 1024-byte size limit and a
 * maximum count. The storage tab is found through its ImChooseDiskFileFragment. Rows are read and
 * tapped after a layout pass, and the returned list of path or id maps is read from the result
 * intent. setUp replaces EventBus's default instance, clears the companion's picked list and
 * registers MIME types for the file extensions the tests write. The upload test logs in on the
 * shared server, subscribes this object for FilePickEvent, and checks every uploaded file by its
 * stored name, MD5 and url.
 */
package com.bellalia.mobileclouddisk.clouddisk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.CloudDiskMainActivityTest;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.mobileclouddisk.clouddisk.fragment.imchoose.ImChooseDiskFileFragment;

import org.junit.After;
import org.junit.Before;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.AppConfig;
import com.bellalia.common.SharedTestServer;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.imsdk.entity.event.FilePickEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import server.AppServer;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * An IM chat's "file" button opens the local file picker with its limits (types left out, largest size,
 * most files); the internal-storage tab lists only the files that pass, and "send" returns the picked paths; with
 * upload asked, "send" first stores each picked file in the user's own disk on the server stand-in and hands it to the
 * chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ImChooseFileActivityTest {

    /**
     * Runs before every test; the event bus, the picked list and the MIME table must be reset
     * before any activity is built.
     */
    @Before
    public void setUp() throws ReflectiveOperationException {
        // a fresh event bus: chat screens that earlier tests left subscribed would send the picked files too
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Setting the static defaultInstance field to null makes the next EventBus.getDefault
        // create a new bus.
        bus.set(null, null);
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        // Clears the static list of chosen files so picks from an earlier test do not count toward
        // this test's maximum.
        ImChooseFileActivity.Companion.getImChooseFile().clear();
        // the device's type table
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
    }

    /** What the chat receives: one FilePickEvent a file uploaded. */
    public final List<CloudDiskFileInfo> picked = new ArrayList<>();

    /**
     * Only the upload test registers this object, so events reach this list only in that test.
     */
    @Subscribe
    public void onEvent(FilePickEvent event) {
        picked.add(event.file);
    }

    @After
    public void tearDown() {
        // Unregisters only if registered, because only the upload test registers.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * The chat starts the picker with request code 1, and the intent it sent is used to build the
     * activity under test. qiniu sets whether picked files are uploaded before they are returned.
     */
    private static ImChooseFileActivity openFromChat(Activity chat, boolean qiniu, int max) {
        MobileCloudDiskapiPaths.ActivityImChooseFileActivity.create()
                .setExcludeFileTypes(new ArrayList<>(Arrays.asList("image", "video")))
                .setIsQiniu(qiniu).setFileMaxSize(1024L).setMaxCount(max).startForResult(chat, 1);
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ImChooseFileActivity.class, intent).setup().get();
    }

    private static RecyclerView storageList(ImChooseFileActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImChooseDiskFileFragment) {
                // The storage tab's list; the fragment's view must already exist, which setup() on
                // the activity provides.
                return f.requireView().findViewById(R.id.rv_file);
            }
        }
        throw new AssertionError("no storage tab");
    }

    private static String md5(String text) throws Exception {
        // Signum 1 makes the digest a positive number, and %032x pads it with leading zeros to 32
        // hex digits, so a digest starting with byte 0x0a keeps its "0a".
        return String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    private static String name(RecyclerView rv, int i) {
        // The list is laid out first so the view holder at position i exists.
        CloudDiskMainActivityTest.layout(rv);
        return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    private static void tap(RecyclerView rv, int i) {
        CloudDiskMainActivityTest.layout(rv);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        // Lets the main looper run for 10 ms so the click's posted work finishes before
        // CloudDiskChooseFileActivityTest.pickLater is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        com.bellalia.mobileclouddisk.clouddisk.CloudDiskChooseFileActivityTest.pickLater();
    }

    @Test
    public void onlyFilesWithinTheLimitsAreListed_andAtMostMaxCountAreSent() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        new File(root, "docs").mkdirs();
        Files.write(new File(root, "photo.png").toPath(), new byte[10]);
        Files.write(new File(root, "clip.mp4").toPath(), new byte[10]);
        // At 2000 bytes this PDF is over the 1024-byte limit; with the png and the mp4 excluded by
        // type, the listing is the docs folder and three small files.
        Files.write(new File(root, "big.pdf").toPath(), new byte[2000]);
        Files.write(new File(root, "notes.txt").toPath(), new byte[100]);
        Files.write(new File(root, "a.pdf").toPath(), new byte[200]);
        Files.write(new File(root, "b.pdf").toPath(), new byte[300]);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ImChooseFileActivity activity = openFromChat(chat, false, 2);
        RecyclerView files = storageList(activity);
        FakeCloudServer.idleUntil(() -> files.getAdapter().getItemCount() == 4);

        assertEquals(4, files.getAdapter().getItemCount());
        // As asserted, the folder comes first and the files follow sorted by name.
        assertEquals("docs", name(files, 0));
        assertEquals("a.pdf", name(files, 1));
        assertEquals("b.pdf", name(files, 2));
        assertEquals("notes.txt", name(files, 3));

        tap(files, 3);
        tap(files, 1);
        // With a maximum of 2, this third tap is refused and a toast says that at most 2 files may
        // be chosen.
        tap(files, 2); // a third one is refused
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("最多只能选择2个文件", ((TextView) toast.getView().findViewById(R.id.tv_message_toast)).getText().toString());
        // The send button shows the chosen count over the maximum: 2 of 2.
        assertEquals("发送(2/2)", ((TextView) activity.findViewById(R.id.tv_ok)).getText().toString());

        activity.findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<HashMap<String, String>> sent = (List<HashMap<String, String>>)
                shadowOf(activity).getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(2, sent.size());
        assertEquals(new File(root, "notes.txt").getAbsolutePath(), sent.get(0).get("path"));
        // Results come back in tap order: notes.txt was tapped before a.pdf.
        assertEquals(new File(root, "a.pdf").getAbsolutePath(), sent.get(1).get("path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNameWithSeveralDotsIsJudgedByItsLastExtension() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The directory name is unique per run so the wait below finds this run's folder.
        File dir = new File(root, "versions" + System.nanoTime());
        dir.mkdirs();
        // Both names have several dots; only the last extension counts, so the png is excluded as
        // an image and the pdf stays.
        Files.write(new File(dir, "scan.2024.png").toPath(), new byte[10]);
        Files.write(new File(dir, "report.v2.pdf").toPath(), new byte[10]);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ImChooseFileActivity activity = openFromChat(chat, false, 9);
        RecyclerView files = storageList(activity);
        FakeCloudServer.idleUntil(() -> {
            for (int i = 0; i < files.getAdapter().getItemCount(); i++) {
                if (name(files, i).equals(dir.getName())) return true;
            }
            return false;
        });
        for (int i = 0; i < files.getAdapter().getItemCount(); i++) {
            if (name(files, i).equals(dir.getName())) {
                // Tapping a folder opens it in the same list.
                tap(files, i);
                break;
            }
        }
        // Waits until the list shows the folder's contents instead of the storage root.
        FakeCloudServer.idleUntil(() -> files.getAdapter().getItemCount() > 0 && name(files, 0).equals("report.v2.pdf"));
        // the image is left out as the chat asks; the PDF stays
        assertEquals(1, files.getAdapter().getItemCount());
    }

    @Test
    public void pickedFilesAreUploadedToTheOwnDisk_andEachReachesTheChat() throws Exception {
        // Uploads go to this shared server, whose diskFiles table is checked below.
        AppServer app = SharedTestServer.app();
        // as VideoLinkApplication's initSDK does
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        // Points the IM SDK at AppConfig's current server address and websocket after it is set
        // up.
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        TestUsers.login(app, "13800000001", "张三");
        // Registered on the bus created in setUp, so only this test object receives the
        // FilePickEvents.
        EventBus.getDefault().register(this);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        String first = "plan" + System.nanoTime() + ".pdf";
        String second = "memo" + System.nanoTime() + ".txt";
        Files.write(new File(root, first).toPath(), "first file".getBytes(StandardCharsets.UTF_8));
        // The two files have different contents, so their MD5 values differ and each stored record
        // can be matched to its content.
        Files.write(new File(root, second).toPath(), "second file".getBytes(StandardCharsets.UTF_8));

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // With qiniu set, send first uploads every chosen file to the user's own disk.
        ImChooseFileActivity activity = openFromChat(chat, true, 9);
        RecyclerView files = storageList(activity);
        // The storage root may list other entries too, so the wait is for at least two rows, not
        // exactly two.
        FakeCloudServer.idleUntil(() -> files.getAdapter().getItemCount() >= 2);
        for (int i = 0; i < files.getAdapter().getItemCount(); i++) {
            String n = name(files, i);
            if (n.equals(first) || n.equals(second)) tap(files, i);
        }
        assertEquals("发送(2/9)", ((TextView) activity.findViewById(R.id.tv_ok)).getText().toString());
        activity.findViewById(R.id.tv_ok).performClick();
        // The screen finishes only after the uploads, so the upload results are checked after this
        // wait.
        FakeCloudServer.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, picked.size());
        // each is stored in the own disk under its name, with the MD5 of its content, and served at its url
        for (CloudDiskFileInfo info : picked) {
            JSONObject saved = app.data.byField("diskFiles", "id", info.getId());
            // Picks the expected content from the stored name, because the events are not asserted
            // to arrive in any order.
            String content = saved.getString("name").equals(first) ? "first file" : "second file";
            assertEquals(md5(content), saved.getString("md5"));
            try (InputStream in = new URL(info.getUrl()).openStream()) {
                assertTrue(in.readAllBytes().length > 0);
            }
        }
        assertEquals(new java.util.HashSet<>(Arrays.asList(first, second)), new java.util.HashSet<>(Arrays.asList(
                app.data.byField("diskFiles", "id", picked.get(0).getId()).getString("name"),
                app.data.byField("diskFiles", "id", picked.get(1).getId()).getString("name"))));
        @SuppressWarnings("unchecked")
        List<HashMap<String, String>> sent = (List<HashMap<String, String>>)
                shadowOf(activity).getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(2, sent.size());
        // The first returned entry's id is that of the first event, so results are returned in the
        // order the events were posted.
        assertEquals(picked.get(0).getId(), sent.get(0).get("id"));
    }
}
