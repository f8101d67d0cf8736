/*
 * Robolectric test of the satisfaction dialog against the shared app server. It opens the dialog
 * as the meeting screen would and waits for the problem tags to load. It then gives a thumbs down
 * with the first tag and a comment, and checks the evaluation the server stores for meeting "m9",
 * along with the dialog closing.
 */
package com.bellalia.agoravideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.R;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import me.kaede.tagview.TagView;
import server.AppServer;

/** The satisfaction dialog after a meeting, on the app's server stand-in: its problem tags and the rating it sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class SatisfactionOnServerTest {

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 10 ms between checks, and
     * fails with "timed out" if the condition never holds.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void aThumbsDownWithAProblemTagIsStored() throws Exception {
        AppServer server = SharedTestServer.app();
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        JSONObject me = TestUsers.login(server, "13900000002", "李医生");
        // as the meeting screen opens it when the user leaves (VMeetingSatisfyDialogActivity.openUi)
        VMeetingSatisfyDialogActivity.openUi(RuntimeEnvironment.getApplication(), "m9", false, "s1");
        // openUi only records the start intent under Robolectric. The intent is read back and the
        // activity is built from it, so the extras are exactly what openUi set.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VMeetingSatisfyDialogActivity act = org.robolectric.Robolectric.buildActivity(VMeetingSatisfyDialogActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TagView tags = dialog.findViewById(R.id.v_video_tags);
        // The tags arrive from the server, so the test waits until the tag view holds three
        // children before touching any of them.
        await(() -> tags.getChildCount() == 3);

        dialog.findViewById(R.id.iv_down).performClick();
        // After a thumbs down, the commit button stays disabled until a problem tag is chosen.
        assertFalse("nothing chosen yet", dialog.findViewById(R.id.btn_commit).isEnabled());
        assertEquals("画面卡顿", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        ((EditText) dialog.findViewById(R.id.et_extra)).setText("第二位发言人的画面一直卡");
        dialog.findViewById(R.id.btn_commit).performClick();
        // Submission is asynchronous, so the test waits for the server to store an evaluation for
        // "m9" before reading it.
        await(() -> server.data.first("meetingEvaluations", e -> e.getString("meetingId").equals("m9")) != null);
        JSONObject stored = server.data.first("meetingEvaluations", e -> e.getString("meetingId").equals("m9"));
        assertEquals(me.getIntValue("userId"), stored.getIntValue("userId"));
        // The stored thumbs down carries replyEvaluate 1, the user's id, the typed comment and the
        // chosen tag's id "av1".
        assertEquals(1, stored.getIntValue("replyEvaluate"));
        assertEquals("第二位发言人的画面一直卡", stored.getString("content"));
        assertEquals("av1", stored.getJSONArray("tagList").getJSONObject(0).getString("id"));
        assertTrue(act.isFinishing());
    }
}
