package com.bellalia.microschool;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.common.TestUsers;
import com.bellalia.microschool.ui.WXTMainActivity;
import com.bellalia.router.RouterDispatch;
import com.bellalia.router.simpleImpl.Event;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import server.AppServer;

/**
 * Test helper: the micro-school as a user reaches it on the app's server stand-in. A user signs in as the login
 * screen signs one in, the app runs its start for the module (what the agreed Splash runs in initSDK), and the
 * host opens the course feed through the router ("app://microschool" with the user's departments).
 */
public final class SchoolStart {
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED = new ArrayList<>();

    private SchoolStart() {
    }

    /**
     * Finishes and destroys the screens this helper opened, newest first, as a user leaving them does, so that none
     * keeps polling the server (the classroom asks every 30 s) after its test, nor loads into a destroyed screen (the
     * classroom's danmu thread may post its last comment after the room is gone; the room skips it once finishing).
     */
    public static void closeAll() {
        com.bellalia.common.SharedTestServer.settle();
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).get().finish();
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen that finished itself may refuse a lifecycle step
            }
        }
        OPENED.clear();
        // a room that refused a lifecycle step above kept the IM's notify socket open, with its user's token
        com.bellalia.imsdk.net.ImPolling.getInstance().toggleWsAssist(false);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // the system starts a screen that its manifest holds upright so, however the phone is held
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (intent.resolveActivityInfo(app.getPackageManager(), 0).screenOrientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && app.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+port");
        }
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        OPENED.add(controller);
        return controller.setup().get();
    }

    /**
     * Signs the user in and runs what the app's start (VideoLinkApplication.initSDK, once the Splash agreement is
     * given) runs for the module.
     */
    public static void signIn(AppServer server, String phone, String name) {
        TestUsers.login(server, phone, name);
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.bellalia.common.utils.JumpHelper.init(new com.bellalia.videolink.utils.VideoMethodDispath());
        MicroSchool.init(app, new com.bellalia.microschool.app.AppWXTEntry(app), new com.bellalia.microschool.app.AppLocalContactModel());
        // the module's database helper is made once a process: make it for this test's app
        try {
            java.lang.reflect.Field helper = com.bellalia.microschool.data.model.DBDaoFactory.class.getDeclaredField("dbDaoFactory");
            helper.setAccessible(true);
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.j256.ormlite.dao.DaoManager.clearCache();
    }

    /** The course feed, opened by the router as the host opens it, for the departments given. */
    public static WXTMainActivity openFeed(String... deptIds) {
        RouterDispatch.onEventDispatch(Event.URL, "app://microschool", new ArrayList<>(Arrays.asList(deptIds)));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open(WXTMainActivity.class, intent);
    }

    /** Builds the screen that `from` started last (its intent as sent) and brings it up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return open(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The phone turned: the device takes the qualifiers' configuration, the open screen is told and each of the app's
     * windows (the screen's, a dialog's) is resized, all its views measured anew, as the system does.
     */
    public static void turn(Activity screen, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        for (org.robolectric.android.controller.ActivityController<?> controller : OPENED) {
            if (controller.get() == screen) controller.configurationChange();
        }
        for (android.view.View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(window.getViewRootImpl())).callDispatchResized();
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Hands the result that `child` finished with back to `parent`, as the system does. */
    public static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The dialog shown last. */
    public static android.app.Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view under root that shows the text (the first one found). */
    public static void tap(android.view.View root, String text) {
        android.view.View found = find(root, text);
        assertNotNull("nothing shows " + text, found);
        found.performClick();
    }

    /** The view under v that shows the text (the first one found), or null. */
    public static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The row at the adapter position of the list, laid out on a phone-sized screen. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        layout(list);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Lays the list out on a phone-sized screen, so that its rows are bound. */
    public static android.view.View layout(android.view.View list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
