package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job: a colleague's card shows the profile from the server with its action bar; a friend gets chat and no
 * add-friend button; the phone button needs a shared organisation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ContactDetailActivityTest {

    @Test
    public void showsTheColleagueWithItsActions() throws Exception {
        ImSdk.getInstance().context = RuntimeEnvironment.getApplication();
        DcUser user = new DcUser();
        user.commonUser.userId = "me";
        user.commonUser.token = "t";
        DcUserDB.getUserHandle().edit(1L).resetUser(user).commit();
        YyrTestServer server = new YyrTestServer()
                .answer("/base-org/user/query/userId/u1",
                        "{\"userId\":\"u1\",\"name\":\"张三\",\"status\":\"1\",\"telephone\":\"13800000000\"}")
                .answer("/health/user/friend/relation/check", "true");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContactDetailActivity.startContactDetailActivity(host, "u1");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("u1", started.getStringExtra("id"));
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class, started).setup().get();

        TextView name = card.findViewById(R.id.tv_name);
        View addFriend = card.findViewById(R.id.yyr_pl_detailbutton_fridnd);
        YyrTestServer.await(() -> "张三".contentEquals(name.getText()) && addFriend.getVisibility() == View.GONE);
        assertEquals("张三", name.getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.yyr_pl_detailbutton).getVisibility());
        assertEquals(View.GONE, addFriend.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.yyr_pl_detailbutton_im).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.yyr_pl_detailbutton_callphone).getVisibility());
        server.stop();
    }
}
