/*
 * Walks the customer search screens against the doctor catalogue of the shared test server, as the
 * signed-in user. A name search on SearchDoctorHospitalActivity lists doctors, and tapping one
 * opens the invitation. On the hospital tab, a hospital row opens SearchDoctorDeptResultActivity,
 * its department row opens SearchDoctorResultActivity, and a doctor row there opens the doctor
 * detail. Each screen is built from the intent the previous one started, and await() polls each
 * list to its expected size.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.Doctor;
import com.bellalia.yiyaorenProfessionLibrary.entity.SearchDeptInfo;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Adding a customer: doctors are found by name, or by hospital and then department, from the server stand-in's
 * catalogue, and a found doctor opens the invitation or the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class SearchDoctorHospitalActivityTest {

    /**
     * Unwraps a HeaderViewListAdapter, so counts and items refer to data rows only. Returns null
     * until the screen sets an adapter.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Accepts either a pull-to-refresh wrapper or a plain ListView under R.id.listview. It polls
     * until exactly count data rows are shown and asserts the count again afterwards.
     */
    private static ListView await(Activity screen, int count) {
        ListView found = screen.findViewById(R.id.listview) instanceof PullToRefreshListView
                ? ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView() : screen.findViewById(R.id.listview);
        YyrTestServer.await(() -> rows(found) != null && rows(found).getCount() == count);
        assertEquals(count, rows(found).getCount());
        return found;
    }

    @Test
    public void doctorsAreFoundByNameOrByHospitalAndDepartment() throws Exception {
        TestUsers.login(SharedTestServer.app(), "13800000001", "李药师");
        SearchDoctorHospitalActivity search = Robolectric.buildActivity(SearchDoctorHospitalActivity.class).setup().get();
        EditText key = search.findViewById(R.id.et_search);
        key.setText("张");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A name search for the single character lists two doctors.
        ListView doctors = await(search, 2);
        assertEquals("协和医院", ((Doctor) rows(doctors).getItem(0)).hospital);
        // Item positions include header rows, so the header count plus 1 is the second doctor.
        doctors.performItemClick(doctors, doctors.getHeaderViewsCount() + 1, 0);
        Intent invite = shadowOf(search).getNextStartedActivity();
        assertEquals(YyrPlInviteDoctorActivity.class.getName(), invite.getComponent().getClassName());
        // The invitation carries the tapped doctor as a serialized person record under datadetail.
        assertEquals("张敏", ((YyrPlBasePersonData) invite.getSerializableExtra("datadetail")).name);

        // Switches the search to hospitals, and the same field is reused.
        search.findViewById(R.id.ll_searchhospital).performClick();
        key.setText("协和");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView hospitals = await(search, 1);
        // A hospital row starts the department list for that hospital.
        hospitals.performItemClick(hospitals, hospitals.getHeaderViewsCount(), 0);
        Intent toDepts = shadowOf(search).getNextStartedActivity();
        SearchDoctorDeptResultActivity depts = Robolectric.buildActivity(SearchDoctorDeptResultActivity.class, toDepts).setup().get();
        ListView deptList = await(depts, 2);
        assertEquals("心内科", ((SearchDeptInfo) rows(deptList).getItem(0)).departments);
        // Position 0 is passed without adding the header count, so it reaches the first department
        // only if this list has no header rows.
        deptList.performItemClick(deptList, 0, 0);

        // Built from the intent the department tap started, which lists the one doctor of that
        // department.
        SearchDoctorResultActivity result = Robolectric.buildActivity(SearchDoctorResultActivity.class,
                shadowOf(depts).getNextStartedActivity()).setup().get();
        ListView found = await(result, 1);
        // A doctor here opens the detail screen, not the invitation as in the name search.
        found.performItemClick(found, found.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(YyrPlDoctorDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("张伟", ((YyrPlBasePersonData) detail.getSerializableExtra("datadetail")).name);
    }

    @Test
    public void doctorSearchSendsTheTypedName() throws Exception {
        TestUsers.login(SharedTestServer.app(), "13800000001", "李药师");
        YyrPlSearchDoctorActivity search = Robolectric.buildActivity(YyrPlSearchDoctorActivity.class).setup().get();
        EditText key = search.findViewById(R.id.et_search);
        key.setText("张");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(search, 2);
    }
}
