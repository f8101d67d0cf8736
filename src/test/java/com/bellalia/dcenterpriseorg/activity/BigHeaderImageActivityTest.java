/*
 * Starts BigHeaderImageActivity with an avatar URL in HEAD_URL, checks the image view's layout
 * params against the display width, then sends one touch. The assertions read only layout params
 * and the finishing state, so the image never has to load.
 */
package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcenterpriseorg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job: the contact card's avatar opens full width and square; a touch closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class BigHeaderImageActivityTest {

    @Test
    public void showsASquareAvatarAndClosesOnTouch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigHeaderImageActivity.class)
                .putExtra(BigHeaderImageActivity.HEAD_URL, "http://127.0.0.1:9/head.png");
        BigHeaderImageActivity activity = Robolectric.buildActivity(BigHeaderImageActivity.class, intent).setup().get();

        View image = activity.findViewById(R.id.heardView);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Width and height both equal the screen width in pixels, which makes the view full width
        // and square.
        assertEquals(screenWidth, image.getLayoutParams().width);
        assertEquals(screenWidth, image.getLayoutParams().height);
        // Checked before the touch, so the finish seen afterwards comes from the touch.
        assertFalse(activity.isFinishing());

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10), with no ACTION_UP after it, is enough to finish the
        // activity.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.isFinishing());
    }
}
