/*
 * Drives the team search screen end to end against the local test server set up in setUp, which
 * answers the team query with two teams. The typed key is submitted through the keyboard's search
 * action, the test waits for the list to fill, and it then checks the request body, the second
 * row's team and the laid-out icons. Clicking that row must start the department detail screen
 * carrying the clicked team.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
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
        // Only the team query gets this answer; any other path the screen calls gets the server's
        // default body with resultCode 1 and null data.
        server = new YyrTestServer().answer("/company/team/queryTeamByPage",
                "{\"pageData\":[{\"id\":\"T1\",\"name\":\"心内科团队\"},{\"id\":\"T2\",\"name\":\"心外科团队\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The pull-to-refresh list may wrap its data adapter with header views, so the wrapped adapter
     * is returned to keep counts and item positions free of headers; before the screen sets an
     * adapter this returns null.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aSearchedTeamOpensItsPage() {
        YyrSearchTeamActivity screen = Robolectric.buildActivity(YyrSearchTeamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YyrSearchTeamActivity.class)).setup().get();
        EditText search = screen.findViewById(R.id.et_search);
        search.requestFocus();
        search.setText("心");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        // The rows arrive only after the HTTP answer is handled, so await keeps idling the main
        // looper until both teams are in the adapter, giving up after 10 seconds.
        YyrTestServer.await(() -> rows(list) != null && rows(list).getCount() == 2);
        String sent = server.request("/company/team/queryTeamByPage");
        // The recorded request reads "path?query body", so the key is looked for in the JSON body;
        // the whole text is the failure message.
        assertTrue(sent, sent.contains("\"searchKey\":\"心\""));
        // Row 1 is the second team of the answer, the one clicked below.
        assertEquals("心外科团队", ((TeamHomePageResponse) rows(list).getItem(1)).teamName);
        // laid out on a phone's screen: the back, the field's clear and a found team's row end show their word
        View decor = screen.getWindow().getDecorView();
        // Exact 1080 by 1920 specs give the views real sizes before their icons are checked.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        assertTrue(showsWords(screen.findViewById(R.id.back_step_btn)));
        ImageView clear = new ImageView(screen);
        // Index 2 of the compound drawables (left, top, right, bottom) is the right-hand one; a
        // drawable is not a view, so it is shown in a throwaway ImageView laid out at its
        // intrinsic size.
        clear.setImageDrawable(search.getCompoundDrawables()[2]);
        clear.layout(0, 0, clear.getDrawable().getIntrinsicWidth(), clear.getDrawable().getIntrinsicHeight());
        assertTrue(showsWords(clear));
        View row = rows(list).getView(1, null, list);
        // An unspecified height lets the row take its natural height, which layout then uses.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        assertTrue(showsWords(row.findViewById(R.id.iv_arrow2)));

        // Item click positions count header views, so header count plus one is the second team;
        // the id passed is 0.
        list.performItemClick(list, list.getHeaderViewsCount() + 1, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(YyrPlDepartmentDetailActivity.class.getName(), page.getComponent().getClassName());
        // The started intent carries the clicked row object under "pageInfo", so its id must be
        // T2.
        assertEquals("T2", ((TeamHomePageResponse) page.getSerializableExtra("pageInfo")).id);
    }
}
