package com.bellalia.yiyaoren.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.yiyaoren.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The WeChat sign-up's phone binding (nothing in the app starts it: opened as the host would) shows its own controls of
 * the layout it shares with the shell's phone change, with the user's number, and none of the shell's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class BindPhoneActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsItsOwnControls() throws Exception {
        TestUsers.login(SharedTestServer.app(), "13900001120", "李医生");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        assertTrue(com.bellalia.videolink.activity.me.BindPhoneActivityTest.onScreen(bind, R.id.login_btn, new Rect()));
        assertEquals("13900001120", ((TextView) bind.findViewById(R.id.phone_numer_edit)).getText().toString());
        for (int other : new int[]{R.id.tv_area, R.id.et_phont_number, R.id.et_code, R.id.tv_get_code, R.id.tv_bind}) {
            assertFalse("the shell's control", bind.findViewById(other).isShown());
        }
    }
}
