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

import org.junit.Before;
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
 * Job 13: an IM chat's "file" button opens the local file picker with its limits (types left out, largest size,
 * most files); the internal-storage tab lists only the files that pass, and "send" returns the picked paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ImChooseFileActivityTest {

    @Before
    public void setUp() {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        ImChooseFileActivity.Companion.getImChooseFile().clear();
        // the device's type table
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
    }

    private static String name(RecyclerView rv, int i) {
        CloudDiskMainActivityTest.layout(rv);
        return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    private static void tap(RecyclerView rv, int i) {
        CloudDiskMainActivityTest.layout(rv);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    @Test
    public void onlyFilesWithinTheLimitsAreListed_andAtMostMaxCountAreSent() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        new File(root, "docs").mkdirs();
        Files.write(new File(root, "photo.png").toPath(), new byte[10]);
        Files.write(new File(root, "clip.mp4").toPath(), new byte[10]);
        Files.write(new File(root, "big.pdf").toPath(), new byte[2000]);
        Files.write(new File(root, "notes.txt").toPath(), new byte[100]);
        Files.write(new File(root, "a.pdf").toPath(), new byte[200]);
        Files.write(new File(root, "b.pdf").toPath(), new byte[300]);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MobileCloudDiskapiPaths.ActivityImChooseFileActivity.create()
                .setExcludeFileTypes(new ArrayList<>(Arrays.asList("image", "video")))
                .setIsQiniu(false).setFileMaxSize(1024L).setMaxCount(2).startForResult(chat, 1);
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        ImChooseFileActivity activity = Robolectric.buildActivity(ImChooseFileActivity.class, intent).setup().get();
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImChooseDiskFileFragment) {
                list = f.requireView().findViewById(R.id.rv_file);
            }
        }
        RecyclerView files = list;
        FakeCloudServer.idleUntil(() -> files.getAdapter().getItemCount() == 4);

        assertEquals(4, files.getAdapter().getItemCount());
        assertEquals("docs", name(files, 0));
        assertEquals("a.pdf", name(files, 1));
        assertEquals("b.pdf", name(files, 2));
        assertEquals("notes.txt", name(files, 3));

        tap(files, 3);
        tap(files, 1);
        tap(files, 2); // a third one is refused
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("最多只能选择2个文件", ((TextView) toast.getView().findViewById(R.id.tv_message_toast)).getText().toString());
        assertEquals("发送(2/2)", ((TextView) activity.findViewById(R.id.tv_ok)).getText().toString());

        activity.findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<HashMap<String, String>> sent = (List<HashMap<String, String>>)
                shadowOf(activity).getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(2, sent.size());
        assertEquals(new File(root, "notes.txt").getAbsolutePath(), sent.get(0).get("path"));
        assertEquals(new File(root, "a.pdf").getAbsolutePath(), sent.get(1).get("path"));
        assertTrue(activity.isFinishing());
    }
}
