package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Job: a name typed into the contact search lists the matching colleagues; a tap opens the card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class SearchContactActivityTest {

    private static CompanyContactListEntity colleague(String userId, String name) {
        CompanyContactListEntity c = new CompanyContactListEntity();
        c.userId = userId;
        c.name = name;
        c.nickName = name;
        c.status = "1";
        c.deptId = "d1";
        c.deptName = "销售部";
        return c;
    }

    @Test
    public void typedNameListsColleaguesAndATapOpensTheCard() throws Exception {
        new YyrTestServer();
        DcUser user = new DcUser();
        user.commonUser.userId = "me";
        user.commonUser.token = "t";
        DcUserDB.getUserHandle().edit(1L).resetUser(user).commit();
        ArrayList<CompanyContactListEntity> contacts = new ArrayList<>();
        contacts.add(colleague("u1", "张三"));
        contacts.add(colleague("u2", "李四"));
        new CompanyContactDao().addAndUpdataCompanyContactLis(contacts, "7");

        SearchContactActivity activity = Robolectric.buildActivity(SearchContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchContactActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        ((ClearEditText) activity.findViewById(R.id.et_search)).setText("张");
        // The list's first row is the pull-to-refresh header: the results start at position 1.
        YyrTestServer.await(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount());

        assertEquals(1, list.getCount() - list.getHeaderViewsCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_group).getVisibility());

        list.performItemClick(row, 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("u1", opened.getStringExtra("id"));
        assertTrue(activity.findViewById(R.id.rl_noresult).getVisibility() != View.VISIBLE);
    }
}
