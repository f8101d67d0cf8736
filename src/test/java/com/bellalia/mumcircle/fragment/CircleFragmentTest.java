/*
 * Drives the circle fragment through Robolectric against the shared app server. setUp readies the
 * image loader and the IM SDK, and tearDown pauses IM polling and closes the IM databases. The
 * main test signs up two users, logs a third in, shows the fragment in a bare AppCompatActivity
 * and checks the empty state. It then creates a group through the IM route, resumes polling until
 * the group reaches ChatGroupDao, and pauses and resumes the host so the list reloads, before
 * checking the intent the title button starts. A second test only checks that a visibility hint
 * given before the view exists does not throw.
 */
package com.bellalia.mumcircle.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import server.AppServer;
import server.Users;

/**
 * On the server stand-in: the circle's session list (a route-only fragment, shown by its own show()) lists a
 * group chat the user made with two others, and its title button opens the colleague picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CircleFragmentTest {
    /**
     * Server handle passed to Users.signUp and TestUsers.login so the accounts exist on it.
     */
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
        // Closes IM databases an earlier test left open before the SDK is set up again.
        ImDbHelper.closeAll();
        // ImageLoader is a process-wide singleton, so it is initialised only when no earlier test
        // has done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        // as VideoLinkApplication's initSDK does
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        // Aims the SDK at AppConfig's current address and websocket URL after initSdk has set its
        // paths.
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
    }

    @After
    public void tearDown() {
        // Stops the polling this test starts with onResume, then closes the databases it filled.
        ImPolling.getInstance().onPause();
        ImDbHelper.closeAll();
    }

    @Test
    public void aGroupChatOfTheUserIsListed_andTheTitleButtonOpensTheColleaguePicker() {
        // The two other group members; their userId fields are the member list given to
        // createGroup below.
        JSONObject li = Users.signUp(app, "13800000002", "李四");
        JSONObject wang = Users.signUp(app, "13800000003", "王五");
        // The logged-in user is the one whose sessions the fragment lists and who creates the
        // group.
        TestUsers.login(app, "13800000001", "张三");
        // A plain host activity taken through setup() (create, start, resume), since the fragment
        // is attached only through its own show().
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        CircleFragment fragment = new CircleFragment();
        fragment.show(host.get());
        // Idles until show() has led to the fragment's view being made; finding views before that
        // would fail.
        FakeCloudServer.idleUntil(() -> fragment.getView() != null);
        View view = fragment.requireView();
        ListView sessions = view.findViewById(R.id.hsvSession);
        assertEquals("圈子", ((TextView) view.findViewById(R.id.tv_high_bar_title)).getText().toString());
        // With no group yet the adapter is empty and the empty-state layout is visible.
        assertEquals(0, sessions.getAdapter().getCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_msg_empty).getVisibility());

        // a group chat made on the server; the list is refreshed when the screen comes back
        String[] gid = new String[1];
        // The one-slot array lets the anonymous callback hand the new group id back to the test;
        // the member ids and "8" are passed as given.
        YiyaorenIMapiPaths.IImServices.navigation().createGroup(Arrays.asList(li.getString("userId"), wang.getString("userId")), "8",
                new ImCallBack.ImCreteGroup() {
                    @Override
                    public void onSuccess(String groupId, String groupName) {
                        // Only onSuccess fills the slot; after onFail it stays null, so the wait
                        // below never sees it set.
                        gid[0] = groupId;
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
        // Waits until the server's answer has reached the callback.
        FakeCloudServer.idleUntil(() -> gid[0] != null);
        // Polling is what the next wait relies on to bring the group into the local ChatGroupDao.
        ImPolling.getInstance().onResume();
        FakeCloudServer.idleUntil(() -> new ChatGroupDao().queryForId(gid[0]) != null);
        // The list reloads only when the screen comes back, so the host is cycled through pause
        // and resume.
        host.pause().resume();
        FakeCloudServer.idleUntil(() -> sessions.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, since the ListView has had no layout pass
        // and so has no child rows.
        View row = sessions.getAdapter().getView(0, null, sessions);
        // The row's name must equal the name stored locally for the group, whatever name the
        // server chose.
        assertEquals(new ChatGroupDao().queryForId(gid[0]).name,
                ((TextView) row.findViewById(com.bellalia.imsdk.R.id.tv_session_name)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.layout_msg_empty).getVisibility());

        // The title bar's right icon starts the colleague picker for a result on the host
        // activity.
        view.findViewById(R.id.tv_right_icon_1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host.get()).getNextStartedActivityForResult();
        // The request code, target class and result_code extra are checked exactly as the picker
        // is started with them.
        assertEquals(1004, pick.requestCode);
        assertEquals(ChoicePeopleInCompanyActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("colleague", pick.intent.getStringExtra("result_code"));
    }

    /**
     * Passes if no exception is thrown when the hint arrives before onCreateView has run.
     */
    @Test
    public void aPagerMayMarkItVisibleBeforeItsViewIsMade() {
        // as a FragmentPagerAdapter does for the page it is about to add
        new CircleFragment().setUserVisibleHint(true);
    }
}
