package com.bellalia.videolink.activity.contact.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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
 * Doctor search (a Kotlin screen with synthetic views), opened from the doctor friends list: a blank
 * keyword is refused; a keyword is trimmed, searched and its doctors listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDoctorActivityTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void keywordIsSearchedAndDoctorsListed() {
        server.answer("/health/m/circle/doctor/searchDoctorByName", "{\"total\":1,\"pageData\":["
                + "{\"userId\":51,\"name\":\"吴医生\"}]}");
        SearchDoctorActivity search = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.et_search);

        keyword.setText("   ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.please_input_keyword), ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/health/m/circle/doctor/searchDoctorByName"));

        keyword.setText(" 吴 ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("吴", keyword.getText().toString());
        RecyclerView list = ((PullToRefreshRecyclerView) search.findViewById(R.id.rv_conteact)).getRefreshableView();
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 1);
        String asked = server.request("/health/m/circle/doctor/searchDoctorByName");
        assertTrue(asked, asked.contains("keyWord=%E5%90%B4") && asked.contains("pageIndex=0"));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("吴医生", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name))
                .getText().toString());
    }
}
