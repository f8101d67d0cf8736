/*
 * Shows the details of one submitted feedback answer sheet. onCreate reads the title,
 * answerSheetId and optional TitleDes colours from the intent and the user id and token from the
 * application callback, then binds the initially empty answerList to the adapter. Each onResume
 * shows the dialog and calls request(GETANSWERDETAIL); doInBackground answers that id through
 * PatientAction.getAnswerDetail, and the result arrives in onSuccess or onFailure. onSuccess fills
 * the time label, refills answerList in place and dismisses the dialog.
 */
package com.bellalia.surveylibrary.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.analysis.track.ActivityStartTimeTrack;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.entity.TitleDes;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.surveylibrary.adapter.HealthConditionAdapter;
import com.bellalia.surveylibrary.common.BaseActivity;
import com.bellalia.surveylibrary.http.action.PatientAction;
import com.bellalia.surveylibrary.model.AnswerDetailList;
import com.bellalia.surveylibrary.model.AnswerDetailResponse;
import com.example.surveylibrary.R;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 反馈详情
 */
public class PlanFeedbackActivity extends BaseActivity {
	
	/**
	 * Request id passed through request, doInBackground, onSuccess and onFailure; onFailure
	 * matches it by the literal 2401, so both must stay equal.
	 */
	private final int GETANSWERDETAIL = 2401;//调接口获取反馈详情，答案列表。
	/**
	 * In this class only onFailure refers to this id; it shares the dialog-dismiss branch there.
	 */
	private final int GETSCORECURVESBYPATIENT = 23;
	Button btn_back;
	private RelativeLayout group_personal_data_top;
	private TextView tv_title;
	private TextView tv_time;
	private NoScrollerListView refreshlistview;
	
	private HealthConditionAdapter conditionAdapter;
	
	private String userId;
	private String access_token;
	private String answerSheetId;
	private String title;
	/**
	 * The same list instance is handed to the adapter by setDataSet, so it is changed in place and
	 * never reassigned.
	 */
	private List<AnswerDetailList> answerList = new ArrayList<AnswerDetailList>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds a join point for this call and reports it to the start-time tracking aspect
		// before super.onCreate runs.
		JoinPoint point = Factory.makeJP(onCreatePointcut, this, this, savedInstanceState);
		ActivityStartTimeTrack.aspectOf().onCreate(point);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_health_feedback);
		title = getIntent().getStringExtra("title");
		answerSheetId = getIntent().getStringExtra("answerSheetId");
		btn_back = (Button) findViewById(R.id.btn_back);
		group_personal_data_top = (RelativeLayout) findViewById(R.id.group_personal_data_top);
		userId = BellaLiaApplication.getCallBackInstance().getAppUserId();
		access_token = BellaLiaApplication.getCallBackInstance().getAppToken();
		// Must run after title is read from the intent, because initView copies it into tv_title.
		initView();
		// Without a TitleDes extra the header keeps its layout colours and the back icon keeps its
		// layout visibility.
		TitleDes titleDes = (TitleDes)getIntent().getSerializableExtra("titleDes");
		if(titleDes != null) {
			group_personal_data_top.setBackgroundColor(titleDes.titleBackGroundColor);
			tv_title.setTextColor(titleDes.titleTextColor);
			findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Because the load happens on every resume, returning to this screen refetches the
		// answers; the dialog is dismissed in onSuccess or onFailure.
		mDialog.show();
		request(GETANSWERDETAIL);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}
		conditionAdapter = new HealthConditionAdapter(this);
		conditionAdapter.setDataSet(answerList);
		refreshlistview = (NoScrollerListView) findViewById(R.id.refreshlistview);
		refreshlistview.setAdapter(conditionAdapter);
		conditionAdapter.notifyDataSetChanged();
		tv_title.setFocusable(true);
		tv_title.setFocusableInTouchMode(true);
		tv_title.requestFocus();
	}
	
	@Override
	public Object doInBackground(int id) throws HttpException {
		PatientAction action = new PatientAction(context);
		switch (id) {
		case GETANSWERDETAIL:
			return action.getAnswerDetail(access_token, answerSheetId,userId);
		default:
			break;
		}
		return super.doInBackground(id);
	}
	@Override
	public void onSuccess(int id, Object result) {
		switch (id) {
		case GETANSWERDETAIL:
			if (result != null) {
				AnswerDetailResponse resp = (AnswerDetailResponse) result;
				// Time choice: a non-empty submitTimeStr is shown as is; otherwise a createTime
				// above 0 is formatted by f_long_3_str; for an empty string and createTime 0 the
				// label is hidden.
				if (resp.isSuccess() && resp.getData() != null) {
					String timeStr = resp.getData().getSubmitTimeStr();
					if (!TextUtils.isEmpty(timeStr)) {
						tv_time.setText("记录反馈时间：" + timeStr );
					}else {
						long time = resp.getData().getCreateTime();
						if(time>0){
							TimeUtils.f_long_3_str(time);
							tv_time.setText("记录反馈时间：" + TimeUtils.f_long_3_str(time));
						}else{
							tv_time.setVisibility(View.GONE);
						}
					}
					// The id from the response replaces the one from the intent, so later resumes
					// request with it.
					answerSheetId = resp.getData().getId();
					if(resp.getData().getAnswerList() != null) {
						// Clearing and re-adding, rather than assigning a new list, keeps the
						// adapter pointing at the data it shows.
						answerList.clear();
						for(AnswerDetailList answerDetailList : resp.getData().getAnswerList()) {
							answerList.add(answerDetailList);
						}
						conditionAdapter.notifyDataSetChanged();
					}
				} else {
					UIHelper.ToastMessage(this, resp.getResultMsg());;
				}
			}
			// Runs whether or not result was null, so the dialog is closed on every success
			// callback for this id.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		default:
			break;

		}
	}
	
	@Override
	public void onFailure(int id, int error, Object msg) {
		super.onFailure(id, error, msg);
		switch (id) {
		case GETSCORECURVESBYPATIENT:
		case 2401:
			if (null != mDialog && mDialog.isShowing())
				mDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	static final JoinPoint.StaticPart onCreatePointcut;
	static {
		Factory factory = new Factory("PlanFeedbackActivity.java", PlanFeedbackActivity.class);
		onCreatePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", PlanFeedbackActivity.class.getName(), "android.os.Bundle", "savedInstanceState", "", "void"), 57);
	}
	
	public void onLeftClick(View v) {
		
		finish();
	}
	
	
}
