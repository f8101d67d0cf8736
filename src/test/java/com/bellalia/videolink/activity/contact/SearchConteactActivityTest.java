/*
 * Two tests drive SearchConteactActivity on the shared AppServer after signing up several users
 * whose names share or lack "王". The first checks the keyword handling and the result rows. The
 * second puts its own HTTP context in front of the search path: it records each query and answers
 * the second request with a failure body, while every other request goes on to app.handle. Pull-up
 * gestures on the list then ask for the next page twice.
 */
package com.bellalia.videolink.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.videolink.R;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AppServer;

/**
 * Searching platform users by name on the server stand-in: a blank key is refused on the screen; a name finds
 * every other user whose name holds it, and not the one who searches; a next page that fails leaves the list
 * free to be pulled again, for the same page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchConteactActivityTest {
    @Test
    public void aNameFindsTheUsersThatHoldIt() throws Exception {
        AppServer app = SharedTestServer.app();
        server.Users.signUp(app, "13700000001", "王医生");
        server.Users.signUp(app, "13700000002", "王护士");
        server.Users.signUp(app, "13700000003", "赵医生");
        TestUsers.login(app, "13700000004", "王主任");
        SearchConteactActivity search = Robolectric.buildActivity(SearchConteactActivity.class).setup().get();
        EditText key = search.findViewById(R.id.et_search);
        // the key's 清除 shows only once something is typed
        assertFalse(search.findViewById(R.id.iv_claer).isShown());
        key.setText("  ");
        assertTrue(search.findViewById(R.id.iv_claer).isShown());
        // The key is only spaces, so it is refused with a toast and no request is sent.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.please_input_keyword), ShadowToast.getTextOfLatestToast());

        key.setText(" 王 ");
        // The spaces around 王 do not stop the search from finding names that hold 王.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = ((PullToRefreshRecyclerView) search.findViewById(R.id.rv_conteact)).getRefreshableView();
        // Two results: 王医生 and 王护士. 赵医生 lacks 王, and 王主任 is the user who searches.
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // The names are joined and checked with contains, so the order of the two rows does not
        // matter.
        String names = "";
        for (int i = 0; i < 2; i++) {
            names += ((TextView) NewContactActivityTest.row(list, i).itemView.findViewById(R.id.tv_name)).getText();
        }
        assertTrue(names, names.contains("王医生") && names.contains("王护士"));
    }
    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        AppServer app = SharedTestServer.app();
        server.Users.signUp(app, "13700000001", "王医生");
        TestUsers.login(app, "13700000004", "王主任");
        // the search path is answered here: the first next page fails, the others go on to the stand-in
        List<String> asked = new CopyOnWriteArrayList<>();
        SharedTestServer front = SharedTestServer.create();
        front.createContext("/health/user/videoCommunication/search", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            // Request 1 (the search) and request 3 (the retry) go on to the app; only request 2,
            // the first next page, is answered here.
            if (asked.size() != 2) {
                app.handle(exchange);
                return;
            }
            byte[] body = "{\"resultCode\":0,\"resultMsg\":\"服务器繁忙\"}".getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the character count, because the
            // message holds Chinese text.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        SearchConteactActivity search = Robolectric.buildActivity(SearchConteactActivity.class).setup().get();
        EditText key = search.findViewById(R.id.et_search);
        key.setText("王");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PullToRefreshRecyclerView results = search.findViewById(R.id.rv_conteact);
        YyrTestServer.await(() -> results.getRefreshableView().getAdapter().getItemCount() == 1);
        // Each pass sends one swipe at x 50 from y 400 up to y 10 in 20 ms steps, which asks for
        // the next page. Pass 2 gets the failed answer and pass 3 is the retry.
        for (int pull = 2; pull <= 3; pull++) {
            long t = SystemClock.uptimeMillis();
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            float[] ys = {400, 350, 10, 10};
            for (int i = 0; i < actions.length; i++) results.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
            // Copied into a local so the lambda captures an effectively final value.
            int sent = pull;
            // Waiting for both the request count and the end of the refresh state shows the list
            // is free to be pulled again.
            YyrTestServer.await(() -> asked.size() == sent && !results.isRefreshing());
            assertFalse(results.isRefreshing());
        }
        front.stop(0);
        assertEquals(3, asked.size());
        // The retry asks for pageIndex=1 again, so the failed page did not advance the page index.
        assertTrue(asked.get(2), asked.get(2).contains("pageIndex=1"));
        // Only 王医生 matches, so the list still holds one row after the retry.
        assertEquals(1, results.getRefreshableView().getAdapter().getItemCount());
    }
}
