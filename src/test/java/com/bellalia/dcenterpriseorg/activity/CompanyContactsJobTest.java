/*
 * Tests the company address book and the "我的组织" entry against the test server. The first test sets
 * up a company with two joined colleagues and syncs it on app start. It then asks for meeting
 * guests through the video SDK listener, picks the colleagues option in the dialog and builds the
 * company picker from the recorded intent. The picker is walked from the department list into one
 * department. Its layout is also checked at phone size, and the picker's result must carry the
 * chosen colleague. The second test creates a company after sign-in and expects a pause and resume
 * of the main screen to cache it and open it from the me tab. The helpers find the visible people
 * list and read or locate row texts by rebuilding rows through the adapter.
 */
package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcenterpriseorg.Companies;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.mumcircle.activity.CreateOrgActivity;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.me.CompanyActivity;
import com.bellalia.videolink.im.AppImUtils;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.AppServer;
import server.EnterprisePaths;
import server.Users;

/**
 * Job: the company's address book. Two colleagues joined the signed-in user's company on the server; coming to the
 * start the main screen caches the company and syncs its members; "select guests" of a meeting asks colleagues or doctor
 * friends and opens the company picker, the colleague page lists the departments, a department its member, and the picked colleague is returned.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyContactsJobTest {

    @Test
    public void colleaguesOfTheCompanyArePickedByDepartment() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000001", "王经理");
        JSONObject zhang = Users.signUp(app, "13800000002", "张三");
        JSONObject li = Users.signUp(app, "13800000003", "李四");
        String orgId = Companies.create(app, me, "示例医药");
        EnterprisePaths.join(app, orgId, zhang.getString("userId"), orgId + "-sales");
        EnterprisePaths.join(app, orgId, li.getString("userId"), null);

        // The app start runs before any screen is built, and the test waits until the three
        // members are cached. After that, the first cached company id must be this company.
        Companies.appStarts();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YyrTestServer.await(() -> size(new CompanyContactDao().queryAllCompany(orgId)) == 3);
        assertEquals(3, size(new CompanyContactDao().queryAllCompany(orgId)));
        assertEquals(orgId, OrgDataUtils.getFirstCompanyId(host));

        AppImUtils.initIm();
        OrgDataUtils.setFunctionList(null);
        // Guest selection shows a choice dialog first. The test waits for it to show, clicks the
        // colleagues-and-friends option, then waits for the picker's started-for-result intent
        // before building the picker from it.
        AgoraVideoSdk.getInstance().agoraVideoSdkListener.goSelMeetingGuest(host, 100, null, 16);
        // the company has doctor friends as well: the colleagues are asked for
        YyrTestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.bellalia.videolink.R.id.tv_colleagues_and_friends).performClick();
        OrgDataUtils.setFunctionList(null);
        YyrTestServer.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ChoicePeopleInCompanyActivity picker = Robolectric.buildActivity(ChoicePeopleInCompanyActivity.class, started.intent).setup().get();
        assertEquals(View.GONE, picker.findViewById(R.id.layout_msg_empty).getVisibility());

        picker.findViewById(R.id.to_select_Colleague).performClick();
        // The picker can switch pages, so the test looks for whichever people list is on show. It
        // must be visible and hold at least one row.
        YyrTestServer.await(() -> shownList(picker.getWindow().getDecorView()) != null);
        ListView rows = shownList(picker.getWindow().getDecorView());
        YyrTestServer.await(() -> row(rows, "销售部(1)") != null);
        // Department rows show their member count in brackets. The test waits for the sales row
        // before checking all three departments.
        assertTrue(texts(rows).toString(), texts(rows).containsAll(List.of("销售部(1)", "市场部(0)", "未分配部门(2)")));
        // laid out on a phone's screen: back and close side by side with their words, the search icon inside its field,
        // the rows' arrows clear of the letter index
        View decor = picker.getWindow().getDecorView();
        // The decor is measured at exactly 1080 by 1920 and laid out, so widths, heights and
        // positions in the window are real for the checks below.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        assertTrue(left(picker.findViewById(R.id.iv_back)) + picker.findViewById(R.id.iv_back).getWidth() <= left(picker.findViewById(R.id.tv_back)));
        assertTrue(showsWords(picker.findViewById(R.id.iv_back)) && showsWords(picker.findViewById(R.id.tv_back)));
        EditText field = decor.findViewById(R.id.et_search);
        assertTrue(field.getCompoundDrawables()[0].getBounds().height() <= field.getHeight());
        View arrow = rows.getChildAt(0).findViewById(R.id.department_arrow);
        // The first row's arrow must end at or left of the letter index's left edge.
        assertTrue(left(arrow) + arrow.getWidth() <= left(decor.findViewById(R.id.sideBar)));

        // The row is found by text, then its text view is clicked. The same ListView then shows
        // the department's member and its sub-department row.
        text(row(rows, "销售部(1)"), "销售部(1)").performClick();
        YyrTestServer.await(() -> row(rows, "张三") != null);
        assertTrue(texts(rows).toString(), texts(rows).contains("华北大区(0)"));
        // row() returns a freshly built view, so the checkbox click reaches the picker's data only
        // through listeners bound when the adapter built that view.
        row(rows, "张三").findViewById(R.id.checkBox).performClick();
        picker.findViewById(R.id.btn_add).performClick();

        // Pressing add finishes the picker, and its result is a one-entry list of string maps with
        // the colleague's id and name.
        assertTrue(picker.isFinishing());
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>)
                shadowOf(picker).getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(1, result.size());
        assertEquals(zhang.getString("userId"), result.get(0).get("userId"));
        assertEquals("张三", result.get(0).get("name"));
    }

    /**
     * A user who signs in while the app runs makes a company from the me tab's "我的组织": back on the main screen the
     * company is cached, so "我的组织" opens it.
     */
    @Test
    public void aCompanyMadeAfterSignInOpensFromMyOrganisation() throws Exception {
        AppServer app = SharedTestServer.app();
        TestUsers.login(app, "13800000005", "赵敏");
        // The main screen starts while the user has no company, and the org row must first show
        // the "no ownership" text.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(com.bellalia.videolink.R.id.rb_me).performClick();
        ShadowLooper.idleMainLooper();
        TextView orgRow = main.get().findViewById(com.bellalia.videolink.R.id.tv_org);
        String none = main.get().getString(com.bellalia.videolink.R.string.no_ownership_apply_to_become_a_business);
        YyrTestServer.await(() -> none.contentEquals(orgRow.getText()));
        main.get().findViewById(com.bellalia.videolink.R.id.fl_org).performClick();
        CreateOrgActivity create = Robolectric.buildActivity(CreateOrgActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(com.bellalia.yiyaorenim.R.id.et_org_name)).setText("示例医药");
        create.findViewById(com.bellalia.yiyaorenim.R.id.tv_create_org).performClick();
        YyrTestServer.await(() -> app.data.byField("orgs", "name", "示例医药") != null);
        String orgId = app.data.byField("orgs", "name", "示例医药").getString("id");

        // Pausing and resuming the main screen is what must fetch and cache the new company. The
        // wait needs both the cached first company id and the row text to match.
        main.pause().resume();
        YyrTestServer.await(() -> orgId.equals(OrgDataUtils.getFirstCompanyId(main.get())) && "示例医药".contentEquals(orgRow.getText()));
        assertEquals("示例医药", orgRow.getText().toString());
        main.get().findViewById(com.bellalia.videolink.R.id.fl_org).performClick();
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertFalse(company.isFinishing());
        assertEquals("示例医药", ((TextView) company.findViewById(com.chinamediportal.videolink.R.id.tv_company_name)).getText().toString());
        // the admin count stands in the admins' row
        TextView count = company.findViewById(com.chinamediportal.videolink.R.id.tv_admin_count);
        // The admin count is filled asynchronously, and its parent must be the admins' row.
        YyrTestServer.await(() -> "1".contentEquals(count.getText()));
        assertEquals(company.findViewById(com.chinamediportal.videolink.R.id.ll_admin), count.getParent());
        assertEquals("1", count.getText().toString());
    }

    /**
     * Returns the view's x position in its window, valid only after the layout pass.
     */
    private static int left(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0];
    }

    /** The people list of the page on show. */
    private static ListView shownList(View v) {
        // The search is depth-first and stops at an invisible view. Only the people list with an
        // adapter and at least one row counts as found.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof ListView && v.getId() == R.id.people_select_list_view && ((ListView) v).getAdapter() != null
                && ((ListView) v).getAdapter().getCount() > 0) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = shownList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the list's rows. */
    private static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    /**
     * Unlike the collect in the colleague tests, this one still walks into invisible groups. It
     * only leaves out TextViews that are not visible themselves or have empty text.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The text view showing the text, under the view. */
    private static View text(View v, String text) {
        // Returns the first view, depth-first, that is a TextView with exactly this text, or null
        // if there is none.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Returns the index of the first row whose collected texts include this exact text, or -1 if
     * no row does or there is no adapter.
     */
    private static int position(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            List<String> t = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), t);
            if (t.contains(text)) return i;
        }
        return -1;
    }

    private static View row(ListView list, String text) {
        int i = position(list, text);
        // A missing text gives null, so the waits can poll on it. Otherwise it returns a new view
        // for that row, not the one on screen.
        return i < 0 ? null : list.getAdapter().getView(i, null, list);
    }

    /**
     * A null list counts as zero, so the waits can poll the contact table before the sync fills
     * it.
     */
    private static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
