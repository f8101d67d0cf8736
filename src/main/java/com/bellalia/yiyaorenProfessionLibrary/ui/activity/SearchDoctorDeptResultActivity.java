/*
 * Lists the departments of the hospital whose id arrives in the intent, fetched from
 * /health/doctor/getDeptByHospitalId. Tapping a department opens SearchDoctorResultActivity for a
 * result, and the chosen doctor's fields are relayed to this screen's caller through setResult.
 * The search field is only a tap target: it opens YyrPlSearchDoctorActivity and does not accept
 * typing here.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.SearchDoctorDepAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.db.dao.DoctorDao;
import com.bellalia.yiyaorenProfessionLibrary.entity.Doctor;
import com.bellalia.yiyaorenProfessionLibrary.entity.SearchDeptInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The three HttpManager.OnHttpListener callbacks at the end have empty bodies; requests go through
 * DcNet callbacks instead.
 */
public class SearchDoctorDeptResultActivity extends PlBaseActivity implements OnClickListener, HttpManager.OnHttpListener{
	EditText et_search;
	ViewStub vstub_title;
	DoctorDao dao;

	ListView listview;
	SearchDoctorDepAdapter adapter;
	/**
	 * This is the same list object handed to the adapter; the success callback clears and refills
	 * it in place and then notifies the adapter.
	 */
	List<SearchDeptInfo> depts;
	List<Doctor> doctors;
	List<Doctor> doctorsSelect;

	/**
	 * onActivityResult matches this code to tell a doctor selection apart from other results.
	 */
	private final int REQUEST_SELECT_DOCTOR=1001;

	public String hospitId;
	
	int page=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yyr_pl_activity_search_doctordept);
		// showEmptyViewStr later decides, from depts, whether the empty view shows.
		initEmptyView(true);
		String stringExtra = getIntent().getStringExtra(EXTRA_HOSPIT_NAME);
		if(TextUtils.isEmpty(stringExtra)){
			setTitle(R.string.yyr_pl_add_doctor_str);
		}else {
			setTitle(stringExtra);
		}
		
		listview = (ListView) findViewById(R.id.listview);
		doctors=new ArrayList<Doctor>();
		doctorsSelect=new ArrayList<Doctor>();
		dao=DoctorDao.getInstance();
		depts=new ArrayList<SearchDeptInfo>();
		adapter=new SearchDoctorDepAdapter(this, R.layout.adatper_searchdoctor_dept, depts);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The department goes out as the "depart" extra, so SearchDeptInfo has to be
				// Serializable or Parcelable for putExtra to accept it.
				doctorsSelect.clear();
				SearchDeptInfo deptInfo=(SearchDeptInfo) adapter.getItem(position);
				Intent intent=new Intent(SearchDoctorDeptResultActivity.this,SearchDoctorResultActivity.class);
				intent.putExtra("depart", deptInfo);
				startActivityForResult(intent, REQUEST_SELECT_DOCTOR);
			}
		});
		// hospitId was read in the overridden setContentView called at the top of onCreate, so it
		// is already set when the request is built.
		requestDoctorDept();

	}

    public static final String EXTRA_HOSPIT_ID = "hospitId";

    public static final String EXTRA_HOSPIT_NAME = "hospitName";
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		vstub_title=(ViewStub) findViewById(R.id.vstub_title);
		findViewById(R.id.rl_et).setVisibility(View.GONE);
		et_search=(EditText) findViewById(R.id.et_search);
		et_search.setOnClickListener(this);
		et_search.clearFocus();
		et_search.setInputType(InputType.TYPE_NULL);
		et_search.setOnClickListener(this);
		
		// The hospital id is read here, not in onCreate, so it is available as soon as the layout
		// is set.
		hospitId = this.getIntent().getStringExtra(EXTRA_HOSPIT_ID);
		page=1;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	public void requestDoctorDept(){
		RequestParams.Builder builder = RequestParams.builder();
		String token = DcUserDB.getToken();
		// The token is sent under both "access-token" and "access_token".
		builder.putParam("access-token", token);
		builder.putParam("access_token", token);
		builder.putParam("hospitalId", hospitId);
		builder.putParam("check", false);
		RequestBean.Builder requestBuilder = RequestBean.builder()
		.setMethod("GET").setParams(builder).setUrl("/health/doctor/getDeptByHospitalId");
		DcNet.with(this).doAsynRequest(requestBuilder, new NormalResponseCallback<List<SearchDeptInfo>>(){
			@Override
			public void onSuccessful(String code, List<SearchDeptInfo> data) {
               System.err.println("ssssssssss="+code);
				// The list is cleared first, so a null or empty response leaves it empty and the
				// empty view shows the no-doctor message.
				depts.clear();
				if(data!=null&&data.size()>0)
					depts.addAll(data);
				adapter.notifyDataSetChanged();
				showEmptyViewStr(depts, getResources().getString(R.string.yyr_pl_no_doctor_str));
			}

			// On failure the list and empty view keep whatever the previous load left.
			@Override
			public void onFailure(int errCode, String failureInfo, String url, ResponseBean<List<SearchDeptInfo>> basebean) {

			}
		});
	}
	@Override
	public void onClick(final View v) {
		super.onClick(v);
		// et_search opens the search screen; tv_search closes this one.
		if (v.getId() == R.id.et_search) {
			startActivity(new Intent(SearchDoctorDeptResultActivity.this, YyrPlSearchDoctorActivity.class));	
		} else if (v.getId() == R.id.tv_search) {
			finish();
		}
	}
	
	public void getSearchResultWith(final String key){
		requestDoctorDept();
	}

	@Override
	public void onBackPressed() {
		// Finishing without setResult hands the caller RESULT_CANCELED.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful selection from the doctor screen is relayed. The five string extras
		// are copied under the same keys before finishing, so the caller gets the doctor as if it
		// had picked it directly; data is assumed non-null whenever the result is RESULT_OK.
		if (resultCode == RESULT_OK&&requestCode==REQUEST_SELECT_DOCTOR) {
			Intent intent=new Intent();
			intent.putExtra("doctorname", data.getStringExtra("doctorname"));
			intent.putExtra("doctorid", data.getStringExtra("doctorid"));
			intent.putExtra("doctorcustomerid", data.getStringExtra("doctorcustomerid"));
			intent.putExtra("hospitalName", data.getStringExtra("hospitalName"));
			intent.putExtra("hospital_id", data.getStringExtra("hospital_id"));
			setResult(RESULT_OK,intent);
			finish();
		}
	}
	@Override
	public void onSuccess(Result data) {

	}

	@Override
	public void onSuccess(ArrayList data) {

	}

	@Override
	public void onFailure(Exception error, String msg, int code) {

	}
}
