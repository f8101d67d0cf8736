/*
 * Checks that EMSSignSuccessActivity.start launches the page from a host, and that the page built
 * from that same intent finishes when its back button is tapped. It runs under BellaLiaApplication
 * rather than the plain Application, so the page runs inside the real application class.
 */
package com.bellalia.dcAppPlatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bellalia.appalatform.R;
import com.bellalia.common.BellaLiaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job: the meeting sign-in success page opens and its back button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class EMSSignSuccessActivityTest {

    @Test
    public void opensAndBackCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EMSSignSuccessActivity.start(host);
        // The host's shadow records the intent instead of launching it. That intent then builds
        // the page, so the page's extras match what start() set.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(EMSSignSuccessActivity.class.getName(), started.getComponent().getClassName());

        EMSSignSuccessActivity page = Robolectric.buildActivity(EMSSignSuccessActivity.class, started).setup().get();
        View back = page.findViewById(R.id.basicInfoActivity_back_btn);
        assertFalse(page.isFinishing());
        back.performClick();
        assertTrue(page.isFinishing());
    }
}
