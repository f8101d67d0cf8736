/*
 * Tests the teacher's recording length setting, from launch through choosing a value on the wheel
 * dialog. The label starts from the stored value. After index 2 is chosen and confirmed, both the
 * label and the stored preference read 180 s.
 */
package com.bellalia.microschool.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.widget.wheel.WheelView;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;
import com.bellalia.microschool.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The teacher's recording length setting, opened from the lecture hall. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WXTTeacherSettingActivityTest {

    @Test
    public void chosenLengthIsShownAndKept() {
        MicroSchoolTestServer.initModule();
        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        WXTTeacherSettingActivity.launch(hall);
        WXTTeacherSettingActivity setting = Robolectric.buildActivity(WXTTeacherSettingActivity.class,
                shadowOf(hall).getNextStartedActivity()).setup().get();
        TextView length = setting.findViewById(R.id.tv_current_config_length);
        // The label shows the stored length followed by 秒, whatever that value is at launch.
        assertEquals(SPUtils.getTeacherLengthConfig(setting) + "秒", length.getText().toString());

        setting.findViewById(R.id.config_container).performClick();
        // Clicking the container opens the wheel dialog, taken as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.wheel_length);
        // Wheel index 2 is the entry that the assertions below expect to be 180.
        wheel.setCurrentItem(2);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("180秒", length.getText().toString());
        // The choice is written back to the preferences, not only to the label.
        assertEquals(180, SPUtils.getTeacherLengthConfig(setting));
    }
}
