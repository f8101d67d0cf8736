/*
 * Tests the picture picker in its three modes against a stub media provider. The Pictures provider
 * is registered under the "media" authority and answers every query with two pictures in one
 * bucket. Each test launches PhotoSelectActivity from a bare activity, builds the picker from the
 * recorded intent, and waits for the adapter. It then taps items in a measured list and checks the
 * result extras or the confirm button's state. The last test recreates the picker's visible state
 * through a stop and restart between two picks.
 */
package com.bellalia.microschool.ui.phtotselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Picking pictures for a classroom message (MediaFragment opens the picker in MULTI_NOT_UPLOAD). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class PhotoSelectActivityTest {

    /** The device's pictures: two in one folder. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider ready; it keeps no state.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Two rows are built whatever the uri, selection or sort. A null projection would
            // throw at projection.length.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Row i is filled by column name. For i = 2 it gets path /sdcard/DCIM/p2.jpg, name
            // p2.jpg, size 2000 and bucket b1.
            for (int i = 1; i <= 2; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    if (MediaStore.Images.Media.DATA.equals(column)) {
                        row[c] = "/sdcard/DCIM/p" + i + ".jpg";
                    } else if (MediaStore.Images.Media.DISPLAY_NAME.equals(column)) {
                        row[c] = "p" + i + ".jpg";
                    } else if (MediaStore.Images.Media.SIZE.equals(column)) {
                        row[c] = 1000 * i;
                    } else if (MediaStore.Images.Media.BUCKET_ID.equals(column)) {
                        row[c] = "b1";
                    } else {
                        // Every column not matched above gets 相机, so both rows share one folder
                        // name.
                        row[c] = "相机";
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void chosenPicturesComeBackAsPaths() {
        MicroSchoolTestServer.initModule();
        // "media" is the MediaStore authority, so the picker's image queries reach this provider.
        Robolectric.setupContentProvider(Pictures.class, "media");
        Activity classroom = Robolectric.buildActivity(Activity.class).setup().get();
        // MULTI_NOT_UPLOAD with request code 7; the result must come back as paths rather than an
        // upload.
        PhotoSelectActivity.launch(classroom, null, 7, null, PhotoSelectActivity.SelectType.MULTI_NOT_UPLOAD);
        ShadowActivity.IntentForResult started = shadowOf(classroom).getNextStartedActivityForResult();
        final PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, started.intent).setup().get();
        final RecyclerView list = picker.findViewById(R.id.course_ware_edit_list);
        // Waits for at least the two provided pictures before touching the list.
        MicroSchoolTestServer.await("the pictures", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // Measuring and laying out the list creates view holders; findViewHolderForAdapterPosition
        // gives null for positions not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The last adapter position is one of the pictures, which both share the /sdcard/DCIM/p
        // prefix checked below.
        int last = list.getAdapter().getItemCount() - 1;
        list.findViewHolderForAdapterPosition(last).itemView.performClick();

        picker.findViewById(R.id.course_ware_edit_confirm).performClick();
        assertTrue(picker.isFinishing());
        // The chosen paths come back as one string under RESULT_MULTI_IMAGE.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String paths = shadowOf(picker).getResultIntent().getStringExtra(PhotoSelectActivity.RESULT_MULTI_IMAGE);
        assertTrue(paths, paths.contains("/sdcard/DCIM/p"));
    }

    @Test
    public void confirmWithNoPictureChosenStaysUsable() {
        MicroSchoolTestServer.initModule();
        Robolectric.setupContentProvider(Pictures.class, "media");
        Activity courseWare = Robolectric.buildActivity(Activity.class).setup().get();
        // MULTI mode with course id k1 and request code 8, with nothing tapped before confirm.
        PhotoSelectActivity.launch(courseWare, "k1", 8, null, PhotoSelectActivity.SelectType.MULTI);
        ShadowActivity.IntentForResult started = shadowOf(courseWare).getNextStartedActivityForResult();
        final PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, started.intent).setup().get();
        final RecyclerView list = picker.findViewById(R.id.course_ware_edit_list);
        MicroSchoolTestServer.await("the pictures", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        View confirm = picker.findViewById(R.id.course_ware_edit_confirm);
        confirm.performClick();
        // With no picture chosen, confirm leaves the picker open, and its button stays enabled for
        // a later pick.
        assertFalse(picker.isFinishing());
        assertTrue(confirm.isEnabled());
    }

    @Test
    public void onePictureIsChosenWhenTheListIsLoadedAgainBetweenPicks() {
        MicroSchoolTestServer.initModule();
        Robolectric.setupContentProvider(Pictures.class, "media");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // SINGLE mode, request code 9, where each new pick must replace the last.
        PhotoSelectActivity.launch(screen, null, 9, null, PhotoSelectActivity.SelectType.SINGLE);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The controller is kept so the same activity can be driven through a stop and restart
        // below.
        org.robolectric.android.controller.ActivityController<PhotoSelectActivity> controller =
                Robolectric.buildActivity(PhotoSelectActivity.class, started.intent).setup();
        final PhotoSelectActivity picker = controller.get();
        final RecyclerView list = picker.findViewById(R.id.course_ware_edit_list);
        // Exactly 2 items here, so positions 0 and 1 are the two pictures.
        MicroSchoolTestServer.await("the pictures", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        final LocalImageAdapter adapter = (LocalImageAdapter) list.getAdapter();
        tap(list, 1);
        // Records the first pick's uri to compare with the pick made after the reload.
        String first = adapter.getSelectImageFiles().get(0).getDataUri();

        // left for another app and back: the pictures are loaded again
        final int[] reloaded = {0};
        // onChanged counts full data-set refreshes, which is how the reload is detected.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0]++;
            }
        });
        // Stopping and restarting the activity makes the picker load its pictures again.
        controller.pause().stop().restart().start().resume();
        MicroSchoolTestServer.await("the pictures again", () -> reloaded[0] > 0 && adapter.getItemCount() == 2);
        tap(list, 0);

        // A count of 1 shows the second pick replaced the first instead of adding to it.
        assertEquals("1", ((android.widget.TextView) picker.findViewById(R.id.course_ware_edit_count)).getText().toString());
        // The latest pick is the last entry of the selection, and it must differ from the first
        // pick.
        String second = adapter.getSelectImageFiles().get(adapter.getSelectImageFiles().size() - 1).getDataUri();
        assertFalse(first.equals(second));
        picker.findViewById(R.id.course_ware_edit_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // In SINGLE mode the result is the one path under RESULT_SINGLE_PATH, equal to the second
        // pick.
        assertEquals(second, shadowOf(picker).getResultIntent().getStringExtra(PhotoSelectActivity.RESULT_SINGLE_PATH));
    }

    /** Taps the picture at the position of the laid-out list. */
    private static void tap(RecyclerView list, int position) {
        // Measures and lays out again on every tap, because a reload can drop the view holders a
        // tap needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
