/*
 * One test walks a friend request between two users on the shared AppServer, switching the user
 * the app acts as with useApp. The class also holds static helpers that other test classes call. 李
 * searches 张 by phone number and applies, which leaves a "shellApplies" row. 张 then sees the
 * request both in the yiyaoren notice list and in NewContactActivity, and approves it there.
 * Afterwards each friends list grows to two rows and the server holds one "friends" row linking
 * the pair.
 */
package com.bellalia.videolink.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.fragment.MainContactFragment;
import com.bellalia.videolink.utils.UserComment;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlAllInviteToFriendActivity;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

/**
 * A friend request on the server stand-in: one user finds the other from the friends tab's add button and asks;
 * the other sees it under the friends tab's "new friends", agrees, and each then lists the other as a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class NewContactActivityTest {
    /**
     * Measures and lays out the list at an exact 1080 by 1920 so RecyclerView binds holders for
     * the positions that fit. A position that is off screen or outside the adapter gives null.
     */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The main screen on its friends tab. */
    static MainActivity contactTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_contact).performClick();
        // Idling the main looper runs the tab switch's posted work, such as the fragment
        // transaction, before the activity is returned.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Takes and removes the next intent started from the given activity, checks it names the
     * expected class, and builds that activity through setup(). If nothing was started the intent
     * is null and getComponent throws a NullPointerException.
     */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static RecyclerView friends(MainActivity main) {
        // The friends tab is found by the fragment tag "contact", so contactTab must have run
        // first.
        MainContactFragment tab = (MainContactFragment) main.getSupportFragmentManager().findFragmentByTag("contact");
        return ((PullToRefreshRecyclerView) tab.getView().findViewById(R.id.rv_friends)).getRefreshableView();
    }

    /** The app signed in as the user, with the token the user already holds. */
    static void useApp(JSONObject user) {
        // The user JSON is parsed back into LoginResult.UserBean so the app can store it as its
        // current user together with the token that user already holds.
        UserComment.updateCommonUser(JSON.parseObject(user.toJSONString(), LoginResult.UserBean.class), user.getString("accessToken"));
    }

    @Test
    public void askedFriendAgreesAndBothListEachOther() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject zhang = server.Users.signUp(app, "13800000001", "张医生");
        // each keeps the token of its one login, as two phones would
        JSONObject li = TestUsers.login(app, "13800000002", "李医生");

        // 李 finds 张 by phone number from the friends tab's add button, and asks
        MainActivity main = contactTab();
        main.findViewById(R.id.iv_add_friends).performClick();
        AddContactActivity add = next(main, AddContactActivity.class);
        add.findViewById(R.id.tv_search).performClick();
        SearchConteactActivity search = next(add, SearchConteactActivity.class);
        EditText key = search.findViewById(R.id.et_search);
        key.setText("13800000001");
        // onEditorAction with IME_ACTION_SEARCH starts the search the way the keyboard's search
        // key would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = ((PullToRefreshRecyclerView) search.findViewById(R.id.rv_conteact)).getRefreshableView();
        YyrTestServer.await(() -> found.getAdapter().getItemCount() == 1);
        row(found, 0).itemView.findViewById(R.id.tv_apply).performClick();
        YyrTestServer.await(() -> !app.data.table("shellApplies").isEmpty());
        // The apply button loses its click listener only after the server accepts the request and
        // the row is bound again, so this is awaited.
        YyrTestServer.await(() -> !row(found, 0).itemView.findViewById(R.id.tv_apply).hasOnClickListeners());
        assertFalse(row(found, 0).itemView.findViewById(R.id.tv_apply).hasOnClickListeners());

        // 张 sees the request under "new friends" and agrees
        useApp(zhang);
        // the yiyaoren 新的好友 (a new-friend notice opens it): the request sent no words, and none show under the name
        YiyaorenProfessionLibraryapiPaths.YyrPlAllInviteToFriendActivity.create().start(RuntimeEnvironment.getApplication());
        // The router starts the notice screen from the application context, so its intent is read
        // from the application's shadow, not from an activity's.
        YyrPlAllInviteToFriendActivity notices = Robolectric.buildActivity(YyrPlAllInviteToFriendActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView asked = notices.findViewById(com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R.id.yyr_pl_allinvitelist);
        YyrTestServer.await(() -> asked.getAdapter().getItemCount() == 1);
        View request = row(asked, 0).itemView;
        assertEquals("李医生", ((TextView) request.findViewById(com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R.id.tv_name)).getText().toString());
        // The request carried no message, so the titles line holds an empty string.
        assertEquals("", ((TextView) request.findViewById(com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R.id.tv_titles)).getText().toString());
        // A new main screen is built because the earlier one was created while the app acted as 李.
        main = contactTab();
        RecyclerView zhangsFriends = friends(main);
        // Row 0 of the friends list is the "new friends" entry, so a user's list reads 2 once it
        // has one friend.
        row(zhangsFriends, 0).itemView.findViewById(R.id.tv_new_contact).performClick();
        NewContactActivity requests = next(main, NewContactActivity.class);
        RecyclerView list = requests.findViewById(R.id.rv_contact_apply);
        // Two items: a heading row whose whole view is a TextView, then 李's request at position 1.
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(requests.getString(R.string.i_received_the_application),
                ((TextView) row(list, 0).itemView).getText().toString());
        assertEquals("李医生", ((TextView) row(list, 1).itemView.findViewById(R.id.tv_name)).getText().toString());
        row(list, 1).itemView.findViewById(R.id.tv_apply).performClick();
        YyrTestServer.await(() -> requests.getString(R.string.approved).equals(
                ((TextView) row(list, 1).itemView.findViewById(R.id.tv_apply)).getText().toString()));
        assertEquals(requests.getString(R.string.approved),
                ((TextView) row(list, 1).itemView.findViewById(R.id.tv_apply)).getText().toString());

        // both sides now list the other
        YyrTestServer.await(() -> zhangsFriends.getAdapter().getItemCount() == 2);
        assertEquals("李医生", ((TextView) row(zhangsFriends, 1).itemView.findViewById(com.bellalia.mvpbase.R.id.tv_name)).getText().toString());
        useApp(li);
        RecyclerView lisFriends = friends(contactTab());
        YyrTestServer.await(() -> lisFriends.getAdapter().getItemCount() == 2);
        assertEquals("张医生", ((TextView) row(lisFriends, 1).itemView.findViewById(com.bellalia.mvpbase.R.id.tv_name)).getText().toString());
        // Exactly one "friends" row links 张 to 李, so the approval did not store that direction
        // twice.
        assertTrue(app.data.find("friends", f -> f.getIntValue("userId") == zhang.getIntValue("userId")
                && f.getIntValue("friendId") == li.getIntValue("userId")).size() == 1);
    }
}
