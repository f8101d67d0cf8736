/*
 * Opens IMMessageActivity through its generated route from a bare AppCompatActivity and checks the
 * conversation list it builds from the local IM database. On the first opening nothing is stored
 * and the empty layout shows; a ChatGroupPo then saved through ChatGroupDao appears as the only
 * row on a second opening, with the empty layout gone. setUp initialises the SDK with a fixed
 * signed-in user and the image loader the rows need; tearDown closes the databases.
 */
package com.bellalia.yiyaorenim.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.bellalia.yiyaorenim.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The message screen the circle opens through its route: the user's conversations, or the empty hint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class IMMessageActivityTest {

    @Before
    public void setUp() {
        // Closing before initSdk makes the SDK open its store again for this test.
        ImDbHelper.closeAll();
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().initUser("tok", "u1", "王医生", "王医生", "", false);
        // the app sets the image loader up at start (VideoLinkApplication); this test runs on the base application
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
    }

    @After
    public void tearDown() {
        ImDbHelper.closeAll();
    }

    /**
     * Starts the screen the way the circle does, then builds it from the queued intent, because
     * Robolectric records started activities without creating them.
     */
    private static IMMessageActivity openFromTheCircle() {
        AppCompatActivity circle = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        YiyaorenIMapiPaths.IMMessageActivity.create().start(circle);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IMMessageActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<IMMessageActivity> controller = Robolectric.buildActivity(IMMessageActivity.class, started).setup();
        return controller.get();
    }

    @Test
    public void conversationsAreListedAndTheEmptyHintShowsWithoutThem() {
        IMMessageActivity empty = openFromTheCircle();
        ListView sessions = empty.findViewById(R.id.hsvSession);
        // The list fills asynchronously; waiting on the empty layout keeps the count check from
        // running before loading ends.
        YyrTestServer.await(() -> empty.findViewById(R.id.layout_msg_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_msg_empty).getVisibility());
        assertEquals(0, sessions.getAdapter().getCount());

        ChatGroupPo po = new ChatGroupPo();
        po.groupId = "g1";
        po.name = "心内科群";
        po.lastMsgContent = "明天查房";
        po.updateStamp = System.currentTimeMillis();
        // The group is saved before the screen is opened again, and the new screen reads it while
        // it loads.
        new ChatGroupDao().saveGroup(po);

        IMMessageActivity screen = openFromTheCircle();
        ListView list = screen.findViewById(R.id.hsvSession);
        YyrTestServer.await(() -> list.getAdapter().getCount() == 1);
        // getView with no recycled view inflates a fresh row, so its texts can be read without
        // laying the list out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("心内科群", ((TextView) row.findViewById(com.bellalia.imsdk.R.id.tv_session_name)).getText().toString());
        assertEquals("明天查房", ((TextView) row.findViewById(com.bellalia.imsdk.R.id.tv_session_content)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_msg_empty).getVisibility());
    }
}
