package com.bellalia.microschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.ui.WXTMainActivity;
import com.bellalia.router.RouterDispatch;
import com.bellalia.router.simpleImpl.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** "app://microschool" reaches the module BellaLiaApplication starts, through RouterDispatch, and opens the course feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class MicroSchoolAppLikeTest {

    @Test
    public void urlWithDepartmentsOpensTheFeedAndWithoutThemShowsAnError() {
        Application app = RuntimeEnvironment.getApplication();

        ArrayList<String> depts = new ArrayList<>(Arrays.asList("d1", "d2"));
        // The departments ride along as the event's extra argument and come back unchanged as the
        // "homeList" extra of the started intent.
        assertTrue(RouterDispatch.onEventDispatch(Event.URL, "app://microschool", depts));
        // getNextStartedActivity removes the intent it returns, so the null check further down
        // sees only what the second dispatch starts.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WXTMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(depts, started.getStringArrayListExtra("homeList"));
        // The start is recorded on the application, a non-activity context, and Android needs
        // FLAG_ACTIVITY_NEW_TASK for such starts; the mask tests only that bit among any others
        // set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Dispatch reports true here too, so the missing start and the toast, not the return
        // value, tell the two cases apart.
        assertTrue(RouterDispatch.onEventDispatch(Event.URL, "app://microschool"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }
}
