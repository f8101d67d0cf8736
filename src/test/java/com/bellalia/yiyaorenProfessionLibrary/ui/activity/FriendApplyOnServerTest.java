/*
 * Runs the friend-request flow end to end against the shared test server, switching the signed-in
 * user with TestUsers.login between steps. Screens are reached through the generated router paths.
 * A route is started from a throwaway activity, next() takes the resulting intent off the
 * application's queue, and open() checks its target class and builds that activity from it. Server
 * effects are read back from the data tables shellApplies and friends, and each asynchronous step
 * is awaited by polling. The search test then lays out and walks the view tree to check what is
 * actually shown.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * Friend requests on the server stand-in: two users greet a third, who sees both on the new-friends list and agrees
 * to both, one by one; 我的好友 then lists the two by name; the same-trade search lists the others, by phone
 * too, and a number that is not 11 digits is not searched: the screen's one field shows the empty tip in the list's place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class FriendApplyOnServerTest {

    /**
     * Set from SharedTestServer.app() before each test. greet and the assertions read its tables.
     */
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
        // agreeing opens a chat with the new friend: the IM asks the same server
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
    }

    /**
     * Fails at once if the pending intent targets another screen. It then builds and resumes that
     * screen from the same intent, so the extras reach it.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Takes the next pending start off the application's queue, or returns null when there is
     * none.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The signed-in user greets the user through the route that the contact page uses. */
    private void greet(JSONObject to, String words) {
        // The count is taken before sending, so the wait below can tell that this greeting was
        // stored and not an earlier one.
        int before = app.data.table("shellApplies").size();
        // A bare activity plays the contact page that starts the route.
        Activity contact = Robolectric.buildActivity(Activity.class).setup().get();
        YiyaorenProfessionLibraryapiPaths.SAYHELLO_ADDFRIEND.create().setUserId(to.getString("userId")).start(contact);
        YyrPlSayHelloActivity hello = open(YyrPlSayHelloActivity.class, next());
        ((EditText) hello.findViewById(R.id.request_edit)).setText(words);
        // The top-left control sends the request with the text typed just before.
        hello.findViewById(R.id.top_left_txt).performClick();
        // Returns only once the server holds one more apply row than before.
        YyrTestServer.await(() -> app.data.table("shellApplies").size() > before);
    }

    /**
     * A RecyclerView has no view holders until it is measured and laid out, so the list gets a
     * 1080x1920 frame first. Without that, findViewHolderForAdapterPosition returns null and
     * itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether the screen's back control, laid out on a phone's screen and drawn, shows its word. */
    static boolean backShowsItsWord(Activity screen) {
        // The decor view is measured and laid out on a 1080x1920 frame, so the back control has a
        // real size before its word is checked.
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View back = screen.findViewById(R.id.back_step_btn);
        // isShown requires the control and every ancestor to be visible. The word check is done by
        // CreatHappyActivityTest.showsWords.
        return back.isShown() && com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(back);
    }

    @Test
    public void theRequestsReachTheListWhereOneIsAgreedTo() {
        // The recipient's record is kept for its userId. Each later login switches the signed-in
        // user, so each greeting comes from the user logged in just before it.
        JSONObject wang = TestUsers.login(app, "13800000011", "王药师");
        TestUsers.login(app, "13800000012", "李药师");
        greet(wang, "我是李药师");
        TestUsers.login(app, "13800000013", "张药师");
        greet(wang, "我是张药师");

        // Back as the recipient, to see both requests.
        TestUsers.login(app, "13800000011", "王药师");
        YiyaorenProfessionLibraryapiPaths.YyrPlAllInviteToFriendActivity.create().start(Robolectric.buildActivity(Activity.class).setup().get());
        YyrPlAllInviteToFriendActivity screen = open(YyrPlAllInviteToFriendActivity.class, next());
        assertTrue(backShowsItsWord(screen));
        RecyclerView list = screen.findViewById(R.id.yyr_pl_allinvitelist);
        // Both requests must have arrived before any row is read.
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 2);
        // the latest first
        assertEquals("张药师", screen.list.get(0).name);
        // The earlier request, with its greeting, is therefore at index 1.
        assertEquals("我是李药师", screen.list.get(1).verifyMsg);
        // The agree control of the earlier request is visible while that request is pending.
        TextView agree = row(list, 1).findViewById(R.id.tv_add_friend);
        assertEquals(View.VISIBLE, agree.getVisibility());
        agree.performClick();
        // The success toast marks the agree call as done.
        YyrTestServer.await(() -> screen.getString(R.string.yyr_pl_add_friend_success).equals(ShadowToast.getTextOfLatestToast()));
        // One agreement leaves two friend rows of type 17, and the second agreement brings the
        // count to four.
        assertEquals(2, app.data.find("friends", f -> f.getIntValue("friendType") == 17).size());
        // The agreed request is updated in place in the screen's list, with status "2".
        assertEquals("2", screen.list.get(1).status);

        // Index 0 is the later request.
        row(list, 0).findViewById(R.id.tv_add_friend).performClick();
        YyrTestServer.await(() -> app.data.find("friends", f -> f.getIntValue("friendType") == 17).size() == 4);
        // 我的好友, as a new-friend notice opens it (route PROFESSION_SELECT_COLLEAGUE)
        YiyaorenProfessionLibraryapiPaths.PROFESSION_SELECT_COLLEAGUE.create().setNotshowcircle(1001).setNotshowselecth(1000)
                .setTodetail(1).setTitle("我的好友").start(Robolectric.buildActivity(Activity.class).setup().get());
        YyrPlSelectFriendOrTeamActivivity friends = open(YyrPlSelectFriendOrTeamActivivity.class, next());
        // The friends screen uses a pull-to-refresh list, so rows are read from its inner
        // ListView.
        ListView shown = ((PullToRefreshListView) friends.findViewById(R.id.listview)).getRefreshableView();
        List<String> names = new ArrayList<>();
        YyrTestServer.await(() -> {
            names.clear();
            // A list with headers wraps its adapter, so the wrapped adapter is read and only
            // person rows are counted.
            ListAdapter rows = shown.getAdapter() instanceof HeaderViewListAdapter
                    ? ((HeaderViewListAdapter) shown.getAdapter()).getWrappedAdapter() : shown.getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                if (rows.getItem(i) instanceof YyrPlBasePersonData) names.add(((YyrPlBasePersonData) rows.getItem(i)).name);
            }
            // The names are rebuilt on every poll, so a partial load leaves no stale entries.
            return names.size() == 2;
        });
        assertEquals("[李药师, 张药师]", names.toString());
        // 我的好友 has its back control (the bottom bar that held it is hidden here): its word, and it leaves the list
        assertTrue(backShowsItsWord(friends));
        friends.findViewById(R.id.back_step_btn).performClick();
        assertTrue(friends.isFinishing());
    }

    /**
     * Native graphics mode makes Robolectric really render. The PNG written and the window
     * positions compared below depend on that.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSameTradeSearchListsOthersByPhoneAndChecksTheNumber() throws Exception {
        TestUsers.login(app, "13800000012", "李药师");
        TestUsers.login(app, "13800000013", "张药师");
        // The searcher logs in last, so the two others exist and the search is made as this user.
        TestUsers.login(app, "13800000011", "王药师");
        YyrPlSearchAddSameTradeActivity search = Robolectric.buildActivity(YyrPlSearchAddSameTradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YyrPlSearchAddSameTradeActivity.class)).setup().get();
        EditText key = search.findViewById(R.id.find_doctor_editText);

        // An empty field is searched as it is and lists the two others but not the searcher.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        YyrTestServer.await(() -> search.peopleListSearch.size() == 2);
        assertEquals("李药师", search.peopleListSearch.get(0).name);
        assertEquals("张药师", search.peopleListSearch.get(1).name);

        // An 11-digit number finds that one user by phone.
        key.setText("13800000013");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        YyrTestServer.await(() -> search.peopleListSearch.size() == 1);
        YyrPlBasePersonData found = search.peopleListSearch.get(0);
        assertEquals("张药师", found.name);
        // The user found is not yet a friend of the searcher.
        assertTrue(!found.isFriend);

        // not 11 digits: no search, the list is emptied
        key.setText("1380000");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Checked without waiting, because the rejected number clears the list right away.
        assertEquals(0, search.peopleListSearch.size());

        // drawn, the screen has one field, the focused phone field, and the empty tip below it in the list's place
        YyrPlSelectPeopleByPhoneNumActivityTest.drawTo(search, "target/yyr-search-phone.png");
        List<View> fields = new ArrayList<>();
        // A depth-first walk of the whole view tree from the decor view, which collects each shown
        // EditText.
        java.util.ArrayDeque<View> left = new java.util.ArrayDeque<>(java.util.Collections.singleton(search.getWindow().getDecorView()));
        while (!left.isEmpty()) {
            View v = left.pop();
            if (v instanceof EditText && v.isShown()) fields.add(v);
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) left.push(((android.view.ViewGroup) v).getChildAt(i));
        }
        // Exactly one shown field, and it is the search field itself.
        assertEquals(java.util.Collections.singletonList(key), fields);
        assertTrue(key.isFocused());
        TextView tip = search.findViewById(R.id.yyr_pl_tv_empty);
        assertTrue(tip.isShown());
        // The tip names the rejected number through the format string.
        assertEquals(search.getString(R.string.yyr_pl_nosearch_result, "1380000"), tip.getText().toString());
        int[] at = new int[2], list = new int[2];
        search.emptyView.getLocationInWindow(at);
        search.findViewById(R.id.receiveview_sametrade).getLocationInWindow(list);
        // The top of the tip is at or below the top of the list container in window coordinates,
        // so the tip sits where the list would be.
        assertTrue(at[1] >= list[1]);
    }
}
