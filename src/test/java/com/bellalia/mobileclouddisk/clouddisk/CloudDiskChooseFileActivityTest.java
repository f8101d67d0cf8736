package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.StorageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Job 3: pick the device storage, browse into a folder and back through the breadcrumbs, check files and hand
 * their paths back (the upload source of the folder screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskChooseFileActivityTest {

    @Before
    public void setUp() {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        CloudDiskMainActivityTest.layout(rv);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static String name(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    private static String crumb(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).itemView).getText().toString();
    }

    @Test
    public void browseIntoAFolderAndBack_thenReturnTheCheckedFiles() throws Exception {
        ActivityController<CloudDiskSelectStorageActivity> select = Robolectric.buildActivity(CloudDiskSelectStorageActivity.class).setup();
        RecyclerView storages = select.get().findViewById(R.id.rv_storage);
        CloudDiskMainActivityTest.layout(storages);
        storages.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(select.get()).getNextStartedActivityForResult().intent;
        StorageInfo storage = open.getParcelableExtra("storage");
        File root = new File(storage.getPath());
        File docs = new File(root, "docs");
        docs.mkdirs();
        Files.write(new File(docs, "a.txt").toPath(), new byte[]{1});
        Files.write(new File(root, "B.pdf").toPath(), new byte[]{2});
        Files.write(new File(root, ".hidden").toPath(), new byte[]{3});

        CloudDiskChooseFileActivity activity = Robolectric.buildActivity(CloudDiskChooseFileActivity.class, open).setup().get();
        RecyclerView files = activity.findViewById(R.id.rv_file);
        RecyclerView path = activity.findViewById(R.id.rv_path);
        FakeCloudServer.idleUntil(() -> files.getAdapter().getItemCount() > 0);
        // folders first, hidden files left out
        int count = files.getAdapter().getItemCount();
        int docsAt = -1;
        for (int i = 0; i < count; i++) {
            if ("docs".equals(name(files, i))) docsAt = i;
        }
        assertTrue(docsAt >= 0);
        assertEquals("B.pdf", name(files, docsAt + 1));
        assertEquals(2, path.getAdapter().getItemCount());
        assertEquals(storage.getName(), crumb(path, 1));

        row(files, docsAt).itemView.performClick();
        FakeCloudServer.idleUntil(() -> path.getAdapter().getItemCount() == 3);
        assertEquals("docs", crumb(path, 2));
        assertEquals(1, files.getAdapter().getItemCount());
        assertEquals("a.txt", name(files, 0));
        row(files, 0).itemView.performClick(); // check a.txt
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // picks are kept in time order

        // the storage crumb goes back to the root list
        row(path, 1).itemView.performClick();
        assertEquals(2, path.getAdapter().getItemCount());
        assertEquals(count, files.getAdapter().getItemCount());
        row(files, docsAt + 1).itemView.performClick(); // check B.pdf
        assertEquals(View.VISIBLE, activity.findViewById(R.id.choice_layout).getVisibility());

        activity.findViewById(R.id.sure_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> picked = shadowOf(activity).getResultIntent().getStringArrayListExtra("path");
        assertEquals(2, picked.size());
        assertEquals(new File(docs, "a.txt").getAbsolutePath(), picked.get(0));
        assertEquals(new File(root, "B.pdf").getAbsolutePath(), picked.get(1));
    }
}
