/*
 * Shows one questionnaire's details and, when opened as a list picker, lets the user choose it.
 * onCreate calls initData, which reads extra_id and extra_is_list and starts the HTTP request, and
 * then initView, which finds the views and creates the adapter. The request callback fills
 * timeTxt, sourceTxt and the adapter. The use button posts a QuestionnaireReturnEvent carrying the
 * id and the title kept in name, sets RESULT_OK and finishes. onCreate and onClick each build a
 * join point from a static part made once in the static block and hand it to a tracking aspect.
 */
package com.bellalia.surveylibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.analysis.track.ActivityStartTimeTrack;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.surveylibrary.adapter.QuestionnaireDetailAdapter;
import com.bellalia.surveylibrary.common.BaseActivity;
import com.bellalia.surveylibrary.model.QuestionnaireDetailResponse;
import com.bellalia.surveylibrary.model.event.QuestionnaireReturnEvent;
import com.example.surveylibrary.R;

import bellalia.aspectjx.track.ViewTrack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * 问卷详情
 *
 */

public class QuestionnaireDetailActivity extends BaseActivity implements View.OnClickListener {
    // 埋点切入点
    private static final JoinPoint.StaticPart onCreatePointcut;
    /**
     * Static part for onClick, used to build a join point on each click.
     */
    private static final JoinPoint.StaticPart onClickPointcut;

    static {
        Factory factory = new Factory("QuestionnaireDetailActivity.java", QuestionnaireDetailActivity.class);
        onCreatePointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.bellalia.surveylibrary.activity.QuestionnaireDetailActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 50);
        onClickPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.bellalia.surveylibrary.activity.QuestionnaireDetailActivity",
                        "android.view.View", "view", "", "void"), 58);
    }

    private String questionnaireId;//问卷ID
    /**
     * Read from extra_is_list and used only to show or hide bottom_layout, which holds the use
     * button.
     */
    private boolean isList;//是否可用调查问卷列表

    protected ImageView backBtn;
    protected TextView timeTxt;
    protected TextView sourceTxt;
    protected TextView descriptionTxt;
    protected RecyclerView recyclerView;
    private QuestionnaireDetailAdapter adapter;

    protected Button useBtn;//使用

    protected LinearLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(onCreatePointcut, this, this, savedInstanceState);
        ActivityStartTimeTrack.aspectOf().onCreate(point);
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.survey_questionnaire_detail);
        // initData starts the request before initView assigns the views and adapter that the
        // request callback writes to.
        initData();
        initView();
    }

    /**
     * Title taken from the response; it stays null until a load succeeds, so an early tap on use
     * posts a null name.
     */
    private String name;

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(onClickPointcut, this, this, v);
        // The finally block reports the click to the view-tracking aspect after it is handled,
        // even if handling throws.
        try {
            if (v.getId() == R.id.back_btn) {
                finish();
            } else if (v.getId() == R.id.use_btn) {
                // The event is posted before setResult and finish, so subscribers get the chosen
                // id and title along with the result.
                EventBus.getDefault().post(new QuestionnaireReturnEvent(questionnaireId, name));
                setResult(RESULT_OK);
                finish();
            }
        } finally {
            ViewTrack.aspectOf().onClick(point);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void initData() {
        Intent intent = getIntent();
        questionnaireId = intent.getStringExtra("extra_id");
        // A missing extra yields false, which hides the bottom bar and so the use button.
        isList = intent.getBooleanExtra("extra_is_list", false);

        getQuestionnaireDetail();
    }

    private void initView() {
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        timeTxt = findViewById(R.id.time_txt);
        sourceTxt = findViewById(R.id.source_txt);
        descriptionTxt = findViewById(R.id.description_txt);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new QuestionnaireDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        useBtn = findViewById(R.id.use_btn);
        useBtn.setOnClickListener(this);

        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(isList ? View.VISIBLE : View.GONE);
    }

    private void getQuestionnaireDetail() {
        ProgressDialogUtil.show(mDialog);
        // GET request whose path ends in "i" followed by the id; for questionnaireId "42" the path
        // is "/survey/surveys/latest/i42".
        QuiclyHttpUtils.createMap().get()
                .toRequestJson()
                .request("/survey/surveys/latest/i" + questionnaireId, QuestionnaireDetailResponse.class, new QuiclyHttpUtils.Callback<QuestionnaireDetailResponse>() {
                    @Override
                    public void call(boolean success, QuestionnaireDetailResponse response, String errMsg) {
                        // Dismissed first, on both success and failure.
                        ProgressDialogUtil.dismiss(mDialog);
                        // Previous items are removed before each load so results replace rather
                        // than append.
                        if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0)
                            adapter.getList().clear();
                        if (success && response.getData() != null) {
                            name = response.getData().getTitle();
                            timeTxt.setText(String.format(getString(R.string.create_time_str), TimeUtils.getDateTimeToMIN(response.getData().getCreateTime())));
                            // The literal text "null" is treated like an empty title, leaving the
                            // source label blank.
                            if (!TextUtils.isEmpty(response.getData().getAppNameTitle())
                                    && !response.getData().getAppNameTitle().equals("null")) {
                                sourceTxt.setText(String.format(getString(R.string.source_from_str),
                                        response.getData().getAppNameTitle()));
                            } else {
                                sourceTxt.setText("");
                            }
                            adapter.addData(response.getData().getQuestionList());
                            adapter.notifyDataSetChanged();
                        } else {
                            // Shows the server's resultMsg when one is present, else the
                            // data_failed string.
                            ToastUtil.showToast(mThis, (response != null && !TextUtils.isEmpty(response.getResultMsg())) ? response.getResultMsg() : getResources().getString(R.string.data_failed));
                        }
                    }
                });
    }

}
