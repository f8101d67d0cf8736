/*
 * Builds the full-screen player from an intent carrying a videoUrl. The test checks the player
 * view is shown and that the back button finishes the screen. Playback itself is not asserted.
 */
package com.bellalia.microschool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The full-screen player a pre-recorded video opens (extra videoUrl). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class VideoPlayActivityTest {

    @Test
    public void theVideoIsSetUpAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("videoUrl", "http://127.0.0.1/v_mp4.mp4");
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        NiceVideoPlayer player = screen.findViewById(R.id.nice_video_player);
        // Only the player view's visibility is asserted; whether the video loads or plays is not
        // checked.
        assertEquals(android.view.View.VISIBLE, player.getVisibility());
        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}
