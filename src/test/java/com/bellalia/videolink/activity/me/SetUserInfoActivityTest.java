package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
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
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.utils.UserComment;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleByPhoneNumActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import server.AppServer;

/**
 * The profile, opened from the "me" tab: the stored name and number, then the department, job and e-mail
 * the server gives, each value in its row after its word; a tap on a row's value opens the row's editor (the name's
 * with the name), the QR row the QR card. The phone's details show the number and no word the code does not give
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUserInfoActivityTest {
    private YyrTestServer server;
    private ActivityController<SetUserInfoActivity> controller;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() {
        // the screen registers on the shared EventBus until it is destroyed
        controller.destroy();
        if (main != null) main.destroy();
        server.stop();
    }

    /** Opens the profile as a user does: the 我的 tab, then the user's row. */
    private SetUserInfoActivity openFromMeTab() throws Exception {
        // the meeting tab, the main screen's first, asks for its banners
        server.answer("/meeting/videocomm/app/getHomeConfig", "{\"bannerList\":[]}");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_me).performClick();
        ShadowLooper.idleMainLooper();
        main.get().findViewById(R.id.rl_user_info).performClick();
        controller = Robolectric.buildActivity(SetUserInfoActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        return controller.get();
    }

    /** Where the value shows, inside its row on the screen. */
    private static Rect inRow(SetUserInfoActivity profile, int value, int row) {
        Rect in = new Rect(), of = new Rect();
        assertTrue(profile.findViewById(value).getGlobalVisibleRect(in) && profile.findViewById(row).getGlobalVisibleRect(of));
        assertTrue(profile.getResources().getResourceEntryName(value) + " " + in + " in its row " + of, of.contains(in));
        return in;
    }

    /** A finger's tap on the value, inside its row; returns what the tap opened. */
    private static Intent tapValueInRow(SetUserInfoActivity profile, int value, int row) {
        Rect in = inRow(profile, value, row);
        float x = in.exactCenterX(), y = in.exactCenterY();
        long t = SystemClock.uptimeMillis();
        View window = profile.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        return shadowOf(profile).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void profileShowsStoredAndServerDetails() throws Exception {
        LoginResult.UserBean user = DcUserDB.getUser(LoginResult.UserBean.class);
        user.emailAddress = "zhang@example.org"; // as the login stored it
        UserComment.updateCommonUser(user, "token-1001");
        server.answer("/base-org/user/query/userId/1001", "{\"emailAddress\":\"zhang@example.org\",\"orgInfo\":"
                + "[{\"orgName\":\"仁心医院\",\"deptId\":\"d-1\",\"deptName\":\"内科\",\"position\":\"主任\"}]}");
        SetUserInfoActivity profile = openFromMeTab();
        assertEquals("张医生", ((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("13800138000", ((TextView) profile.findViewById(R.id.tv_phone)).getText().toString());
        TextView dept = profile.findViewById(R.id.tv_dept_name);
        YyrTestServer.await(() -> "内科".contentEquals(dept.getText()));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.fl_dept).getVisibility());
        assertEquals("主任", ((TextView) profile.findViewById(R.id.tv_job_title)).getText().toString());
        assertEquals("zhang@example.org", ((TextView) profile.findViewById(R.id.tv_email)).getText().toString());
        YyrPlSelectPeopleByPhoneNumActivityTest.drawTo(profile, "target/user-info-email.png");

        inRow(profile, R.id.iv_head_icon, R.id.fl_head_icon);
        inRow(profile, R.id.tv_dept_name, R.id.fl_dept);
        inRow(profile, R.id.tv_job_title, R.id.fl_job);
        Intent phone = tapValueInRow(profile, R.id.tv_phone, R.id.fl_phone);
        assertEquals(PhoneDetailsActivity.class.getName(), phone.getComponent().getClassName());
        ActivityController<PhoneDetailsActivity> details = Robolectric.buildActivity(PhoneDetailsActivity.class, phone).setup();
        YyrPlSelectPeopleByPhoneNumActivityTest.drawTo(details.get(), "target/phone-details.png");
        String number = ((TextView) details.get().findViewById(R.id.tv_phone)).getText().toString();
        String desc = ((TextView) details.get().findViewById(R.id.tv_desc)).getText().toString();
        details.destroy(); // it registers on the shared EventBus
        assertEquals("13800138000", number);
        assertEquals("the phone's screen sets no 说明", "", desc);
        assertEquals(EmailDetailsActivity.class.getName(), tapValueInRow(profile, R.id.tv_email, R.id.fl_email).getComponent().getClassName());
        Intent edit = tapValueInRow(profile, R.id.tv_user_name, R.id.fl_user_name);
        assertEquals(SetUserNameActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("张医生", edit.getStringExtra("name"));
        profile.findViewById(R.id.iv_qr_code).performClick();
        assertEquals(MeQrCodeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user with no e-mail and no organisation: 去绑定 in the e-mail row opens the binding; no 科室 or 职称 row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aUserWithoutEmailIsOfferedItsBindingInItsRow() throws Exception {
        server.answer("/base-org/user/query/userId/1001", "{\"orgInfo\":[]}");
        SetUserInfoActivity profile = openFromMeTab();
        // the loading dialog the profile shows while it asks for the organisation closes on the answer
        Dialog loading = ShadowDialog.getLatestDialog();
        YyrTestServer.await(() -> !loading.isShowing());
        YyrPlSelectPeopleByPhoneNumActivityTest.drawTo(profile, "target/user-info-no-email.png");
        assertEquals(profile.getString(R.string.to_bind), ((TextView) profile.findViewById(R.id.tv_email)).getText().toString());
        assertEquals(BindEmailActivity.class.getName(), tapValueInRow(profile, R.id.tv_email, R.id.fl_email).getComponent().getClassName());
        assertEquals(PhoneDetailsActivity.class.getName(), tapValueInRow(profile, R.id.tv_phone, R.id.fl_phone).getComponent().getClassName());
        assertTrue(!profile.findViewById(R.id.fl_dept).isShown() && !profile.findViewById(R.id.fl_job).isShown());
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
