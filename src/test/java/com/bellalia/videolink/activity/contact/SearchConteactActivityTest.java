package com.bellalia.videolink.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Searching platform users from the add-contact screen: a blank keyword is refused, a keyword lists the
 * users found, and a row's apply button sends a friend request and marks the row.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchConteactActivityTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void usersFoundCanBeAskedAsFriends() {
        server.answer("/health/user/videoCommunication/search", "{\"total\":1,\"pageIndex\":0,\"pageData\":"
                + "[{\"userId\":31,\"name\":\"王医生\",\"telephone\":\"13700137000\"}]}");
        SearchConteactActivity search = Robolectric.buildActivity(SearchConteactActivity.class).setup().get();
        EditText key = search.findViewById(R.id.et_search);
        key.setText("  ");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.please_input_keyword), ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/health/user/videoCommunication/search"));

        key.setText(" 王 ");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = ((PullToRefreshRecyclerView) search.findViewById(R.id.rv_conteact)).getRefreshableView();
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(server.request("/health/user/videoCommunication/search").contains("keyword=%E7%8E%8B"));

        View apply = row(list, 0).itemView.findViewById(R.id.tv_apply);
        apply.performClick();
        YyrTestServer.await(() -> server.request("/health/user/friend/apply") != null
                && search.getString(R.string.issued).equals(ShadowToast.getTextOfLatestToast()));
        String sent = server.request("/health/user/friend/apply");
        assertTrue(sent, sent.contains("friendId=31") && sent.contains("friendType=17"));
        assertFalse(row(list, 0).itemView.findViewById(R.id.tv_apply).hasOnClickListeners());
    }
}
