package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.chinamediportal.videolink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import server.AppServer;
import server.Users;

/**
 * On the server stand-in: changing the phone number (a Kotlin screen with synthetic views), opened from the phone
 * details: the number is checked, the server sends a code to it; a wrong code is refused, the right one moves the
 * user to the new number on the server and in the app. The screen shows only its own controls of the layout it shares
 * with the yiyaoren binding, and 确定 stays on screen once 清除 shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    private static final int ID_PHONE = com.chinamediportal.videolink.R.id.et_phont_number;
    private static final int ID_CODE = com.chinamediportal.videolink.R.id.et_code;
    private static final int ID_GET_CODE = com.chinamediportal.videolink.R.id.tv_get_code;
    private static final int ID_BIND = com.chinamediportal.videolink.R.id.tv_bind;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void newNumberIsVerifiedAndStored() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13900001110", "张医生");
        Intent fromDetails = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("isUpdate", true);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, fromDetails).setup().get();
        EditText phone = bind.findViewById(ID_PHONE);
        EditText code = bind.findViewById(ID_CODE);
        // the number's 清除 shows only once a number is typed, as the code shows it
        View clear = bind.findViewById(com.chinamediportal.videolink.R.id.iv_claer_number);
        assertFalse(bind.findViewById(ID_GET_CODE).isEnabled() || clear.isShown());
        for (int other : new int[]{R.id.agreement_cb, R.id.back_btn, R.id.get_code_tx, R.id.get_voice_code, R.id.login_btn, R.id.password_edit}) {
            assertFalse("the yiyaoren binding's control", bind.findViewById(other).isShown());
        }
        phone.setText("1234567"); // too short for the area's +86
        assertFalse(bind.findViewById(ID_GET_CODE).isEnabled());
        phone.setText("13900001111");
        assertTrue(bind.findViewById(ID_GET_CODE).isEnabled() && clear.isShown());
        Rect seen = new Rect();
        assertTrue("确定 wholly on screen", onScreen(bind, ID_BIND, seen) && seen.height() == bind.findViewById(ID_BIND).getHeight());

        bind.findViewById(ID_GET_CODE).performClick();
        YyrTestServer.await(() -> bind.getSmsId() != null && Users.codeOf(app, "13900001111") != null);
        String sent = Users.codeOf(app, "13900001111");

        code.setText("123");
        assertFalse(bind.findViewById(ID_BIND).isEnabled());
        code.setText(String.format("%04d", (Integer.parseInt(sent) + 1) % 10000));
        ShadowToast.reset();
        bind.findViewById(ID_BIND).performClick();
        YyrTestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(bind.isFinishing());
        assertEquals("13900001110", me.getString("telephone"));

        code.setText(sent);
        bind.findViewById(ID_BIND).performClick();
        YyrTestServer.await(bind::isFinishing);
        assertEquals("13900001111", me.getString("telephone"));
        assertEquals("13900001111", DcUserDB.getUser(com.bellalia.videolink.entity.LoginResult.UserBean.class).getTelephone());
    }

    /** Lays the window out, draws it to target/<id's name>.png and tells whether the view shows, within seen. */
    public static boolean onScreen(Activity screen, int id, Rect seen) throws Exception {
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        View decor = screen.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        try (FileOutputStream out = new FileOutputStream("target/" + screen.getResources().getResourceEntryName(id) + ".png")) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return screen.findViewById(id).getGlobalVisibleRect(seen);
    }
}
