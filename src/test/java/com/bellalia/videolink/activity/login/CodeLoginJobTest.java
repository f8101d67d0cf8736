/*
 * Runs login flows against the shared AppServer the way a user drives the login screens. The code
 * the server issues is read with Users.codeOf and typed in, and each next screen is built from the
 * intent the previous one started. askCode and logIn split the phone flow so that a test can act
 * between asking for a code and using it, for example by typing a wrong one. The server is shared
 * across tests while setUp clears the app's stored user, so each test starts logged out. Beyond
 * the new user's naming and second login, the tests cover the password form, the WeChat refusal,
 * e-mail login, a seeded doctor, a token the server has replaced, and an avatar served back at its
 * URL.
 */
package com.bellalia.videolink.activity.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.me.SetUserNameActivity;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.utils.UserComment;
import com.bellalia.yiyaorencommon.YyrTestServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Users;

/**
 * Code login on the app's server stand-in, as a user does it on the login screen: the code the server sends
 * (and prints) is typed in; a new user names itself and picks an industry; a second login keeps the name.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginJobTest {
    /**
     * The phone most tests log in with; several assertions look up the server's user by it.
     */
    private static final String PHONE = "13900000018";
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        // The server is shared, so tests see each other's data; clearing the app's stored user is
        // what gives each test a logged-out start.
        app = SharedTestServer.app();
        UserComment.clearUserInfo();
    }

    /** Opens the login screen as the splash does, types the phone, asks for the code; returns the screen. */
    private LoginActivity askCode() {
        // Reset so that the wait below cannot be met by a sent-hint toast left from earlier.
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ((CheckBox) login.findViewById(R.id.agree_ch)).setChecked(true);
        ((EditText) login.findViewById(com.chinamediportal.videolink.R.id.et_phont_number)).setText(PHONE);
        // The terms box is ticked and the phone typed before the code is asked for.
        login.findViewById(com.chinamediportal.videolink.R.id.tv_get_code).performClick();
        String sent = RuntimeEnvironment.getApplication().getString(R.string.verification_code_sent_hint);
        // Waits for both the sent toast and a code stored on the server, so callers can read the
        // code at once.
        YyrTestServer.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()) && Users.codeOf(app, PHONE) != null);
        return login;
    }

    /**
     * Types the code, taps login and waits until some screen is started; peek leaves that intent
     * queued, so the get below returns it.
     */
    private static Intent logIn(LoginActivity login, String code) {
        ((EditText) login.findViewById(com.chinamediportal.videolink.R.id.et_code)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        YyrTestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void newUserNamesItselfAndKeepsTheNameAtTheNextLogin() {
        // A first login sends the user to ImproveInformationActivity, and the server holds the
        // user under the UNNAMED placeholder.
        Intent next = logIn(askCode(), Users.codeOf(app, PHONE));
        assertEquals(ImproveInformationActivity.class.getName(), next.getComponent().getClassName());
        JSONObject user = app.data.byField("users", "telephone", PHONE);
        assertEquals(Users.UNNAMED, user.getString("name"));
        // The app keeps the same access token the server stored for the user.
        assertEquals(user.getString("accessToken"), DcUserDB.getToken());

        ImproveInformationActivity improve = Robolectric.buildActivity(ImproveInformationActivity.class, next).setup().get();
        ((EditText) improve.findViewById(R.id.et_nickname)).setText("钱医生");
        improve.findViewById(R.id.tv_choose_profession).performClick();
        Intent choose = shadowOf(improve).getNextStartedActivity();
        ChooseProfessionActivity profession = Robolectric.buildActivity(ChooseProfessionActivity.class, choose).setup().get();
        RecyclerView list = profession.findViewById(R.id.rv_profession);
        // Waits for more than one row because row 1 is the one picked.
        YyrTestServer.await(() -> list.getAdapter().getItemCount() > 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Picks the second industry in the server's list, which the industry check below names.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        profession.findViewById(R.id.tv_ok).performClick();
        YyrTestServer.await(profession::isFinishing);
        Intent main = shadowOf(profession).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("firstTimeUser", false));
        // The server's record now holds the chosen nickname and industry.
        assertEquals("钱医生", user.getString("name"));
        assertEquals("医药企业", user.getString("industry"));

        // the app is installed anew: the same phone logs the same user in, by its name, to the main screen
        UserComment.clearUserInfo();
        // After clearing local info the same phone logs in again and goes straight to
        // MainActivity, since the server already knows the name.
        Intent again = logIn(askCode(), Users.codeOf(app, PHONE));
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("钱医生", DcUserDB.getUser(LoginResult.UserBean.class).getName());
        assertEquals(user.getString("userId"), DcUserDB.getUserId());
        // Exactly one user with this telephone shows that the second login reused the user and did
        // not create another.
        assertEquals(1, app.data.find("users", u -> PHONE.equals(u.getString("telephone"))).size());
    }

    /** The art of the title bar's back control, as drawn at its size. */
    private static ImageView backArt(Activity screen) {
        // Copies the left compound drawable of tv_back into a separate ImageView sized to the
        // drawable's intrinsic width and height, so showsWords looks at the art alone and not at
        // the whole text view.
        ImageView back = new ImageView(screen);
        back.setImageDrawable(((TextView) screen.findViewById(R.id.tv_back)).getCompoundDrawables()[0]);
        back.layout(0, 0, back.getDrawable().getIntrinsicWidth(), back.getDrawable().getIntrinsicHeight());
        return back;
    }

    /** Lays the screen out on a phone's screen. */
    private static void laidOut(Activity screen) {
        // Views keep zero size until measured and laid out, so the screen is fitted exactly to
        // 1080 by 1920 before anything drawn is checked.
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    @Test
    public void theLoginScreensOtherWays_passwordForm_weChatRefused_eMailCodeLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        // the login holds its own form only (not the yiyaoren login's back and fields); its other ways show their word
        assertNull(login.findViewById(R.id.back_btn));
        // Each showsWords check in this test comes after such a layout.
        laidOut(login);
        assertTrue(showsWords(login.findViewById(R.id.iv_wx)) && showsWords(login.findViewById(R.id.iv_email)));
        // its title bar's back area (a tap closes the login) shows the shared 返回 art, as the other title bars do
        assertTrue(showsWords(backArt(login)));
        ((CheckBox) login.findViewById(R.id.agree_ch)).setChecked(true);
        // Switching to password login shows the password field and removes the code field.
        login.findViewById(R.id.tv_use_pwd_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_pwd).getVisibility());
        assertEquals(View.GONE, login.findViewById(com.chinamediportal.videolink.R.id.et_code).getVisibility());
        // WeChat is a sign-in service that is not rebuilt (no WeChat here): the tap ends in the app's refusal
        login.findViewById(R.id.iv_wx).performClick();
        // With WeChat not installed the app shows a dialog rather than starting any sign-in.
        assertEquals("微信登陆之前，请先安装微信客户端。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.bellalia.common.R.id.content)).getText().toString());
        // Dismissed before the e-mail login is tried.
        ShadowDialog.getLatestDialog().dismiss();

        // A separate address keeps this e-mail user apart from the phone user.
        String email = "qian@example.com";
        login.findViewById(R.id.iv_email).performClick();
        // The e-mail icon starts EmailLoginActivity, which is built from that intent.
        EmailLoginActivity byEmail = Robolectric.buildActivity(EmailLoginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) byEmail.findViewById(com.chinamediportal.videolink.R.id.et_phont_number)).setText(email);
        // the back control shows 返回 beside the screen's name, the address's clear button its word
        laidOut(byEmail);
        assertTrue(showsWords(backArt(byEmail)) && showsWords(byEmail.findViewById(com.chinamediportal.videolink.R.id.iv_claer_number)));
        byEmail.findViewById(com.chinamediportal.videolink.R.id.tv_get_code).performClick();
        // The server stores e-mail codes so that codeOf finds them by address, just as it does by
        // phone.
        YyrTestServer.await(() -> Users.codeOf(app, email) != null);
        ((EditText) byEmail.findViewById(com.chinamediportal.videolink.R.id.et_code)).setText(Users.codeOf(app, email));
        byEmail.findViewById(R.id.tv_login).performClick();
        YyrTestServer.await(() -> shadowOf(byEmail).peekNextStartedActivity() != null);
        // A new e-mail account also goes to ImproveInformationActivity, and the stored token is
        // the one the server gave the user found by emailAddress.
        assertEquals(ImproveInformationActivity.class.getName(), shadowOf(byEmail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.data.byField("users", "emailAddress", email).getString("accessToken"), DcUserDB.getToken());
    }

    @Test
    public void aSeedDoctorSignsInByCodeAsTheDoctorToTheMainScreen() {
        // The test expects the server to already hold this number as a named doctor, so the login
        // leads straight to the main screen.
        String doctor = "13900000011";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ((CheckBox) login.findViewById(R.id.agree_ch)).setChecked(true);
        ((EditText) login.findViewById(com.chinamediportal.videolink.R.id.et_phont_number)).setText(doctor);
        login.findViewById(com.chinamediportal.videolink.R.id.tv_get_code).performClick();
        // askCode is not used because it is bound to PHONE and also waits for the toast.
        YyrTestServer.await(() -> Users.codeOf(app, doctor) != null);
        Intent main = logIn(login, Users.codeOf(app, doctor));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        JSONObject user = app.data.byField("users", "telephone", doctor);
        assertEquals("张伟", user.getString("name"));
        // The doctor details show both on the server's record and on the user the app stored.
        assertNotNull(user.getJSONObject("doctor"));
        assertEquals("张伟", DcUserDB.getUser(LoginResult.UserBean.class).getName());
        assertNotNull(DcUserDB.getUser(LoginResult.UserBean.class).getDoctor());
        // Building MainActivity from the started intent checks that the main screen sets up for a
        // doctor without throwing.
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void aWrongCodeShowsTheServersErrorAndLogsNobodyIn() {
        LoginActivity login = askCode();
        String code = Users.codeOf(app, PHONE);
        ((EditText) login.findViewById(com.chinamediportal.videolink.R.id.et_code))
                .setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        login.findViewById(R.id.tv_login).performClick();
        // The server's error text reaches the user as a toast.
        YyrTestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login starts no screen and leaves no user on the server.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(app.data.byField("users", "telephone", PHONE));
        // the right code still works after a wrong one
        assertNotNull(logIn(login, code));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsTheAppOut() {
        // TestUsers.login stores a token in the app. Signing up the same phone again makes the
        // server issue a new token, so the app's token is no longer known.
        TestUsers.login(app, PHONE, "钱医生");
        Users.signUp(app, PHONE, "钱医生"); // a login elsewhere issues a new token
        Activity rename = Robolectric.buildActivity(SetUserNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetUserNameActivity.class).putExtra("name", "钱医生"))
                .setup().get();
        ((EditText) rename.findViewById(R.id.et_name)).setText("孙医生");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3)); // the app logs out at most once in 2 s
        // The rename goes out with the stale token, and the wait below needs the app to clear its
        // token when the server refuses it.
        rename.findViewById(R.id.tv_next).performClick();
        YyrTestServer.await(() -> DcUserDB.getToken() == null || DcUserDB.getToken().isEmpty());
        assertTrue(DcUserDB.getToken() == null || DcUserDB.getToken().isEmpty());
        List<String> started = new ArrayList<>();
        // Drains every intent started through the application, so the login screen is found
        // whatever else was started before it.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(LoginActivity.class.getName()));
        // The server still has the old name, so the rename never took effect.
        assertEquals("钱医生", app.data.byField("users", "telephone", PHONE).getString("name"));
    }

    @Test
    public void anAvatarIsUploadedToTheServerAndServedBackAtItsUrl() throws Exception {
        // The user starts with the placeholder name, as a new account does before its profile is
        // finished.
        TestUsers.login(app, PHONE, Users.UNNAMED);
        File picture = File.createTempFile("avatar", ".jpg");
        // Known bytes let the file served back be compared byte for byte.
        byte[] bytes = "a picture's bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);
        Intent fromImprove = new Intent(RuntimeEnvironment.getApplication(), ChooseProfessionActivity.class)
                .putExtra("nickname", "钱医生").putExtra("headIconPath", picture.getPath());
        ChooseProfessionActivity profession = Robolectric.buildActivity(ChooseProfessionActivity.class, fromImprove)
                .setup().get();
        // Skipping the industry choice still sends the profile with the avatar; the screen
        // finishing marks the save done.
        profession.findViewById(R.id.tv_jump_over).performClick();
        YyrTestServer.await(profession::isFinishing);
        JSONObject user = app.data.byField("users", "telephone", PHONE);
        // headPicFileName holds a full URL, since the test opens it directly.
        String url = user.getString("headPicFileName");
        assertNotNull(url);
        assertEquals(url, DcUserDB.getUser(LoginResult.UserBean.class).getHeadPicFileName());
        // The served content must equal exactly the bytes that were uploaded.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
