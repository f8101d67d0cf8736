package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.AppConfig;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import server.AppServer;

/**
 * The profile, opened from the "me" tab: the stored name and number, then the department, job and e-mail
 * the server gives; the name row opens the name editor with the name, the QR row the QR card.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUserInfoActivityTest {
    private YyrTestServer server;
    private ActivityController<SetUserInfoActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() {
        // the screen registers on the shared EventBus until it is destroyed
        controller.destroy();
        server.stop();
    }

    @Test
    public void profileShowsStoredAndServerDetails() {
        server.answer("/base-org/user/query/userId/1001", "{\"emailAddress\":\"zhang@example.org\",\"orgInfo\":"
                + "[{\"orgName\":\"仁心医院\",\"deptId\":\"d-1\",\"deptName\":\"内科\",\"position\":\"主任\"}]}");
        controller = Robolectric.buildActivity(SetUserInfoActivity.class).setup();
        SetUserInfoActivity profile = controller.get();
        assertEquals("张医生", ((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("13800138000", ((TextView) profile.findViewById(R.id.tv_phone)).getText().toString());
        TextView dept = profile.findViewById(R.id.tv_dept_name);
        YyrTestServer.await(() -> "内科".contentEquals(dept.getText()));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.fl_dept).getVisibility());
        assertEquals("主任", ((TextView) profile.findViewById(R.id.tv_job_title)).getText().toString());
        assertEquals("zhang@example.org", ((TextView) profile.findViewById(R.id.tv_email)).getText().toString());

        profile.findViewById(R.id.fl_user_name).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(SetUserNameActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("张医生", edit.getStringExtra("name"));
        profile.findViewById(R.id.iv_qr_code).performClick();
        assertEquals(MeQrCodeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * On the server stand-in: the avatar row picks a picture, has it cropped, uploads the crop to the server's storage
     * and makes it the user's avatar on the server and in the app.
     */
    @Test
    public void aPickedAndCroppedPictureBecomesTheAvatar() throws Exception {
        AppServer app = SharedTestServer.app();
        Application application = RuntimeEnvironment.getApplication();
        // as initSDK sets the IM up (its context, the server address the upload token is asked at)
        ImSdk.getInstance().initSdk(application, "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        JSONObject me = TestUsers.login(app, "13900001150", "张医生");
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(SetUserInfoActivity.class).setup();
        SetUserInfoActivity profile = controller.get();
        profile.findViewById(R.id.fl_head_icon).performClick();
        YyrTestServer.await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        File picked = new File(application.getExternalFilesDir(null), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("allPath", new String[]{picked.getPath()}));

        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop screen writes the cropped picture where it was asked to
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        Files.write(cropped.toPath(), new byte[]{9, 8, 7});
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        YyrTestServer.await(() -> me.getString("headPicFileName") != null
                && me.getString("headPicFileName").equals(DcUserDB.getUser(LoginResult.UserBean.class).getHeadPicFileName()));
        String avatar = me.getString("headPicFileName");
        assertEquals(avatar, DcUserDB.getUser(LoginResult.UserBean.class).getHeadPicFileName());
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(new byte[]{9, 8, 7}, in.readAllBytes());
        }
    }
}
