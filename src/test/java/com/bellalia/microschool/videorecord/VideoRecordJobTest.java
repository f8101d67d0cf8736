/*
 * Tests the video recording round trip. ERecordBuilder starts VideoRecordActivity for a result
 * with its settings as extras. A file is written and passed to broadcastFile, then submit is
 * clicked. IntentUtil.parserCustomTakedVideo turns the returned intent back into the same file, or
 * into null when the file does not exist.
 */
package com.bellalia.microschool.videorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;
import com.bellalia.microschool.ui.VideoRecordActivity;
import com.bellalia.microschool.videorecord.builder.ERecordBuilder;
import com.bellalia.microschool.videorecord.impl.RecordPreOnClickListener;
import com.bellalia.microschool.videorecord.utils.IntentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The classroom's video recording (ClassRoomActivity.videoRecord): the builder opens the recorder,
 * the recorder hands back the file's uri and IntentUtil turns it back into the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class VideoRecordJobTest {

    @Before
    public void setUp() throws Exception {
        // Clears the remembered file-provider roots so each test sees the recorder's own set-up.
        MicroSchoolTestServer.forgetFileProviderRoots();
    }

    @Test
    public void recordedFileComesBackToTheClassroom() throws Exception {
        Activity classroom = Robolectric.buildActivity(Activity.class).setup().get();
        // The videos folder under external storage, passed to both the builder and the pre-click
        // check.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/x/microschool/videos");
        // Minimum time 2, limit 300, 480p, light and ratio hidden. The listener is passed as a
        // class, and the folder is the save path.
        new ERecordBuilder(classroom).setRecordMinTime(2).setLimitTime(300)
                .setQuality(ERecordBuilder.RecordQuality.QUALITY_480P).setShowLight(false)
                .setShowRatio(false).setPreOnClickListener(RecordPreOnClickListener.class).startRecord(dir.getAbsolutePath());

        ShadowActivity.IntentForResult started = shadowOf(classroom).getNextStartedActivityForResult();
        // The result must come back under the builder's request code for the classroom to handle
        // it.
        assertEquals(ERecordBuilder.getRequestCode(), started.requestCode);
        assertEquals(VideoRecordActivity.class.getName(), started.intent.getComponent().getClassName());
        // The limit of 300 set on the builder travels as the time-limit extra.
        assertEquals(300, started.intent.getIntExtra(VideoRecordActivity.EXTRA_TIME_LIMIT, 0));

        VideoRecordActivity recorder = Robolectric.buildActivity(VideoRecordActivity.class, started.intent).setup().get();
        // The pre-click check must pass for this folder before a recording is taken.
        assertTrue(new RecordPreOnClickListener().onPreClick(recorder, dir.getAbsolutePath()));
        // A three-byte file gives the recorder a real file to hand back.
        File video = new File(dir, "VID_1.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Passes the file to the recorder with a duration of 3000.
        recorder.broadcastFile(video, false, true, 3000);
        recorder.findViewById(R.id.submit_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent data = shadowOf(recorder).getResultIntent();
        assertNotNull(data.getData());
        File back = IntentUtil.parserCustomTakedVideo(classroom, data, false);
        // Canonical paths are compared, so different spellings of the same file still match.
        assertEquals(video.getCanonicalPath(), back.getCanonicalPath());
    }

    @Test
    public void submitWithoutRecordingGivesNoFile() {
        Activity classroom = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with a plain intent and none of the builder's extras, and no recording is made.
        VideoRecordActivity recorder = Robolectric.buildActivity(VideoRecordActivity.class,
                new Intent(classroom, VideoRecordActivity.class)).setup().get();
        // A path that does not exist, with duration 0.
        recorder.broadcastFile(new File("/nonexistent/v.mp4"), false, true, 0);
        recorder.findViewById(R.id.submit_btn).performClick();
        Intent data = shadowOf(recorder).getResultIntent();
        // Parsing the result of a submit without a real file yields null.
        assertNull(IntentUtil.parserCustomTakedVideo(classroom, data, true));
    }
}
