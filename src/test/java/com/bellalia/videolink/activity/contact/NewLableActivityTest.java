package com.bellalia.videolink.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bellalia.videolink.R;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.alibaba.fastjson.JSONObject;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.OtherDevice;

/**
 * A new label group on the server stand-in, opened from the label list: it needs a name and at least one contact
 * picked in the contact picker, which lists the user's friends; then it is stored with the picked friends, and the
 * label list shows it with its member count.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLableActivityTest {
    @Test
    public void labelNeedsNameAndContactsThenIsListed() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject li = server.Users.signUp(app, "13900000361", "李医生");
        JSONObject zhao = server.Users.signUp(app, "13900000362", "赵护士");
        JSONObject me = TestUsers.login(app, "13900000363", "张医生");
        for (JSONObject friend : new JSONObject[]{li, zhao}) { // each agreed to the user's friend request
            OtherDevice.post(me, "health/user/friend/apply", "{\"friendId\":" + friend.getString("userId") + "}");
            JSONObject apply = app.data.first("shellApplies", a -> a.getIntValue("fromId") == me.getIntValue("userId") && a.getIntValue("toId") == friend.getIntValue("userId"));
            OtherDevice.post(friend, "health/user/deal/friendApply", "{\"id\":\"" + apply.getString("id") + "\",\"status\":2}");
        }
        LabelGroupActivity groups = Robolectric.buildActivity(LabelGroupActivity.class).setup().get();
        groups.findViewById(R.id.tv_new_lable).performClick();
        Intent open = shadowOf(groups).getNextStartedActivity();
        assertEquals(NewLableActivity.class.getName(), open.getComponent().getClassName());
        NewLableActivity label = Robolectric.buildActivity(NewLableActivity.class, open).setup().get();

        label.findViewById(R.id.tv_next).performClick();
        assertEquals(label.getString(R.string.please_enter_a_tag_name), ShadowToast.getTextOfLatestToast());
        ((EditText) label.findViewById(R.id.et_lable)).setText("心内科");
        label.findViewById(R.id.tv_next).performClick();
        assertEquals(label.getString(R.string.please_select_a_contact), ShadowToast.getTextOfLatestToast());
        assertTrue(app.data.table("shellTags").isEmpty());

        label.findViewById(R.id.tv_choose_contact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(label).getNextStartedActivityForResult();
        assertEquals(LableConteactActivity.class.getName(), pick.intent.getComponent().getClassName());
        LableConteactActivity picker = Robolectric.buildActivity(LableConteactActivity.class, pick.intent).setup().get();
        RecyclerView friends = picker.findViewById(com.chinamediportal.videolink.R.id.rv_conteact);
        YyrTestServer.await(() -> friends.getAdapter().getItemCount() == 2);
        // laid out: the empty picked strip is one bar high, each row holds its box, head and name side by side
        View decor = picker.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        assertTrue(picker.findViewById(R.id.rv_icon).getHeight() < 1920 / 8);
        for (int i = 1; i >= 0; i--) { // the last picked first in the strip
            View row = friends.getChildAt(i);
            assertEquals(shownText(row), ((TextView) row.findViewById(R.id.tv_name)).getText() + "|");
            assertTrue(row.findViewById(R.id.cb_check).getBottom() > row.findViewById(R.id.tv_name).getTop());
            row.performClick();
        }
        picker.findViewById(com.bellalia.commonshare.R.id.tv_ok).performClick();
        shadowOf(label).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        label.findViewById(R.id.tv_next).performClick();
        YyrTestServer.await(() -> label.isFinishing() && label.getString(R.string.created_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(label.getString(R.string.created_successfully), ShadowToast.getTextOfLatestToast());
        RecyclerView list = groups.findViewById(R.id.rv_lable);
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 1);
        View row = NewContactActivityTest.row(list, 0).itemView;
        TextView name = row.findViewById(R.id.tv_lable);
        assertEquals(groups.getString(R.string.labe_count, "心内科", 2), name.getText().toString());
        // the row shows the label and its members, no other words; the list's "new" button has its word
        assertEquals(name.getText() + "|李医生、赵护士|", shownText(row));
        assertEquals("新建标签", ((TextView) groups.findViewById(R.id.tv_new_lable1)).getText().toString());
    }

    /** The texts of the shown text views under the view, each followed by "|". */
    private static String shownText(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
