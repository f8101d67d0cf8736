/*
 * Each test opens the picker as a caller would. A plain host activity calls a static starter, and
 * the test builds the picker from the intent the host started for a result. Rows are reached by
 * unwrapping the list's HeaderViewListAdapter to its PeopleSelectLibAdapter. Taps and tick checks
 * go through row views newly made by getView, so the state read back is what binding gives from
 * each row's data. The doctors saved by DoctorDao feed the first two tests; the third answers the
 * friends request from a YyrTestServer.
 */
package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.adapter.PeopleSelectLibAdapter;
import com.bellalia.dcenterpriseorg.db.DoctorDao;
import com.bellalia.dcenterpriseorg.fragment.BaseFriendSelectFragment;
import com.bellalia.dcenterpriseorg.entity.Doctor;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/** Rules of the contact picker (its job runs on the server stand-in in CompanyContactsJobTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ChoicePeopleInCompanyActivityTest {

    @Before
    public void signIn() throws Exception {
        new YyrTestServer();
        // Signs in user "me" with token "t" by writing it at handle 1 of the user store before
        // every test.
        DcUser user = new DcUser();
        user.commonUser.userId = "me";
        user.commonUser.token = "t";
        DcUserDB.getUserHandle().edit(1L).resetUser(user).commit();
    }

    /** Rule: with maxSelectNum reached, a ticked row can still be dropped, but no other one added. */
    @Test
    public void atTheLimitARowCanBeDroppedButNoOtherAdded() {
        ArrayList<Doctor> doctors = new ArrayList<>();
        for (String[] p : new String[][]{{"d1", "张医生"}, {"d2", "李医生"}, {"d3", "王医生"}}) {
            Doctor d = new Doctor();
            d.userId = p[0];
            d.name = p[1];
            doctors.add(d);
        }
        // Stores the doctors locally; the picker lists them from this store, as the row count of 3
        // shows.
        new DoctorDao().addAndUpdataDoctLis(doctors);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument, 2, acts as the selection limit in the assertions below: two ticks
        // pass and a third is refused.
        ChoicePeopleInCompanyActivity.callSelectDoctorActivity(host, 5, new ArrayList<HashMap<String, String>>(), 2);
        ChoicePeopleInCompanyActivity picker = Robolectric.buildActivity(ChoicePeopleInCompanyActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        ListView list = picker.findViewById(R.id.people_select_list_view);
        // The ListView's adapter is a HeaderViewListAdapter, and the rows live in the adapter it
        // wraps.
        PeopleSelectLibAdapter<?> rows = (PeopleSelectLibAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(3, rows.getCount());

        tap(rows, list, 0);
        tap(rows, list, 1);
        // No toast yet: two ticks are within the limit of 2.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        tap(rows, list, 2);
        // The third tick is refused with the limit toast, and the row stays unticked.
        assertEquals(picker.getString(R.string.have_add_max_num_str), ShadowToast.getTextOfLatestToast());
        assertFalse(((Doctor) rows.getItem(2)).haveSelect);
        // Unticking d2 frees a place, so d3 can be ticked; the selection is now d1 and d3.
        tap(rows, list, 1);
        tap(rows, list, 2);
        assertTrue(((Doctor) rows.getItem(2)).haveSelect);

        // Confirming puts the picked rows on the result intent under EXTRA_RETURN_RESULT.
        picker.findViewById(R.id.btn_add).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>)
                shadowOf(picker).getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        // Two entries in list order, d1 then d3; d2 is gone after being unticked.
        assertEquals(2, result.size());
        assertEquals("d1", result.get(0).get("userId"));
        assertEquals("d3", result.get(1).get("userId"));
    }

    /** Rule: with every row ticked by 全选 and so maxSelectNum reached, 全选 again clears them all; after one row is ticked by hand, 全选 ticks them all. */
    @Test
    public void atTheLimitSelectAllAgainClearsTheSelection() {
        ArrayList<Doctor> doctors = new ArrayList<>();
        for (String[] p : new String[][]{{"d1", "张医生"}, {"d2", "李医生"}}) {
            Doctor d = new Doctor();
            d.userId = p[0];
            d.name = p[1];
            doctors.add(d);
        }
        new DoctorDao().addAndUpdataDoctLis(doctors);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChoicePeopleInCompanyActivity.callSelectDoctorActivity(host, 5, new ArrayList<HashMap<String, String>>(), 2);
        ChoicePeopleInCompanyActivity picker = Robolectric.buildActivity(ChoicePeopleInCompanyActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        ListView list = picker.findViewById(R.id.people_select_list_view);
        PeopleSelectLibAdapter<?> rows = (PeopleSelectLibAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // With two doctors and a limit of 2, ticking every row reaches the limit at once.
        assertEquals(2, rows.getCount());

        // The select-all box sits in row 0's view, and one click ticks every row.
        rows.getView(0, null, list).findViewById(R.id.cb_select_all).performClick();
        assertTrue(ticked(rows, list, 0) && ticked(rows, list, 1));
        // Clicked again while the limit is reached, it clears every row instead.
        rows.getView(0, null, list).findViewById(R.id.cb_select_all).performClick();
        assertFalse(ticked(rows, list, 0));
        assertFalse(ticked(rows, list, 1));

        // with one row ticked by hand, 全选 on the bar the list shows ticks the other too
        View first = rows.getView(0, null, list);
        // Row 1 is ticked after `first` was made, so the box clicked next sits on a view bound
        // before this tick.
        tap(rows, list, 1);
        // With one of two rows ticked, the limit is not reached, so select-all ticks the remaining
        // row rather than clearing.
        first.findViewById(R.id.cb_select_all).performClick();
        assertTrue(ticked(rows, list, 0) && ticked(rows, list, 1));
    }

    /** Rule: back after a department is opened on the friends page goes up a level, not out of the picker. */
    @Test
    public void backAfterOpeningADepartmentOfFriendsGoesUpALevel() throws Exception {
        // The friends request is answered with one friend, so the friends page has content before
        // a department is opened.
        new YyrTestServer().answer("/health/user/common/friends", "[{\"userId\":\"f1\",\"name\":\"钱医生\"}]");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChoicePeopleInCompanyActivity.startCompanyContactChoice(host, 5, "o1", "示例医药", null, null, null, true, false, false, "0");
        ChoicePeopleInCompanyActivity picker = Robolectric.buildActivity(ChoicePeopleInCompanyActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // The friends page is the fragment the picker adds under tag "7".
        BaseFriendSelectFragment friends = (BaseFriendSelectFragment) picker.getSupportFragmentManager().findFragmentByTag("7");
        CompanyDepment.Depaments sales = new CompanyDepment.Depaments();
        sales.id = "d1";
        sales.name = "销售部";
        // Opens department "销售部"; the wait until the guide reports position 2 makes sure the new
        // level is in place before back is pressed.
        friends.getDepment(sales, false);
        YyrTestServer.await(() -> friends.mDepartmentGuideView.getCurrentPosition() == 2);

        // Back leaves the department level, and the picker keeps running.
        picker.onBackPressed();
        assertFalse(picker.isFinishing());
    }

    private static boolean ticked(PeopleSelectLibAdapter<?> rows, ListView list, int position) {
        // Makes a new row view on each call and reads its checkbox, so the result follows the
        // row's data.
        return ((CheckBox) rows.getView(position, null, list).findViewById(R.id.checkBox)).isChecked();
    }

    private static void tap(PeopleSelectLibAdapter<?> rows, ListView list, int position) {
        // Clicks the row's checkbox, which toggles that row's selection under the limit rule.
        rows.getView(position, null, list).findViewById(R.id.checkBox).performClick();
    }
}
