/*
 * Lists the doctors of one hospital department, which arrives in the depart intent extra, and
 * opens a doctor's detail screen on tap. onCreate wires the list and adapter to the doctorsSelect
 * list, and onStart runs the department query each time the screen becomes visible, so coming back
 * from a detail screen reloads it. The query's callback rebuilds doctorsSelect from the nested
 * doctor of each reply entry and then refreshes the adapter.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlShowFriendDoctorDepartAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.db.dao.DoctorDao;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.entity.Doctor;
import com.bellalia.yiyaorenProfessionLibrary.entity.SearchDeptInfo;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlSearchDoctor;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 搜索科室结果
 */
public class SearchDoctorResultActivity extends PlBaseActivity implements View.OnClickListener, HttpManager.OnHttpListener {
    ViewStub vstub_title;
    SearchDeptInfo info;
    /**
     * Reset to 1 whenever a layout is set; the department request does not send it.
     */
    int page = 1;
    DoctorDao dao;
    YyrPlShowFriendDoctorDepartAdapter adapter;
    List<Doctor> doctors;
    PullToRefreshListView listview;
    List<BaseSearch> doctorsSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_searchdoctor_activity);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        doctors = new ArrayList<>();
        dao = DoctorDao.getInstance();

        findViewById(R.id.ll_sub).setVisibility(View.GONE);

        // The depart extra is required here, since its departments field is read right below.
        info = (SearchDeptInfo) getIntent().getSerializableExtra("depart");
        doctorsSelect = new ArrayList<>();

        findViewById(R.id.layout_titlebar).setVisibility(View.VISIBLE);
        // The title is set only when a department name exists; otherwise the title bar keeps its
        // default.
        if (!TextUtils.isEmpty(info.departments))
            setTitle("" + info.departments);
        // The adapter is given doctorsSelect, which the request callback refills before calling
        // notifyDataSetChanged.
        adapter = new YyrPlShowFriendDoctorDepartAdapter(SearchDoctorResultActivity.this, doctorsSelect, true);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Pull-to-refresh positions count header views, so they are subtracted: position 1
                // with one header gives index 0, and a tap on a header gives a negative index and
                // is ignored.
                int index = position - listview.getRefreshableView().getHeaderViewsCount();
                if (index < 0) {
                    return;
                }
                Object clickedItem = adapter.getItem(index);
                // Only Doctor items open the detail screen; any other item is ignored.
                if (!(clickedItem instanceof Doctor)) {
                    return;
                }
                Doctor doctor = (Doctor) clickedItem;
                // The person data carries the same five doctor fields that the detail screen
                // receives as datadetail, alongside userId.
                YyrPlBasePersonData data = new YyrPlBasePersonData();
                Intent intent = new Intent(SearchDoctorResultActivity.this, YyrPlDoctorDetailInfoActivity.class);
                data.headPicFileName = doctor.headPicFileName;
                data.name = doctor.name;
                data.userId = doctor.userId;
                data.existFriendApply = doctor.existFriendApply;
                data.friendApply = doctor.friendApply;
                intent.putExtra("datadetail", data);
                intent.putExtra("userId", doctor.userId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change looks up vstub_title again and resets page to 1.
        vstub_title = (ViewStub) findViewById(R.id.vstub_title);
        RelativeLayout inflate = (RelativeLayout) findViewById(R.id.ll_sub);
        page = 1;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so the list reloads after returning from a
        // detail screen.
        requestDoctor(info);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The search icon calls forSearch, while the search text view closes the screen.
        if (v.getId() == R.id.iv_search) {
            forSearch();
        } else if (v.getId() == R.id.tv_search) {
            finish();
        }
    }

    public void requestDoctor(SearchDeptInfo searchDeptInfo) {
        // With no department the request is skipped entirely, so no dialog is shown.
        if (searchDeptInfo == null) return;
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        // The query is keyed only by hospitalId and deptId, with the token under both spellings
        // and check set to false; no paging values are sent.
        builder.putParam("hospitalId", searchDeptInfo.hospitalId);
        builder.putParam("deptId", searchDeptInfo.deptId);
        builder.putParam("check", false);

        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("GET")
                .setParams(builder)
                .setUrl("/health/doctor/getDoctorByHosAndDept");

        DcNet.with(SearchDoctorResultActivity.this).doAsynRequest(requestBuilder, new NormalResponseCallback<List<YyrPlSearchDoctor>>() {

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<List<YyrPlSearchDoctor>> responseBean) {
                // Failure only closes the dialog; the previous list stays visible.
                dismissDialog();

            }

            @Override
            public void onSuccessful(String response, List<YyrPlSearchDoctor> dto) {
                System.err.println("ssssssssss=" + response);
                // The list is cleared before the reply is read, so each successful response
                // replaces the shown doctors, and an empty reply leaves the list empty.
                doctorsSelect.clear();
                dismissDialog();
                if (dto != null && dto.size() > 0) {
                    for (YyrPlSearchDoctor doctor : dto) {
                        // Entries without a nested doctor are skipped; for the rest, the top-level
                        // id, name, status and picture are copied onto the nested doctor, and
                        // friendApply becomes its existFriendApply, before it is listed.
                        if (doctor.doctor == null) {
                            continue;
                        }
                        doctor.doctor.userId = doctor.id;
                        doctor.doctor.name = doctor.name;
                        doctor.doctor.status = doctor.status;
                        doctor.doctor.headPicFileName = doctor.headPicFileName;
                        doctor.doctor.existFriendApply = doctor.friendApply;
                        doctorsSelect.add(doctor.doctor);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSuccess(Result result) {
    }

    @Override
    public void onSuccess(ArrayList results) {

    }

    @Override
    public void onFailure(Exception e, String error, int errno) {
    }

    /***
     * 搜索方法
     */
    public void forSearch() {

    }
}
