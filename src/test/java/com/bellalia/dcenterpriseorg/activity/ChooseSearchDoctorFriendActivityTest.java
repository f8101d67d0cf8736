package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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

/** Job: searching the doctor friends by name, opened from the chooser's search bar; a tapped doctor is returned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ChooseSearchDoctorFriendActivityTest {

    @Test
    public void searchedDoctorIsReturnedOnTap() throws Exception {
        DcUser user = new DcUser();
        user.commonUser.userId = "me";
        user.commonUser.token = "t";
        DcUserDB.getUserHandle().edit(1L).resetUser(user).commit();
        YyrTestServer server = new YyrTestServer().answer("/health/user/friends/search",
                "[{\"userId\":12,\"name\":\"李医生\",\"headPicFileName\":\"p12.png\",\"hospital\":\"人民医院\",\"title\":\"主治医师\",\"departments\":\"骨科\"}]");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseSearchDoctorFriendActivity.Companion.openActivity(host, 9527);
        ChooseSearchDoctorFriendActivity search = Robolectric.buildActivity(ChooseSearchDoctorFriendActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        box.setText(" 李 ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = ((PullToRefreshRecyclerView) search.findViewById(R.id.rv_doctor)).getRefreshableView();
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(server.request("/health/user/friends/search").contains("keyword=%E6%9D%8E"));

        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>)
                shadowOf(search).getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals("12", result.get(0).get("userId"));
        assertEquals("李医生", result.get(0).get("name"));
        assertEquals("doctor", result.get(0).get("type"));
        server.stop();
    }
}
