/*
 * Both tests sign in "王经理" on the shared AppServer and make two seeded doctors his friends through
 * Companies.doctorFriends. The chooser's list therefore comes from real requests, and each test
 * waits with YyrTestServer.await until two rows arrive. The first test opens the chooser directly
 * with one doctor preselected and reads its result intent. The second reaches it from
 * OrderVideoLinkActivity's members row and invite dialog, and checks the extras it is started
 * with. That test sets OrgDataUtils' function list to null before the flow and again in a finally
 * block.
 */
package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcenterpriseorg.Companies;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.videolink.im.AppImUtils;
import com.bellalia.yiyaoren.videomeeting.ui.OrderVideoLinkActivity;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import server.AppServer;

/**
 * Job: the doctor-friend chooser, opened as the meeting invite does (several, one preselected), lists the user's doctor
 * friends from the server stand-in and returns the picked doctors. The meeting's "add members" offers it when the
 * user's company has the doctor-friend function (the company info's function list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ChooseDoctorFriendActivityTest {

    @Test
    public void preselectedAndTickedDoctorsAreReturned() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000001", "王经理");
        Companies.doctorFriends(app, me, "13900000011", "13900000012");
        // The server-side user ids of the two doctors, looked up by phone; the result must carry
        // these.
        String zhang = app.data.byField("users", "telephone", "13900000011").getString("userId");
        String liu = app.data.byField("users", "telephone", "13900000012").getString("userId");
        // The preselected entry holds the doctor's id under both "id" and "userId", with a display
        // name.
        HashMap<String, String> chosen = new HashMap<>();
        chosen.put("id", zhang);
        chosen.put("userId", zhang);
        chosen.put("name", "张伟");
        ArrayList<HashMap<String, String>> chooseList = new ArrayList<>();
        chooseList.add(chosen);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseDoctorFriendActivity.Companion.openActivity(host, 3, true, false, chooseList);
        ChooseDoctorFriendActivity chooser = Robolectric.buildActivity(ChooseDoctorFriendActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) chooser.findViewById(R.id.rv_doctor)).getRefreshableView();
        TextView ok = chooser.findViewById(R.id.tv_ok);
        // The list fills only after the friends request returns; the wait ends when it holds two
        // rows.
        YyrTestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Before any tap, the OK label already counts the preselected doctor: "1".
        assertEquals(chooser.getString(R.string.ok_xx, "1"), ok.getText().toString());

        // Measuring and laying out the RecyclerView creates its child views; without this,
        // getChildAt(1) would have no row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        CheckBox second = list.getChildAt(1).findViewById(R.id.cb_check);
        second.performClick();
        // Ticking the second doctor raises the count on OK to "2".
        assertEquals(chooser.getString(R.string.ok_xx, "2"), ok.getText().toString());

        ok.performClick();
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>)
                shadowOf(chooser).getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        // The preselected doctor comes first and the ticked one second. The ticked entry carries
        // name, hospital and type from the friend list data.
        assertEquals(2, result.size());
        assertEquals(zhang, result.get(0).get("userId"));
        assertEquals(liu, result.get(1).get("userId"));
        assertEquals("刘芳", result.get(1).get("name"));
        assertEquals("协和医院", result.get(1).get("hospital"));
        assertEquals("doctor", result.get(1).get("type"));
    }

    @Test
    public void addingMeetingMembersOffersTheDoctorsOfACompanyWithDoctorFriends() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000001", "王经理");
        Companies.create(app, me, "示例医药");
        Companies.doctorFriends(app, me, "13900000011", "13900000012");
        // Starts the flow with no function list held in OrgDataUtils.
        OrgDataUtils.setFunctionList(null);
        // Sets up IM and points ImSdk at the current server and websocket before the meeting
        // screen opens.
        AppImUtils.initIm();
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        try {
            // the meeting tab's "预约会议" (no extras), then its members row
            OrderVideoLinkActivity order = Robolectric.buildActivity(OrderVideoLinkActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), OrderVideoLinkActivity.class)).setup().get();
            // The members row brings up the invite-type dialog; it may show later, so the next
            // line waits for it.
            order.findViewById(com.bellalia.agoravideo.R.id.layout_add_member).performClick();
            YyrTestServer.await(() -> inviteDialog() != null);
            inviteDialog().findViewById(com.bellalia.videolink.R.id.id_doctor_friend).performClick();
            // Choosing doctor friends starts the chooser for a result from the meeting screen.
            Intent started = shadowOf(order).getNextStartedActivityForResult().intent;
            assertEquals(ChooseDoctorFriendActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getBooleanExtra("multipleChoice", false));
            // The default is true, so this assertion also fails when the extra is missing.
            assertFalse(started.getBooleanExtra("isSearch", true));

            ChooseDoctorFriendActivity chooser = Robolectric.buildActivity(ChooseDoctorFriendActivity.class, started).setup().get();
            RecyclerView list = ((PullToRefreshRecyclerView) chooser.findViewById(R.id.rv_doctor)).getRefreshableView();
            YyrTestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            // Runs even when an assertion fails, so the function list is left as null for the
            // tests that follow.
            OrgDataUtils.setFunctionList(null);
        }
    }

    /** The invite-type dialog (colleagues or doctor friends) when it shows. */
    private static Dialog inviteDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the latest dialog only while it is showing and holds the doctor-friend option;
        // any other dialog counts as not shown yet.
        return d != null && d.isShowing() && d.findViewById(com.bellalia.videolink.R.id.id_doctor_friend) != null ? d : null;
    }
}
