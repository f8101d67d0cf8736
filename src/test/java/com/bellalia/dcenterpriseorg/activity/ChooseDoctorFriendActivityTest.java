package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcenterpriseorg.Companies;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

import server.AppServer;

/**
 * Job: the doctor-friend chooser, opened as the meeting invite does (several, one preselected), lists the user's doctor
 * friends from the server stand-in and returns the picked doctors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ChooseDoctorFriendActivityTest {

    @Test
    public void preselectedAndTickedDoctorsAreReturned() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000001", "王经理");
        Companies.doctorFriends(app, me, "13900000011", "13900000012");
        String zhang = app.data.byField("users", "telephone", "13900000011").getString("userId");
        String liu = app.data.byField("users", "telephone", "13900000012").getString("userId");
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
        YyrTestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(chooser.getString(R.string.ok_xx, "1"), ok.getText().toString());

        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        CheckBox second = list.getChildAt(1).findViewById(R.id.cb_check);
        second.performClick();
        assertEquals(chooser.getString(R.string.ok_xx, "2"), ok.getText().toString());

        ok.performClick();
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>)
                shadowOf(chooser).getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(2, result.size());
        assertEquals(zhang, result.get(0).get("userId"));
        assertEquals(liu, result.get(1).get("userId"));
        assertEquals("刘芳", result.get(1).get("name"));
        assertEquals("协和医院", result.get(1).get("hospital"));
        assertEquals("doctor", result.get(1).get("type"));
    }
}
