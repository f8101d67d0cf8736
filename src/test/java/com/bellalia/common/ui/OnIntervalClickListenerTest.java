/*
 * Checks that OnIntervalClickListener drops clicks that arrive within its interval of the last
 * accepted one. The subclass's onIntervalClick runs once for a double tap and runs again once the
 * interval has passed.
 */
package com.bellalia.common.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A double tap on a debounced button starts its job once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnIntervalClickListenerTest {

    @Test
    public void clicksInsideTheIntervalAreDropped() {
        // A one-element array lets the anonymous listener count clicks, because a captured local
        // must be effectively final.
        final int[] count = {0};
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new OnIntervalClickListener(500) {
            @Override
            public void onIntervalClick(View v) {
                count[0]++;
            }
        });
        button.performClick();
        button.performClick();
        assertEquals(1, count[0]);
        // Waiting the full 500 ms interval lets the third click through, so a gap equal to the
        // interval is accepted.
        SystemClock.sleep(500);
        button.performClick();
        assertEquals(2, count[0]);
    }
}
