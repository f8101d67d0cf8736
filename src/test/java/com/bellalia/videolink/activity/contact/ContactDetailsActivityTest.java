package com.bellalia.videolink.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * A contact's details on the server stand-in: someone who is not a friend yet can be asked once; the screen then
 * shows the request as sent, and the server keeps it for the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsActivityTest {
    @Test
    public void aNonFriendIsAskedOnce() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject qian = server.Users.signUp(app, "13900000041", "钱医生");
        TestUsers.login(app, "13900000042", "张医生");
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), ContactDetailsActivity.class)
                .putExtra("userId", qian.getIntValue("userId"));
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, fromList).setup().get();
        TextView name = details.findViewById(R.id.tv_user_name);
        YyrTestServer.await(() -> "钱医生".contentEquals(name.getText()));
        TextView operating = details.findViewById(R.id.tv_operating);
        assertEquals(details.getString(R.string.add_friend), operating.getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.iv_call).getVisibility());

        details.findViewById(R.id.fl_operating).performClick();
        YyrTestServer.await(() -> details.getString(R.string.requested).contentEquals(operating.getText()));
        assertEquals(1, app.data.find("shellApplies", a -> a.getIntValue("toId") == qian.getIntValue("userId")).size());
        assertFalse(details.findViewById(R.id.fl_operating).isEnabled());
    }

    /** On the server stand-in: a friend is deleted from the details' menu, on both sides. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFriendIsDeletedOnBothSides() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject qian = server.Users.signUp(app, "13900000043", "钱医生");
        JSONObject me = TestUsers.login(app, "13900000044", "张医生");
        // friends from an agreed request
        for (JSONObject[] p : new JSONObject[][]{{me, qian}, {qian, me}}) {
            app.data.table("friends").add(JSONObject.parseObject("{\"userId\":" + p[0].get("userId") + ",\"friendId\":"
                    + p[1].get("userId") + ",\"friendType\":17}"));
        }
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), ContactDetailsActivity.class)
                .putExtra("userId", qian.getIntValue("userId"));
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, fromList).setup().get();
        // the answer makes the friend's screen: 发消息 and the menu (the call button shows from the start)
        TextView operating = details.findViewById(R.id.tv_operating);
        YyrTestServer.await(() -> details.getString(R.string.send_message).contentEquals(operating.getText()));
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_call).getVisibility());
        // laid out, the call button shows its word (视频)
        View decor = details.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        assertTrue(com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(details.findViewById(R.id.iv_call)));
        details.findViewById(R.id.tv_next).performClick();
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_simple);
        NewContactActivityTest.row(menu, 0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_1).performClick();
        YyrTestServer.await(() -> details.getString(R.string.add_friend).contentEquals(operating.getText()));
        assertEquals(details.getString(R.string.add_friend), operating.getText().toString());
        assertTrue(app.data.table("friends").isEmpty());
    }
}
