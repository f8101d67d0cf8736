package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorencommon.YiYaoRenUser;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Searching teams, as the colleague tab opens it: the typed key asks the server, a found team opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class YyrSearchTeamActivityTest {

    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        YiYaoRenUser me = new YiYaoRenUser();
        me.userId = "me1";
        me.name = "王医生";
        me.loginInfo = new YiYaoRenUser.Login();
        me.loginInfo.access_token = "tok";
        me.save(123456L);
        server = new YyrTestServer().answer("/company/team/queryTeamByPage",
                "{\"pageData\":[{\"id\":\"T1\",\"name\":\"心内科团队\"},{\"id\":\"T2\",\"name\":\"心外科团队\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void aSearchedTeamOpensItsPage() {
        YyrSearchTeamActivity screen = Robolectric.buildActivity(YyrSearchTeamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YyrSearchTeamActivity.class)).setup().get();
        EditText search = screen.findViewById(R.id.et_search);
        search.setText("心");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        YyrTestServer.await(() -> rows(list) != null && rows(list).getCount() == 2);
        String sent = server.request("/company/team/queryTeamByPage");
        assertTrue(sent, sent.contains("\"searchKey\":\"心\""));
        assertEquals("心外科团队", ((TeamHomePageResponse) rows(list).getItem(1)).teamName);

        list.performItemClick(list, list.getHeaderViewsCount() + 1, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(YyrPlDepartmentDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("T2", ((TeamHomePageResponse) page.getSerializableExtra("pageInfo")).id);
    }
}
