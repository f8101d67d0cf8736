/*
 * Robolectric tests for the device-file chooser that feeds uploads to the folder screen. The first
 * test taps the first storage, writes a folder, a visible file and a dot-file under that storage's
 * path, and opens the chooser with the storage's intent. It then checks the ordering and the
 * breadcrumbs, browses in and back, checks two files and reads the "path" list returned on
 * confirm. The second test runs under native graphics. It opens the chooser from the folder
 * screen, draws the window to bitmaps to check layout and the ticked boxes, then passes the
 * chooser's result through the storage screen and the folder screen and waits until both files are
 * stored on the server. The position-based helpers lay out the list first; the name-based row()
 * only searches rows that are currently attached.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.StorageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import server.AppServer;

/**
 * Pick the device storage, browse into a folder and back through the breadcrumbs, check files and hand
 * their paths back (the upload source of the folder screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskChooseFileActivityTest {
    @After
    public void closeAll() {
        // Closes every screen the test opened through the shared helper.
        CloudDiskFileActivityTest.closeOpened();
    }

    @Before
    public void setUp() {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        // Lays out first, because an unlaid row has no view holder and the lookup would return
        // null.
        CloudDiskMainActivityTest.layout(rv);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static String name(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    private static String crumb(RecyclerView rv, int position) {
        // A breadcrumb's item view is itself the TextView.
        return ((TextView) row(rv, position).itemView).getText().toString();
    }

    @Test
    public void browseIntoAFolderAndBack_thenReturnTheCheckedFiles() throws Exception {
        ActivityController<CloudDiskSelectStorageActivity> select = Robolectric.buildActivity(CloudDiskSelectStorageActivity.class).setup();
        RecyclerView storages = select.get().findViewById(R.id.rv_storage);
        CloudDiskMainActivityTest.layout(storages);
        storages.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(select.get()).getNextStartedActivityForResult().intent;
        // The chooser works on the storage path carried in this extra, so files written below it
        // show up in the listing.
        StorageInfo storage = open.getParcelableExtra("storage");
        File root = new File(storage.getPath());
        File docs = new File(root, "docs");
        docs.mkdirs();
        // The files are written before the chooser is built, so its first listing already contains
        // them.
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
        // Scans every row for the folder, because the root also holds whatever else is in the
        // storage; the last match wins.
        for (int i = 0; i < count; i++) {
            if ("docs".equals(name(files, i))) docsAt = i;
        }
        assertTrue(docsAt >= 0);
        // Folders come before files, and ".hidden" is left out, so B.pdf directly follows docs.
        assertEquals("B.pdf", name(files, docsAt + 1));
        // The root shows two crumbs, and position 1 carries the storage's name.
        assertEquals(2, path.getAdapter().getItemCount());
        assertEquals(storage.getName(), crumb(path, 1));

        row(files, docsAt).itemView.performClick();
        // Opening the folder adds a third crumb, and the list then shows only a.txt.
        FakeCloudServer.idleUntil(() -> path.getAdapter().getItemCount() == 3);
        assertEquals("docs", crumb(path, 2));
        assertEquals(1, files.getAdapter().getItemCount());
        assertEquals("a.txt", name(files, 0));
        row(files, 0).itemView.performClick(); // check a.txt
        // Lets the main looper run the tap's pending work before the clock wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Makes sure the B.pdf pick gets a later millisecond than a.txt, so that the returned
        // order is a.txt, then B.pdf.
        pickLater();

        // the storage crumb goes back to the root list
        row(path, 1).itemView.performClick();
        assertEquals(2, path.getAdapter().getItemCount());
        assertEquals(count, files.getAdapter().getItemCount());
        row(files, docsAt + 1).itemView.performClick(); // check B.pdf
        // The confirm bar shows once files are checked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.choice_layout).getVisibility());

        activity.findViewById(R.id.sure_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Both checked files come back as absolute paths in the "path" extra, in the order they
        // were picked.
        ArrayList<String> picked = shadowOf(activity).getResultIntent().getStringArrayListExtra("path");
        assertEquals(2, picked.size());
        assertEquals(new File(docs, "a.txt").getAbsolutePath(), picked.get(0));
        assertEquals(new File(root, "B.pdf").getAbsolutePath(), picked.get(1));
    }

    /** Picks are sent in the order of the device clock's millisecond each keeps: the next pick comes at a later one. */
    public static void pickLater() {
        // Busy-waits until the wall clock moves past the current millisecond, which takes at most
        // about one millisecond.
        long picked = System.currentTimeMillis();
        while (System.currentTimeMillis() == picked) Thread.onSpinWait();
    }

    /** The row of the name in the chooser's list (laid out as the window draws it). */
    private static View row(RecyclerView rv, String name) {
        // Only searches attached children, so the named row must be on screen; otherwise this
        // throws.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** The view's place in the window: left, top, right, bottom. */
    private static int[] place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives left and top; the size is added to these. For a view at (0,
        // 100) that is 40 by 40, this returns {0, 100, 40, 140}.
        return new int[]{at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()};
    }

    /** Draws the activity's window as the screen shows it, to target/<name>.png as well. */
    private static Bitmap draw(Activity shown, String name) throws Exception {
        View decor = shown.getWindow().getDecorView();
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
        // Measures and lays out the whole window at exactly the display size before drawing, so
        // the bitmap matches what the screen would show.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        // The PNG is written under target/, relative to the working directory, so the test fails
        // if the file can't be opened.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return drawn;
    }

    /** The colour drawn at the middle of the view. */
    private static int middle(Bitmap drawn, View view) {
        int[] at = place(view);
        // Integer midpoint: for {0, 100, 40, 140} it reads the pixel at (20, 120).
        return drawn.getPixel((at[0] + at[2]) / 2, (at[1] + at[3]) / 2);
    }

    /**
     * Under the start's graphics (NATIVE): the folder screen's 上传文件 -> 内部存储 opens the chooser, whose list fills
     * the screen between the path bar and the confirm bar, each row in one line; two files picked (their boxes drawn
     * ticked) and confirmed with the visible 确定 are uploaded together, and both arrive in the disk.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoFilesPickedOnTheDeviceAreUploadedTogetherIntoTheDisk() throws Exception {
        AppServer app = SharedTestServer.app();
        TestUsers.login(app, "13800000001", "张三");
        // Reading device storage needs this permission before the chooser lists files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        CloudDiskFileActivity disk = CloudDiskFileActivityTest.openDisk(1);
        disk.findViewById(R.id.iv_new_file).performClick();
        // The new-file menu's upload item starts the storage screen for a result; that intent is
        // kept so the result can be routed back later.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_file).performClick();
        Intent pick = shadowOf(disk).getNextStartedActivityForResult().intent;
        CloudDiskSelectStorageActivity select = CloudDiskFileActivityTest.open(CloudDiskSelectStorageActivity.class, pick);
        RecyclerView storages = select.findViewById(R.id.rv_storage);
        CloudDiskMainActivityTest.layout(storages);
        storages.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(select).getNextStartedActivityForResult().intent;
        File root = new File(((StorageInfo) open.getParcelableExtra("storage")).getPath());
        for (String name : new String[]{"plan.txt", "report.txt", "spare.txt"}) {
            Files.write(new File(root, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
        }
        // Three files plus one folder, which is why the waits below expect at least four rows.
        new File(root, "Documents").mkdirs();
        CloudDiskChooseFileActivity chooser = CloudDiskFileActivityTest.open(CloudDiskChooseFileActivity.class, open);
        RecyclerView files = chooser.findViewById(R.id.rv_file);
        FakeCloudServer.idleUntil(() -> files.getAdapter().getItemCount() >= 4);
        draw(chooser, "chooser");
        // into a folder and back: the path bar's arrow stands between the storage and the folder, small beside them
        RecyclerView path = chooser.findViewById(R.id.rv_path);
        row(files, "Documents").performClick();
        FakeCloudServer.idleUntil(() -> path.getAdapter().getItemCount() == 3);
        draw(chooser, "chooser-folder");
        View storage = path.findViewHolderForAdapterPosition(1).itemView;
        View folder = path.findViewHolderForAdapterPosition(2).itemView;
        android.graphics.drawable.Drawable arrow = chooser.getResources().getDrawable(R.drawable.cloud_disk_arrow_right, null);
        // The gap between the storage crumb's right edge and the folder crumb's left edge must fit
        // the arrow's intrinsic width.
        assertTrue("the arrow fits between the names", place(folder)[0] - place(storage)[2] >= arrow.getIntrinsicWidth());
        assertTrue("the arrow is smaller than a name", arrow.getIntrinsicHeight() < ((TextView) folder).getLineHeight());
        storage.performClick();
        FakeCloudServer.idleUntil(() -> files.getAdapter().getItemCount() >= 4);
        // plan.txt and report.txt are checked; spare.txt stays unchecked as the colour reference
        // for an empty box.
        row(files, "plan.txt").performClick();
        row(files, "report.txt").performClick();
        Bitmap drawn = draw(chooser, "chooser-picked");

        int[] list = place(files);
        // The list's top must equal the path bar's bottom, and its bottom must equal the confirm
        // bar's top.
        assertEquals("the list starts under the path bar", place(chooser.findViewById(R.id.rv_path))[3], list[1]);
        assertEquals("the list ends on the confirm bar", place(chooser.findViewById(R.id.choice_layout))[1], list[3]);
        View picked = row(files, "plan.txt");
        int[] logo = place(picked.findViewById(R.id.iv_logo));
        for (int id : new int[]{R.id.cb_check, R.id.tv_name, R.id.tv_desc}) {
            int[] view = place(picked.findViewById(id));
            // A view overlaps the logo vertically when its top is above the logo's bottom and its
            // bottom is below the logo's top.
            assertTrue("a row's views stand in one line", view[1] < logo[3] && view[3] > logo[1]);
        }
        // Compares the centre pixels of an unchecked box and a checked box in the same drawing.
        assertNotEquals("a picked row's box is drawn ticked", middle(drawn, row(files, "spare.txt").findViewById(R.id.cb_check)),
                middle(drawn, picked.findViewById(R.id.cb_check)));
        TextView sure = chooser.findViewById(R.id.sure_btn);
        assertEquals("确定", sure.getText().toString());
        // The button must be shown, tall enough for one line of its text, and end within the drawn
        // height.
        assertTrue("the confirm shows its word", sure.isShown() && sure.getHeight() >= sure.getLineHeight()
                && place(sure)[3] <= drawn.getHeight());

        sure.performClick();
        // The chooser's result goes to the storage screen as the answer to the intent it started,
        // and that screen's result goes to the folder screen as the answer to the upload pick.
        shadowOf(select).receiveResult(open, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(disk).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Uploads finish asynchronously, so this waits until both names appear among the server's
        // stored disk files.
        FakeCloudServer.idleUntil(() -> app.data.byField("diskFiles", "name", "plan.txt") != null
                && app.data.byField("diskFiles", "name", "report.txt") != null);
        assertNotNull("plan.txt arrived", app.data.byField("diskFiles", "name", "plan.txt"));
        assertNotNull("report.txt arrived", app.data.byField("diskFiles", "name", "report.txt"));
    }
}
