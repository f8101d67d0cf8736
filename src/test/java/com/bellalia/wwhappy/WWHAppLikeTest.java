package com.bellalia.wwhappy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.router.RouterDispatch;
import com.bellalia.router.simpleImpl.Event;
import com.bellalia.wwhappy.ui.WWHappyWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An app://weeksHappy link reaches the quiz module, which opens the activity's welcome page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WWHAppLikeTest {

    @Test
    public void weeksHappyLinkOpensTheWelcomePage() {
        // true means a registered handler took the event.
        assertTrue(RouterDispatch.onEventDispatch(Event.URL, "app://weeksHappy?id=w1"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WWHappyWelcomeActivity.class.getName(), started.getComponent().getClassName());
        // The id query value w1 arrives as the wwhappy_id extra.
        assertEquals("w1", started.getStringExtra("wwhappy_id"));
        // Started from the application context rather than an activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK on the intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
