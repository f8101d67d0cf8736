/*
 * Runs a two-mode search screen on top of the inherited doctor search activity, switching between
 * searching doctors and searching hospitals. Tapping either mode header sets recordType to "2" or
 * "3", clears the shared result list when the mode changes, and adjusts the hint and paging mode.
 * Typed or history text then goes through getSearchResult to one of two GET requests, and both
 * request callbacks feed setData, which fills the inherited doctorsSelect list behind the adapter.
 * Picking a doctor opens a detail or invite screen, while picking a hospital opens a department
 * screen whose chosen doctor is handed back to this screen's caller. An EventBus subscription,
 * registered in onCreate and removed in onDestroy, keeps the friend-apply state of listed doctors
 * current.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bellalia.common.media.utils.InputUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.HospitalDes;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.SearchRecords;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.entity.Doctor;
import com.bellalia.yiyaorenProfessionLibrary.entity.HospitalInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchDoctorHospitalActivity extends YyrPlSearchDoctorActivity {
    boolean click;
    ImageView iv_hospital, iv_doctor;
    boolean requestDoctor;
    boolean requestHospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ll_searchdoctor).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_searchhospital).setVisibility(View.VISIBLE);

        findViewById(R.id.ll_searchdoctor).setOnClickListener(this);
        findViewById(R.id.ll_searchhospital).setOnClickListener(this);
        iv_hospital = (ImageView) findViewById(R.id.iv_hospital);
        iv_doctor = (ImageView) findViewById(R.id.iv_doctor);
        et_search.setHint(getResources().getString(R.string.yyr_pl_search_doctor_name_str));
        findViewById(R.id.ll_addtype).setVisibility(View.VISIBLE);
        // Pairs with the unregister in onDestroy; without this registration onEvent never receives
        // Doctor updates.
        EventBus.getDefault().register(this);
        click = true;
    }

    /**
     * Overrides the inherited record loading with a no-op, so the getRecord calls made on a mode
     * switch, and any the base class makes, load nothing here.
     */
    @Override
    public void getRecord() {
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, so its own click handling still applies before the mode
        // switch below.
        super.onClick(v);
        if (v.getId() == R.id.ll_searchdoctor) {
            click = true;
            // The other mode's results are dropped only when the mode actually changes; tapping
            // the header of the mode already active keeps the current list.
            if (recordType.equals("3")) {
                doctorsSelect.clear();
                adapter.notifyDataSetChanged();
            }
            recordType = "2";
            et_search.setHint(getResources().getString(R.string.yyr_pl_search_doctor_name_str));
            iv_hospital.setBackgroundResource(R.drawable.yyr_pl_dg_unselect_circle);
            iv_doctor.setBackgroundResource(R.drawable.yyr_pl_dg_select_circle);
            // Ends any refresh in progress before the mode change, so the list does not stay in
            // its loading state.
            listview.onRefreshComplete();
            // Doctor results allow pulling in both directions for refresh and further pages, while
            // hospital mode turns pulling off.
            listview.setMode(PullToRefreshBase.Mode.BOTH);
            getRecord();
            InputUtils.showInput(this, et_search);
            showGuider();
        } else if (v.getId() == R.id.ll_searchhospital) {
            click = true;
            iv_hospital.setBackgroundResource(R.drawable.yyr_pl_dg_select_circle);
            iv_doctor.setBackgroundResource(R.drawable.yyr_pl_dg_unselect_circle);
            et_search.setHint(getResources().getString(R.string.yyr_pl_search_hospital_name_str));
            listview.onRefreshComplete();
            listview.setMode(PullToRefreshBase.Mode.DISABLED);
            if (recordType.equals("2")) {
                doctorsSelect.clear();
                adapter.notifyDataSetChanged();
            }
            recordType = "3";
            InputUtils.showInput(this, et_search);
            getRecord();
            showGuider();
        }
    }

    @Override
    public void getSearchResult(String searContent) {
        // Blank text sends nothing; "3" selects the hospital query and any other recordType falls
        // back to the doctor query.
        if (!TextUtils.isEmpty(searContent)) {
            if (recordType.equals("3")) {
                requestHosptial(searContent);
            } else {
                requestDoctor(searContent);
            }
        }
    }

    @Override
    public void itemClick(BaseSearch baseSearch) {
        if (baseSearch != null && baseSearch instanceof Doctor) {
            Doctor doctor = (Doctor) baseSearch;
            // Builds the person data passed as the datadetail extra from five doctor fields.
            YyrPlBasePersonData data = new YyrPlBasePersonData();
            data.headPicFileName = doctor.headPicFileName;
            data.name = doctor.name;
            data.userId = doctor.userId;
            data.existFriendApply = doctor.existFriendApply;
            data.friendApply = doctor.friendApply;
            // A doctor counts as connected when friend equals 1 or existFriend is set; connected
            // doctors open the detail screen, others the invite screen, both with the same extras.
            if (doctor.friend == 1 || doctor.existFriend) {
                Intent intent = new Intent(SearchDoctorHospitalActivity.this, YyrPlDoctorDetailInfoActivity.class);
                intent.putExtra("userId", doctor.userId);
                intent.putExtra("datadetail", data);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SearchDoctorHospitalActivity.this, YyrPlInviteDoctorActivity.class);
                intent.putExtra("datadetail", data);
                intent.putExtra("userId", doctor.userId);
                startActivity(intent);
            }
        } else if (baseSearch instanceof HospitalDes) {
            HospitalDes departmentInfo = (HospitalDes) baseSearch;
            if (departmentInfo != null && departmentInfo.name != null) {
                String name = departmentInfo.name;
            }

        } else if (baseSearch instanceof SearchRecords) {
            // A history entry replays its stored text: it becomes searchText, the search runs, the
            // keyboard is hidden, and the text is written back into the box with the cursor at its
            // end.
            SearchRecords records = (SearchRecords) baseSearch;
            String searchresult = records.searchresult;
            if (!TextUtils.isEmpty(searchresult)) {
                searchText = searchresult;
                getSearchResult(searchresult);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                et_search.setText(searchText);
                et_search.setSelection(searchText.length());
            }
        } else if (baseSearch instanceof HospitalInfo) {
            HospitalInfo info = (HospitalInfo) baseSearch;
            // Started for a result so that the doctor chosen on the department screen comes back
            // through onActivityResult.
            Intent intent = new Intent(SearchDoctorHospitalActivity.this, SearchDoctorDeptResultActivity.class);
            intent.putExtra("hospitId", info.id);
            intent.putExtra("hospitName", info.name);
            startActivityForResult(intent, REQUEST_SELECT_DOCTOR);
        }
    }

    /**
     * Request code that ties the department screen's result to the handling in onActivityResult.
     */
    private final int REQUEST_SELECT_DOCTOR = 1001;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On an OK result the five doctor and hospital extras are copied into a new intent,
        // returned to whoever started this screen, and the screen closes; any other result leaves
        // it open.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_DOCTOR) {
                Intent intent = new Intent();
                intent.putExtra("doctorname", data.getStringExtra("doctorname"));
                intent.putExtra("doctorid", data.getStringExtra("doctorid"));
                intent.putExtra("doctorcustomerid", data.getStringExtra("doctorcustomerid"));
                intent.putExtra("hospitalName", data.getStringExtra("hospitalName"));
                intent.putExtra("hospital_id", data.getStringExtra("hospital_id"));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    public void showGuider() {
    }

    /***
     * 搜索医生
     */
    public void requestDoctor(String text) {
        // Doctor search sends the token under both access-token and access_token, the current
        // pageIndex, a page size of 20 and check set to false.
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("pageIndex", pageIndex);
        builder.putParam("pageSize", 20);
        builder.putParam("keyWord", text);
        builder.putParam("check", false);

        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("GET")
                .setParams(builder)
                .setUrl("/health/m/circle/doctor/search");

        // The reply is parsed as a list of Doctor; on failure only the dialog is dismissed and the
        // shown list stays as it was.
        DcNet.with(SearchDoctorHospitalActivity.this).doAsynRequest(requestBuilder, new NormalResponseCallback<List<Doctor>>() {

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<List<Doctor>> responseBean) {
                dismissDialog();

            }

            @Override
            public void onSuccessful(String response, List<Doctor> dto) {
                System.err.println("ssssssssss=" + response);
                dismissDialog();
                requestDoctor = true;
                // Doctors are widened into a BaseSearch list so setData can take them; a null or
                // empty reply still reaches setData, which then shows the empty message.
                List<BaseSearch> data = new ArrayList<>();
                if (dto != null && dto.size() > 0) {
                    data.addAll(dto);
                }
                setData(data);
            }
        });
    }

    public void requestHosptial(String text) {
        // Hospital search sends the keyword as name and passes the paging values as strings rather
        // than numbers.
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("name", text);
        builder.putParam("pageIndex", "" + pageIndex);
        builder.putParam("pageSize", "20");

        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("GET")
                .setParams(builder)
                .setUrl("/health/base/getHospitals");


        DcNet.with(SearchDoctorHospitalActivity.this).doAsynRequest(requestBuilder, new NormalResponseCallback<List<HospitalInfo>>() {

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<List<HospitalInfo>> responseBean) {
                dismissDialog();

            }

            @Override
            public void onSuccessful(String response, List<HospitalInfo> dto) {
                dismissDialog();
                requestHospital = true;
                // On the first page the list is cleared here and again inside setData.
                if (pageIndex == 0) {
                    doctorsSelect.clear();
                }
                List<BaseSearch> data = new ArrayList<>();
                if (dto != null && dto.size() > 0) {
                    data.addAll(dto);
                }
                setData(data);
            }
        });
    }

    /**
     * Merges one page of results into the shared list: page 0 replaces the list, later pages
     * append to it. The search box text is saved as searchText first, so the empty message names
     * the query that was just run.
     */
    public void setData(List<BaseSearch> dto) {
        if (et_search != null && et_search.getText() != null)
            searchText = et_search.getText().toString();
        // The history panel is hidden whenever results are applied, whether or not any arrived.
        rl_history.setVisibility(View.GONE);
        if (pageIndex == 0) {
            doctorsSelect.clear();
        }
        if (dto != null && dto.size() > 0) {
            doctorsSelect.addAll(dto);
        }
        if (doctorsSelect.size() > 0) {
            rl_history.setVisibility(View.GONE);
        }
        // Chooses the message by mode: "2" uses the doctor empty string and every other value the
        // hospital one, each formatted with searchText; for example, mode "2" with text Li formats
        // the doctor string with Li.
        String empty = "" + ("2".equals(recordType) ? getResources().getString(R.string.yyr_pl_search_empty_result_doctor_str, searchText) : getResources().getString(R.string.yyr_pl_search_empty_result_hospital_str, searchText));
        showEmptyViewStr(doctorsSelect, empty);
        showGuider();
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Doctor event) {
        // indexOf finds the entry through Doctor's equals, so the event need not be the same
        // object; only existFriendApply is copied over, and doctors not in the list are ignored.
        int index = doctorsSelect.indexOf(event);
        if (index >= 0) {
            Doctor doctor = (Doctor) doctorsSelect.get(index);
            doctor.existFriendApply = event.existFriendApply;
            doctorsSelect.set(index, doctor);
            adapter.notifyDataSetChanged();
        }
    }
}
