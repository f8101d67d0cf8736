package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

/** Job: the doctor-friend chooser, opened as the meeting invite does (several, preselected), returns the picked doctors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ChooseDoctorFriendActivityTest {

    @Test
    public void preselectedAndTickedDoctorsAreReturned() throws Exception {
        DcUser user = new DcUser();
        user.commonUser.userId = "me";
        user.commonUser.token = "t";
        DcUserDB.getUserHandle().edit(1L).resetUser(user).commit();
        YyrTestServer server = new YyrTestServer().answer("/health/user/common/friends", "{\"pageData\":["
                + "{\"userId\":11,\"name\":\"张医生\",\"doctor\":{\"hospital\":\"协和医院\",\"title\":\"主任医师\",\"departments\":\"心内科\"}},"
                + "{\"userId\":12,\"name\":\"李医生\",\"doctor\":{\"hospital\":\"人民医院\",\"title\":\"主治医师\",\"departments\":\"骨科\"}}]}");
        HashMap<String, String> chosen = new HashMap<>();
        chosen.put("id", "11");
        chosen.put("userId", "11");
        chosen.put("name", "张医生");
        ArrayList<HashMap<String, String>> chooseList = new ArrayList<>();
        chooseList.add(chosen);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseDoctorFriendActivity.Companion.openActivity(host, 3, true, false, chooseList);
        ChooseDoctorFriendActivity chooser = Robolectric.buildActivity(ChooseDoctorFriendActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) chooser.findViewById(R.id.rv_doctor)).getRefreshableView();
        TextView ok = chooser.findViewById(R.id.tv_ok);
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 2);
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
        assertEquals("11", result.get(0).get("userId"));
        assertEquals("12", result.get(1).get("userId"));
        assertEquals("人民医院", result.get(1).get("hospital"));
        assertEquals("doctor", result.get(1).get("type"));
        server.stop();
    }
}
