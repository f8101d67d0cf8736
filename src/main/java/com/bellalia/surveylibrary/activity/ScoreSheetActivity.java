/*
 * Shows a score sheet as a horizontal, one-page-at-a-time list of single-choice questions, records
 * one answer per question and hands the answers back on submit. onCreate reads the launch extras,
 * builds the views and fetches the sheet through one of two URL forms chosen by the source type;
 * the fetch callback fills the adapter and starts the timer. Option taps and the next button store
 * answers in mAnswerList, keyed by question seq, and then move forward. Submit serialises that
 * list with Gson and either posts it on the EventBus or returns it as the activity result. Two
 * EventBus subscribers open the answer screen and close this one when a success event arrives.
 */
package com.bellalia.surveylibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bellalia.common.bean.SendEvent;
import com.bellalia.common.http.BaseModel;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.utils.ViewUtils;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.router.surveylibrary.proxy.SurveyLibraryPaths;
import com.bellalia.surveylibrary.adapter.ScoreSheetQuestionAdapter;
import com.bellalia.surveylibrary.common.BaseActivity;
import com.bellalia.surveylibrary.model.ScoreSheetModel;
import com.bellalia.surveylibrary.model.ScoreSheetQuestionModel;
import com.bellalia.surveylibrary.model.SurveyScoreSheetAnswer;
import com.bellalia.surveylibrary.widget.NoScrollRecyclerView;
import com.example.surveylibrary.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScoreSheetActivity extends BaseActivity implements View.OnClickListener, ScoreSheetQuestionAdapter.OnOptionClickListener {

    public static final int REQ_SCORE_SHEET = 0x100;

    private String mBizId;
    private TextView tvTitle;
    private NoScrollRecyclerView mRvQuestion;
    private ScoreSheetQuestionAdapter mQuestionAdapter;
    /**
     * Answers in the order first given, with at most one entry per question seq, as kept by
     * saveOrUpdateAnswer.
     */
    private List<SurveyScoreSheetAnswer> mAnswerList = new ArrayList<>();
    private TextView mBtnPre;
    private TextView mBtnNext;
    private Button mBtnSubmit;
    /**
     * Wall-clock millis at which the questions were loaded, not a duration; submit subtracts it
     * from the current time.
     */
    private long mAnswerSpentTime;
    private String mAdId;
    private boolean mHideTitle;
    /**
     * Source type from the "fromType" extra: 1 posts REFRESH_COURSE_LIST, 2 selects the "i" fetch
     * path and posts E_READ_SUBMIT, and any other value returns the answers as the activity
     * result.
     */
    private int mFromType;
    private String dailyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_activity_score_sheet);

        initArgs();
        initViews();

            if (mFromType == 2) {
                getEReadScoreSheetDetail(mBizId);
            } else {
                getScoreSheetDetail(mBizId);
            }
            // Stays registered until onDestroy; both subscriber methods receive every SendEvent
            // and filter by type.
            EventBus.getDefault().register(this);
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setVisibility(mHideTitle ? View.GONE : View.VISIBLE);

        mRvQuestion = findViewById(R.id.rv);
        // A horizontal layout plus a PagerSnapHelper gives each question its own snapping page;
        // the buttons move between pages with scrollToPosition.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvQuestion.setLayoutManager(llm);
        new PagerSnapHelper().attachToRecyclerView(mRvQuestion);
        mQuestionAdapter = new ScoreSheetQuestionAdapter();
        mQuestionAdapter.setOnOptionClickListener(this);
        mRvQuestion.setAdapter(mQuestionAdapter);

        findViewById(R.id.tv_close).setOnClickListener(this);

        mBtnPre = findViewById(R.id.btn_pre);
        mBtnPre.setOnClickListener(this);
        mBtnNext = findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
        mBtnSubmit = findViewById(R.id.btn_submit);
        // Submit clicks go through ViewUtils.throttleFirst rather than the plain listener, so they
        // never reach onClick below.
        ViewUtils.throttleFirst(mBtnSubmit, new ViewUtils.ViewClickCallback() {
            @Override
            public void onClick(View v) {
                // Elapsed whole seconds since loading; integer division truncates, e.g. loaded at
                // 10,000 ms and submitted at 75,500 ms gives 65.
                long answerSpentTime = (System.currentTimeMillis() - mAnswerSpentTime) / 1000;
                if (1 == mFromType) {
                    // Types 1 and 2 only post an event and leave the screen open; it closes when a
                    // subscriber below sees a success event or the user closes it.
                    EventBus.getDefault().post(new SendEvent("REFRESH_COURSE_LIST", new Gson().toJson(new ResultDataModel(mAnswerList, answerSpentTime, mBizId, mAdId))));
                } else if (2 == mFromType) {
                    // The type-2 payload carries dailyId instead of the elapsed time and uses
                    // paramModel's field names.
                    EventBus.getDefault().post(new SendEvent("E_READ_SUBMIT", new Gson().toJson(new paramModel(mAnswerList, dailyId, mBizId, mAdId))));
                } else {
                    // Any other type returns the JSON under the "answer" extra with RESULT_OK and
                    // finishes.
                    Intent data = new Intent();
                    data.putExtra("answer", new Gson().toJson(new ResultDataModel(mAnswerList, answerSpentTime, mBizId, mAdId)));
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    private void initArgs() {
        // Each line wraps the same extras again; getData supplies dailyId, which is only sent for
        // type 2.
        mBizId = SurveyLibraryPaths.ACTIVITY_SCORE_SHEET.with(getIntent().getExtras()).getBizId();
        mAdId = SurveyLibraryPaths.ACTIVITY_SCORE_SHEET.with(getIntent().getExtras()).getAdId();
        mHideTitle = SurveyLibraryPaths.ACTIVITY_SCORE_SHEET.with(getIntent().getExtras()).getHideTitle();
        // Defaults to 0 when the extra is missing, which leads to the activity-result path on
        // submit.
        mFromType = getIntent().getIntExtra("fromType", 0);
        dailyId = SurveyLibraryPaths.ACTIVITY_SCORE_SHEET.with(getIntent().getExtras()).getData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            finish();
        } else if (id == R.id.btn_pre) {
            previousQuestion();
        } else if (id == R.id.btn_next) {
            // Next advances only when the current page has a selected option; the first selected
            // option found is saved again, so an earlier choice is re-recorded before moving on.
            int currentPosition = mRvQuestion.getPosition();
            boolean isAnswered = false;
            ScoreSheetQuestionModel questionModel = mQuestionAdapter.getItem(currentPosition);
            if (null != questionModel) {
                if (null != questionModel.options) {
                    for (ScoreSheetQuestionModel.Options options : questionModel.options) {
                        if (options.selected) {
                            isAnswered = true;
                            saveOrUpdateAnswer(questionModel.seq, options.seq);
                            break;
                        }
                    }
                }
            }
            if (!isAnswered) {
                // Warns with a toast and stays on the same page.
                ToastUtil.showToast(this, "请选择答案");
            } else {
                nextQuestion();
            }
        }
    }

    @Override
    public void onOptionClick(int questionSeq, int optionSeq) {
        saveOrUpdateAnswer(questionSeq, optionSeq);
        mBtnNext.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextQuestion();
            }
        }, 350);
    }


    /**
     * Goes back one page and hides and disables submit, since the user is no longer on the last
     * question; the previous button hides again on reaching the first page. Does nothing at
     * position 0.
     */
    private void previousQuestion() {
        int currentPosition = mRvQuestion.getPosition();
        if (currentPosition == 0) {
            return;
        }
        currentPosition--;
        mBtnSubmit.setVisibility(View.GONE);
        mBtnSubmit.setEnabled(false);
        mBtnNext.setVisibility(View.VISIBLE);
        mBtnPre.setVisibility(currentPosition == 0 ? View.GONE : View.VISIBLE);
        mRvQuestion.scrollToPosition(currentPosition);
        refresh();
    }

    /**
     * With three questions: at position 1 it moves to 2, shows submit instead of next, and enables
     * submit only if that page already has a selected option; at position 2 it stays put and
     * enables submit.
     */
    private void nextQuestion() {
        int currentPosition = mRvQuestion.getPosition();
        if (currentPosition == mQuestionAdapter.getItemCount() - 1) {
            mBtnSubmit.setEnabled(true);
            return;
        }
        currentPosition++;
        mBtnPre.setVisibility(View.VISIBLE);
        boolean isLastQuestion = currentPosition == mQuestionAdapter.getItemCount() - 1;
        mBtnSubmit.setVisibility(isLastQuestion ? View.VISIBLE : View.GONE);
        mBtnNext.setVisibility(isLastQuestion ? View.GONE : View.VISIBLE);
        mRvQuestion.scrollToPosition(currentPosition);
        if (isLastQuestion) {
            ScoreSheetQuestionModel questionModel = mQuestionAdapter.getItem(currentPosition);
            if (null != questionModel) {
                if (null != questionModel.options) {
                    for (ScoreSheetQuestionModel.Options options : questionModel.options) {
                        if (options.selected) {
                            mBtnSubmit.setEnabled(true);
                            break;
                        }
                    }
                }
            }
        }
        refresh();
    }

    /**
     * 延时刷新页面
     */
    private void refresh() {
        // Rebinds every item 150 ms after the scroll request, so the pages redraw once the new
        // position is reached.
        mRvQuestion.postDelayed(new Runnable() {
            @Override
            public void run() {
                mQuestionAdapter.notifyDataSetChanged();
            }
        }, 150);
    }

    /**
     * 保存答案，已答过的题目则更新答案
     */
    private void saveOrUpdateAnswer(int questionSeq, int optionSeq) {
        // Linear search by question seq: with [(1,2)] stored, (1,3) overwrites it to give [(1,3)],
        // while (2,1) appends to give [(1,3),(2,1)].
        boolean isUpdate = false;
        for (SurveyScoreSheetAnswer answer : mAnswerList) {
            if (answer.getSeq() == questionSeq) {
                isUpdate = true;
                answer.setAnswer(optionSeq);
                break;
            }
        }
        if (!isUpdate) {
            mAnswerList.add(new SurveyScoreSheetAnswer(questionSeq, optionSeq));
        }
    }


    /**
     * Loads the sheet with the "u"-prefixed path; the progress dialog shown here is dismissed in
     * onFinish whether the load succeeds or fails.
     */
    private void getScoreSheetDetail(String bizId) {
        ProgressDialogUtil.show(mDialog);
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("GET")
                .setUrl("score-sheet/score-sheets/latest/u" + bizId);

        DcNet.with(mThis).doAsynRequest(builder, new NormalResponseCallback<ScoreSheetModel>() {
            @Override
            public void onSuccessful(String result, ScoreSheetModel model) {
                if (model == null) return;
                // A single question shows submit straight away, more than one shows next, and a
                // null or empty list hides both.
                mBtnSubmit.setVisibility(model.questions != null && model.questions.size() ==1 ? View.VISIBLE : View.GONE);
                mBtnNext.setVisibility(model.questions != null && model.questions.size() > 1 ? View.VISIBLE : View.GONE);
                mQuestionAdapter.setNewData(model.questions);
                // The timer starts only after a successful, non-null load, so after a failed load
                // the field keeps its default of 0.
                mAnswerSpentTime =  System.currentTimeMillis();
            }

            @Override
            public void onFailure(int errCode, String failureMsg, String extra, ResponseBean<ScoreSheetModel> bean) {
                // Failures are shown only when a message is supplied; otherwise the page stays
                // empty without notice.
                if (!TextUtils.isEmpty(failureMsg)) {
                    UIHelper.ToastMessage(mThis, failureMsg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }


    /**
     * Same flow as getScoreSheetDetail except for the "i" path prefix; it is used when fromType is
     * 2.
     */
    private void getEReadScoreSheetDetail(String bizId) {
        ProgressDialogUtil.show(mDialog);
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("GET")
                .setUrl("score-sheet/score-sheets/latest/i" + bizId);

        DcNet.with(mThis).doAsynRequest(builder, new NormalResponseCallback<ScoreSheetModel>() {
            @Override
            public void onSuccessful(String result, ScoreSheetModel model) {
                if (model == null) return;
                mBtnSubmit.setVisibility(model.questions != null && model.questions.size() ==1 ? View.VISIBLE : View.GONE);
                mBtnNext.setVisibility(model.questions != null && model.questions.size() > 1 ? View.VISIBLE : View.GONE);
                mQuestionAdapter.setNewData(model.questions);
                mAnswerSpentTime =  System.currentTimeMillis();
            }

            @Override
            public void onFailure(int errCode, String failureMsg, String extra, ResponseBean<ScoreSheetModel> bean) {
                if (!TextUtils.isEmpty(failureMsg)) {
                    UIHelper.ToastMessage(mThis, failureMsg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendEvent event) {
        if (event.type.equals("QC_ANSWER_SUCCESS")) {
            String unionId = event.value;
            SurveyLibraryPaths.ACTIVITY_SCORE_SHEET_ANSWER.create()
                    .setHideTitle(false)
                    .setType(event.value2)
                    .setBizId(unionId)
                    .start(this);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitSurvey(SendEvent event) {
        if (event.type.equals("EREAD_ANSWER_SUCCESS")) {
            String unionId = event.value;
            SurveyLibraryPaths.ACTIVITY_SCORE_SHEET_ANSWER.create()
                    .setHideTitle(false)
                    .setType(event.value2)
                    .setBizId(unionId)
                    .setFromType(2)
                    .start(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Gson body for the type-2 submit; field names become the JSON keys, with bizId sent as
     * scoreSheetId and the ad id as activityId.
     */
    public static class paramModel extends BaseModel {
        private List<SurveyScoreSheetAnswer> answers;
        private String dailyId;
        private String scoreSheetId;
        private String activityId;
        public paramModel(List<SurveyScoreSheetAnswer> answers, String dailyId, String scoreSheetId, String activityId) {
            this.answers = answers;
            this.dailyId = dailyId;
            this.scoreSheetId = scoreSheetId;
            this.activityId = activityId;
        }
    }

    /**
     * Gson body for the other types; bizId travels as scoreSheetUnionId, and spentTime is in
     * seconds.
     */
    public static class ResultDataModel extends BaseModel {
        private List<SurveyScoreSheetAnswer> answers;
        private long spentTime;
        private String scoreSheetUnionId;
        private String adId;

        public ResultDataModel(List<SurveyScoreSheetAnswer> answers, long spentTime, String scoreSheetUnionId, String adId) {
            this.answers = answers;
            this.spentTime = spentTime;
            this.scoreSheetUnionId = scoreSheetUnionId;
            this.adId = adId;
        }
    }
}
