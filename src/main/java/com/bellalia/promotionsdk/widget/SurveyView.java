/*
 * Runs a server-paced questionnaire inside a layout. prepare() clears old state, creates one
 * answer bucket per survey (normal as type "0", additional as type "1") and asks the server for
 * the first question. Each Next tap checks the shown question, adds its answer to the bucket with
 * the same survey id, and requests the following question, which is added as a new page in a
 * horizontal snapping pager. When the server reports the end, Submit posts all buckets, then links
 * the returned answer-sheet ids to the promotion, and either finishes through the listener or
 * shows the answered sheet in place; getAnswerSheet() goes straight to that read-only list.
 * Behavior events with a "pageStep-position" step are recorded along the way.
 */
package com.bellalia.promotionsdk.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.utils.NavBarUtil;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.utils.ViewUtils;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.promotionsdk.Constants;
import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.adapter.AnswerAdapter;
import com.bellalia.promotionsdk.adapter.QuestionAdapter;
import com.bellalia.promotionsdk.bean.AddSurveyRecordParam;
import com.bellalia.promotionsdk.bean.AdditionalSurvey;
import com.bellalia.promotionsdk.bean.NormalSurvey;
import com.bellalia.promotionsdk.bean.SaveRecordReq;
import com.bellalia.promotionsdk.ui.SceneActivity;
import com.bellalia.surveylibrary.activity.PlanExamActivity;
import com.bellalia.surveylibrary.model.AdditionalAnswerListVO;
import com.bellalia.surveylibrary.model.AdditionalAnswerParam;
import com.bellalia.surveylibrary.model.AnswerDetail;
import com.bellalia.surveylibrary.model.AnswerDetailData;
import com.bellalia.surveylibrary.model.AnswerDetailList;
import com.bellalia.surveylibrary.model.GetFirstQuestionData;
import com.bellalia.surveylibrary.model.Option;
import com.bellalia.surveylibrary.model.SubmitAnswerVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that Next, Previous, Confirm and the intercept overlay share the
 * single onClick below; Submit is wired separately in init().
 */
public class SurveyView extends LinearLayout implements View.OnClickListener {

    /**
     * Horizontal question pager; its getPosition() is the 0-based index of the shown question,
     * from which seq numbers and 1-based tracking positions are derived.
     */
    private NoScrollRecyclerView mRvOptions;
    private RecyclerView mRvAnswer;
    /**
     * Set from the total count of the first-question response and passed to the adapter there.
     */
    private String totalCount = "0";
    private AnswerAdapter mAnswerAdapter;
    private QuestionAdapter mOptionAdapter;
    private View viewIntercept;
    private Button btnNext;
    private Button btnPre;
    private Button btnSubmit;
    private Button btnConfirm;
    private NormalSurvey mNormalSurvey;
    private AdditionalSurvey mAdditionalSurvey;
    /**
     * Pager indexes from which a next question has already been appended, so stepping back and
     * pressing Next again does not add a duplicate page.
     */
    private List<Integer> mQuestionList = new ArrayList<>();
    private String mPromotionId;
    private String mNormalSurveyAnswerId;
    private String mAdditionalSurveyAnswerId;
    private OnSurveyCompleteListener mOnSurveyCompleteListener;
    /**
     * Mode flag; the value 2 makes a successful save show the answered sheet here instead of
     * calling onComplete.
     */
    private int mIsShowAnswer;
    /**
     * Prefix of every tracking step; when empty, buryPoinEvent fills it from the listener.
     */
    private String pageStep;
    public int recordIndex = 0; //埋点的步骤，从1开始
    public ProgressDialog mDialog;
    private Context mContext;
    /**
     * One answer bucket per survey, filled by saveUserAnswer and sent as the whole request body
     * list on submit.
     */
    private List<AdditionalAnswerParam> surveyAnswers;
    private boolean isSubmitting; //是否在提交答案中
    private String businessId;
    private String businessSource;

    public SurveyView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * reset() runs first so pages, buckets and answer ids from an earlier survey are gone; the two
     * survey fields must be set before initSurveyAnswers and getFirstQuestion, because both read
     * them. The business fields are only read by saveAnswer at submit time, so setting them after
     * the request has started is enough.
     */
    public void prepare(String gotoWhere, NormalSurvey normalSurvey, AdditionalSurvey additionalSurvey, String promotionId, int isShowAnswer, String businessSource, String businessId) {
        reset();
        pageStep = gotoWhere;
        mNormalSurvey = normalSurvey;
        mAdditionalSurvey = additionalSurvey;
        mPromotionId = promotionId;
        mIsShowAnswer = isShowAnswer;
        initSurveyAnswers();
        getFirstQuestion();
        recordIndex = 1;//填写问卷 默认第一个题目埋一个点

        this.businessSource = businessSource;
        this.businessId = businessId;
    }

    /**
     * Review mode: the answer ids are stored before getUserAnswerDetail because getAnswerSheetIds
     * joins them into the request. pageStep is not set here and keeps whatever value it already
     * had.
     */
    public void getAnswerSheet(String normalSurveyAnswerId, String additionalSurveyAnswerId, String promotionId, int isShowAnswer, String businessSource, String businessId) {
        reset();
        mPromotionId = promotionId;
        mNormalSurveyAnswerId = normalSurveyAnswerId;
        mAdditionalSurveyAnswerId = additionalSurveyAnswerId;
        mIsShowAnswer = isShowAnswer;
        getUserAnswerDetail();
        recordIndex = 0;//回顾问卷的点不埋

        this.businessSource = businessSource;
        this.businessId = businessId;
    }

    @Override
    public int getNextFocusLeftId() {
        return super.getNextFocusLeftId();
    }

    public void setOnSurveyCompleteListener(OnSurveyCompleteListener onSurveyCompleteListener) {
        mOnSurveyCompleteListener = onSurveyCompleteListener;
    }

    /**
     * Builds the view once per instance: inflates the layout, gives the question list a horizontal
     * layout manager plus a PagerSnapHelper so it settles on one question per page, and sets up
     * the review list, the buttons and the shared progress dialog.
     */
    private void init() {
        setOrientation(VERTICAL);
        View.inflate(getContext(), R.layout.survey_layout, this);
        mRvOptions = findViewById(R.id.rv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvOptions.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRvOptions);
        mOptionAdapter = new QuestionAdapter();
        mOptionAdapter.setItemSelectedListener(new QuestionAdapter.ItemSelectedListener() {
            @Override
            public void itemSelected() {
                // The pager index is 0-based, so adding 1 makes tracking positions start at 1; a
                // selection on the second page is recorded as "select" at 2.
                int pos = mRvOptions.getPosition() + 1;
                buryPoinEvent("select", pos);
            }
        });

        mRvOptions.setAdapter(mOptionAdapter);
        mRvAnswer = findViewById(R.id.rv_answer);
        mRvAnswer.setLayoutManager(new LinearLayoutManager(getContext()));
        mAnswerAdapter = new AnswerAdapter();
        mRvAnswer.setAdapter(mAnswerAdapter);
        mRvAnswer.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 11dp below every row except the last, so there is space between answers but
                // none after the final one.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.set(0, 0, 0, dp2px(view.getContext(), 11));
                }
            }
        });
        viewIntercept = findViewById(R.id.view_intercept);
        // onClick has no branch for this overlay, so a tap on it only runs the nav-bar hiding at
        // the top of onClick.
        viewIntercept.setOnClickListener(this);
        btnNext = findViewById(R.id.btn_next);
        btnPre = findViewById(R.id.btn_pre);
        btnSubmit = findViewById(R.id.btn_submit);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnNext.setOnClickListener(this);
        btnPre.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // Submit goes through throttleFirst instead of a plain listener; saveAnswer also guards
        // itself with isSubmitting.
        ViewUtils.throttleFirst(btnSubmit, new ViewUtils.ViewClickCallback() {
            @Override
            public void onClick(View view) {
                saveAnswer();
                int size = mOptionAdapter.getItemCount(); //点击提交 就是做到最后一道题目，步骤和卷子题的个数一样
                buryPoinEvent("submit", size);
                recordIndex = 0; //提交答案不需要记录
            }
        });

        mDialog = ProgressDialogUtil.init(getContext());
    }

    /**
     * Puts the view back into question mode on page 0. The bucket list is cleared, not replaced,
     * so initSurveyAnswers fills the same list again. pageStep, businessSource and businessId are
     * left untouched here.
     */
    private void reset() {
        mOptionAdapter.clear();
        mAnswerAdapter.clear();
        mNormalSurvey = null;
        mAdditionalSurvey = null;
        if (surveyAnswers != null) surveyAnswers.clear();
        if (mQuestionList != null) mQuestionList.clear();
        mPromotionId = "";
        mNormalSurveyAnswerId = "";
        mAdditionalSurveyAnswerId = "";
        mRvOptions.setPosition(0);
        resetButtonState();
        mRvOptions.setVisibility(VISIBLE);
        mRvAnswer.setVisibility(GONE);
    }

    /**
     * Adds a bucket only for a survey whose id is non-empty, using the same "0"/"1" type codes as
     * getParamSurveyInfo. With neither survey present the list stays empty, and saveUserAnswer
     * then has nowhere to store answers.
     */
    private void initSurveyAnswers() {
        if (surveyAnswers == null) {
            surveyAnswers = new ArrayList<>();
        }
        if (mNormalSurvey != null && !TextUtils.isEmpty(mNormalSurvey.surveyId)) {
            AdditionalAnswerParam normalAnswer = new AdditionalAnswerParam();
            normalAnswer.setSurveyId(mNormalSurvey.surveyId);
            normalAnswer.setType("0");
            surveyAnswers.add(normalAnswer);
        }
        if (mAdditionalSurvey != null && !TextUtils.isEmpty(mAdditionalSurvey.surveyId)) {
            AdditionalAnswerParam additionalAnswer = new AdditionalAnswerParam();
            additionalAnswer.setSurveyId(mAdditionalSurvey.surveyId);
            additionalAnswer.setType("1");
            surveyAnswers.add(additionalAnswer);
        }
    }

    /**
     * Builds and records one behavior event. When pageStep is empty it is taken once from the
     * listener and then kept: if the listener returns 3 and the position is 2, the step is "3-2".
     * When the host is a SceneActivity, that activity adds its own extras before the record is
     * saved.
     */
    public void buryPoinEvent(String eventType, int currentPos) {
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        behaviorInfo.setModuleName("internetFair");
        behaviorInfo.setModuleItemID(mPromotionId);
        if (TextUtils.isEmpty(pageStep) && mOnSurveyCompleteListener != null) {
            pageStep = mOnSurveyCompleteListener.getPageStep() + "";
        }
        behaviorInfo.setPageStep(pageStep + "-" + currentPos); //目前页面下的步骤
        behaviorInfo.setPageStepDesc("调查表");
        behaviorInfo.setEventType(eventType);
        if(mContext instanceof SceneActivity)
        ((SceneActivity) mContext).addRecordExtra(behaviorInfo);
        BehaviorRecord.addEventRecord(behaviorInfo);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Runs on every click; the cast needs the view's context to be an Activity whenever a
        // navigation bar is present.
        if (NavBarUtil.hasNavBar(mContext)) {
            NavBarUtil.hideBottomUIMenu((android.app.Activity) mContext);
        }
        if (id == R.id.btn_next) {
            // submitAnswer may stop on a missing answer without moving, but the tracking below
            // still runs.
            submitAnswer();

            int size = mOptionAdapter.getItemCount();
            int pos = mRvOptions.getPosition() + 1;
            buryPoinEvent("ques_next", pos);
            // recordIndex becomes the 1-based number of the next page, capped at the page count:
            // at position 2 of 3 it becomes 3, and at position 3 of 3 it stays 3.
            if (pos < size) {
                recordIndex = pos + 1;
            } else {
                recordIndex = size;
            }
        } else if (id == R.id.btn_pre) {
            int pos = mRvOptions.getPosition() + 1;
            buryPoinEvent("ques_previous", pos);
            int size = mOptionAdapter.getItemCount();
            // With a single page there is nowhere to go back to, so only the current position is
            // kept.
            if (size <= 1) {
                recordIndex = pos;
                return;
            }
            // Converts to the 0-based index of the previous page; on the first page this gives -1,
            // and the view stays where it is.
            pos = mRvOptions.getPosition() - 1;
            if (pos < 0) {
                recordIndex = mRvOptions.getPosition() + 1;
                return;
            }
            moveToPosition(pos);
            // The new page index plus 1; going back from index 2 lands on index 1 and sets
            // recordIndex to 2.
            recordIndex = pos + 1;
        } else if (id == R.id.btn_confirm) {
            notifySurveyComplete();
            buryPoinEvent("ques_Done", 0); //最后一个页面不算在调查问卷的步骤内
        }

    }


    /**
     * Checks and stores the answer for the shown page before requesting the next one. Types 1 and
     * 4 need at least one selected option, and types 2 and 3 need typed text. Any other type is
     * not checked and stores nothing, yet still moves on. With no pages loaded nothing happens.
     */
    private void submitAnswer() {
        if (mOptionAdapter.getItemCount() == 0) return;
        int position = mRvOptions.getPosition();
        GetFirstQuestionData data = mOptionAdapter.getItem(position);
        int type = data.getQuestion().getType();
        switch (type) {
            case 1:
                if (!checkSelectQuestion(data)) return;
                break;
            case 2:
            case 3:
                if (!checkQuestion(data)) return;
                break;
            case 4:
                if (!checkSelectQuestion(data)) return;
                break;
        }
        getNextQuestion();
    }

    /**
     * Posts every bucket along with the business ids. On success each returned survey/answer pair
     * becomes a link record, is reported to the listener and is kept as the normal or additional
     * answer id for a later review request; saveRecord then continues and closes the dialog. The
     * failure and empty-result paths close it here, and onFinish always clears isSubmitting.
     */
    private void saveAnswer() {
        if (isSubmitting) return; //提交答案中，不能再次提交，防止重复提交
        isSubmitting = true;
        ProgressDialogUtil.show(mDialog);
        AdditionalAnswerListVO vo = new AdditionalAnswerListVO();
        vo.setParamList(surveyAnswers);
        vo.setBusinessId(businessId);
        vo.setBusinessSource(businessSource);
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST")
                .setUrl("survey/m/additional/saveAnswer")
                .putParamJson(JSON.toJSONString(vo));
        DcNet.with(getContext()).doAsynRequest(builder, new NormalResponseCallback<List<SubmitAnswerVo>>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<List<SubmitAnswerVo>> responseBean) {
                ProgressDialogUtil.dismiss(mDialog);
                if (!TextUtils.isEmpty(msg)) {
                    UIHelper.ToastMessage(getContext(), msg);
                }
            }

            @Override
            public void onSuccessful(String body, List<SubmitAnswerVo> submitAnswerVos) {
                // An empty result closes the dialog and links nothing; the listener is not told.
                if (submitAnswerVos == null || submitAnswerVos.isEmpty()) {
                    ProgressDialogUtil.dismiss(mDialog);
                    return;
                }
                List<AddSurveyRecordParam> paramList = new ArrayList<>();
                for (SubmitAnswerVo vo : submitAnswerVos) {
                    AddSurveyRecordParam param = new AddSurveyRecordParam();
                    param.surveyId = vo.surveyId;
                    param.answerId = vo.answerId;
                    param.promotionId = mPromotionId;
                    paramList.add(param);
                    if (mOnSurveyCompleteListener != null) {
                        mOnSurveyCompleteListener.addAnswerSheet(vo.surveyId, vo.answerId);
                    }
                    // Matching the returned survey id to the known survey keeps each answer id
                    // apart, so getAnswerSheetIds can later request both sheets.
                    if (mNormalSurvey != null && !TextUtils.isEmpty(mNormalSurvey.surveyId) && mNormalSurvey.surveyId.equals(vo.surveyId)) {
                        mNormalSurveyAnswerId = vo.answerId;
                    }
                    if (mAdditionalSurvey != null && !TextUtils.isEmpty(mAdditionalSurvey.surveyId) && mAdditionalSurvey.surveyId.equals(vo.surveyId)) {
                        mAdditionalSurveyAnswerId = vo.answerId;
                    }
                }
//                保存问卷和推广信息关联
                saveRecord(paramList);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isSubmitting = false;
            }
        });

    }

    /**
     * Links the answer sheets to the promotion. On success the listener hears onSaveRecord first,
     * then the flow either shows the review or completes. A failure shows the server message, or a
     * fixed fallback when there is none. The dialog is closed in onFinish, which covers both
     * outcomes.
     */
    private void saveRecord(List<AddSurveyRecordParam> paramList) {
        if (paramList == null || paramList.isEmpty()) {
            ProgressDialogUtil.dismiss(mDialog);
            return;
        }
        SaveRecordReq req = new SaveRecordReq();
        req.setSurveyRecords(paramList);
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST")
                .setUrl(Constants.SAVE_RECORD)
                .putParamJson(JSON.toJSONString(req));
        DcNet.with(getContext()).doAsynRequest(builder, new NormalResponseCallback<String>() {
            @Override
            public void onSuccessful(String body, String result) {
                if (mOnSurveyCompleteListener != null) {
                    mOnSurveyCompleteListener.onSaveRecord();
                }
                if (mIsShowAnswer == 2) {
                    //不直接退出界面，而是在该界面直接显示回答的问卷
                    getUserAnswerDetail();
                } else {
                    notifySurveyComplete();
                }
            }

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<String> responseBean) {
                UIHelper.ToastMessage(getContext(), TextUtils.isEmpty(msg) ? "关联失败" : msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }

    /**
     * Loads the answered sheets named by getAnswerSheetIds and switches the view to review mode:
     * the pager and navigation buttons are hidden, and Confirm and the answer list are shown. A
     * null answer list leaves review mode on with an empty list.
     */
    private void getUserAnswerDetail() {
        ProgressDialogUtil.show(mDialog);
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST")
                .setUrl(Constants.ANSWERSHEET_DETAIL)
                .putParam("ids", getAnswerSheetIds());
        DcNet.with(getContext()).doAsynRequest(builder, new NormalResponseCallback<AnswerDetailData>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<AnswerDetailData> responseBean) {
                if (!TextUtils.isEmpty(msg)) {
                    UIHelper.ToastMessage(getContext(), msg);
                }
            }

            @Override
            public void onSuccessful(String body, AnswerDetailData answerDetailData) {
                if (answerDetailData == null) return;
                viewIntercept.setVisibility(GONE);
                btnNext.setVisibility(GONE);
                btnPre.setVisibility(GONE);
                btnSubmit.setVisibility(GONE);
                btnConfirm.setVisibility(VISIBLE);
                mRvOptions.setVisibility(GONE);
                mRvAnswer.setVisibility(VISIBLE);
                if (answerDetailData.getAnswerList() == null) return;
                // Renumbers questions by list order, replacing their server seq; three entries
                // become "1", "2" and "3".
                int index = 1;
                for (AnswerDetailList answerDetailList : answerDetailData.getAnswerList()) {
                    answerDetailList.getQuestion().setSeq(String.valueOf(index++));
                }
                mAnswerAdapter.setData(answerDetailData.getAnswerList());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }

    /**
     * Joins the seqs of the selected options with commas, for example options 1 and 3 give "1,3,".
     * Java's split drops the trailing empty piece, which yields ["1","3"]. With nothing selected
     * the string stays empty, a toast appears and false stops the move forward.
     */
    private boolean checkSelectQuestion(GetFirstQuestionData data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.getOptions().size(); i++) {
            if (((Option) data.getOptions().get(i)).isSelect()) {
                sb.append(((Option) data.getOptions().get(i)).getSeq());
                sb.append(",");
            }
        }
        if (sb.toString().equals("")) {
            ToastUtil.showToast(getContext(), "请选择！");
            return false;
        } else {
            AnswerDetail detail = new AnswerDetail();
            detail.setSeq(data.getQuestion().getSeq());
            detail.setOptionSeqs(sb.toString().split(","));
            saveUserAnswer(data.getSurveyId(), detail);
        }
        return true;
    }

    /**
     * Text questions: null or empty input is rejected with a toast; otherwise the text is stored
     * under the question's seq.
     */
    private boolean checkQuestion(GetFirstQuestionData data) {
        if (TextUtils.isEmpty(data.getAnswerInput())) {
            UIHelper.ToastMessage(getContext(), "答案不能为空，请输入");
            return false;
        } else {
            AnswerDetail detail = new AnswerDetail();
            detail.setSeq(data.getQuestion().getSeq());
            detail.setText(data.getAnswerInput());
            saveUserAnswer(data.getSurveyId(), detail);
        }
        return true;
    }

    /**
     * 保存答案
     *
     * @param surveyId
     * @param answerDetail
     */
    private void saveUserAnswer(String surveyId, AnswerDetail answerDetail) {
        // Appends to each bucket with a matching survey id. An answer whose survey id has no
        // bucket is not stored.
        if (surveyAnswers != null && !surveyAnswers.isEmpty()) {
            for (AdditionalAnswerParam param : surveyAnswers) {
                if (param.getSurveyId().equals(surveyId)) {
                    param.addAnswer(answerDetail);
                }
            }
        }
    }

    /**
     * Mirrors initSurveyAnswers; the additional survey also passes its question count. This list
     * goes with every question request.
     */
    private List<PlanExamActivity.SurveyInfo> getParamSurveyInfo() {
        List<PlanExamActivity.SurveyInfo> list = new ArrayList<>();
        if (mNormalSurvey != null && !TextUtils.isEmpty(mNormalSurvey.surveyId)) {
            PlanExamActivity.SurveyInfo info = new PlanExamActivity.SurveyInfo();
            info.id = mNormalSurvey.surveyId;
            info.type = "0";
            list.add(info);
        }

        if (mAdditionalSurvey != null && !TextUtils.isEmpty(mAdditionalSurvey.surveyId)) {
            PlanExamActivity.SurveyInfo info = new PlanExamActivity.SurveyInfo();
            info.id = mAdditionalSurvey.surveyId;
            info.type = "1";
            info.number = mAdditionalSurvey.qCount;
            list.add(info);
        }
        return list;
    }

    /**
     * Joins the non-empty answer ids with a comma: "a1" and "b2" give "a1,b2", only the additional
     * one gives "b2", and neither gives "".
     */
    private String getAnswerSheetIds() {
        StringBuilder sb = new StringBuilder();
        boolean nEmpty = false;
        if (!TextUtils.isEmpty(mNormalSurveyAnswerId)) {
            nEmpty = true;
            sb.append(mNormalSurveyAnswerId);
        }
        if (!TextUtils.isEmpty(mAdditionalSurveyAnswerId)) {
            if (nEmpty) sb.append(",");
            sb.append(mAdditionalSurveyAnswerId);
        }
        return sb.toString();
    }

    /**
     * A seq of "0" requests the first question. A failure that has a message also hides Next, so
     * the user cannot move on from an empty pager.
     */
    private void getFirstQuestion() {
        ProgressDialogUtil.show(mDialog);
        PlanExamActivity.QuestionReq req = new PlanExamActivity.QuestionReq();
        req.setSeq("0");
        req.setSurveyInfos(getParamSurveyInfo());
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST")
                .setUrl("survey/m/additional/getFirstQuestion")
                .putParamJson(JSON.toJSONString(req));
        DcNet.with(getContext()).doAsynRequest(builder, new NormalResponseCallback<GetFirstQuestionData>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<GetFirstQuestionData> responseBean) {
                if (!TextUtils.isEmpty(msg)) {
                    btnNext.setVisibility(GONE);
                    UIHelper.ToastMessage(getContext(), msg);
                }
            }

            @Override
            public void onSuccessful(String body, GetFirstQuestionData getFirstQuestionData) {
                setFirstQuestionData(getFirstQuestionData);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }

    /**
     * The adapter's seq starts at "1" for the first page; null data hides Next.
     */
    private void setFirstQuestionData(GetFirstQuestionData data) {
        if (data != null) {
            totalCount = data.getTotalCount();
            mOptionAdapter.setSeq("1");
            mOptionAdapter.setTotalCount(data.getTotalCount());
            mOptionAdapter.addData(data);
            btnNext.setVisibility(VISIBLE);
        } else {
            btnNext.setVisibility(GONE);
        }
    }

    /**
     * The seq sent is the current index plus 2, which is the 1-based number of the next question:
     * from index 0 it asks for "2". The index is read before the request so the reply is tied to
     * the page that asked.
     */
    private void getNextQuestion() {
        int currentPosition = mRvOptions.getPosition();
        ProgressDialogUtil.show(mDialog);
        PlanExamActivity.QuestionReq req = new PlanExamActivity.QuestionReq();
        req.setSeq(String.valueOf(currentPosition + 2));
        req.setSurveyInfos(getParamSurveyInfo());
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST")
                .setUrl("survey/m/additional/returnNextQuestion")
                .putParamJson(JSON.toJSONString(req));
        DcNet.with(getContext()).doAsynRequest(builder, new NormalResponseCallback<GetFirstQuestionData>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<GetFirstQuestionData> responseBean) {
                if (!TextUtils.isEmpty(msg)) {
                    UIHelper.ToastMessage(getContext(), msg);
                }
            }

            @Override
            public void onSuccessful(String body, GetFirstQuestionData correctionQuestionData) {
                // End of the survey: the last page loses focus, the intercept overlay is shown,
                // Submit replaces Next, and Previous appears unless only the first page exists.
                if (correctionQuestionData == null || correctionQuestionData.getIfFinished() == 1) {
                    int size = mOptionAdapter.getItemCount();
                    GetFirstQuestionData last = mOptionAdapter.getItem(size - 1);
                    last.setFocus(false);
                    mOptionAdapter.notifyDataSetChanged();
                    viewIntercept.setVisibility(VISIBLE);
                    btnSubmit.setVisibility(VISIBLE);
                    btnNext.setVisibility(GONE);
                    btnPre.setVisibility(mRvOptions.getPosition() == 0 ? GONE : VISIBLE);
                    UIHelper.ToastMessage(getContext(), "已经是最后一题");
                } else {
                    int position = mRvOptions.getPosition();
                    // Appends only once per requesting index; a repeated Next from the same page
                    // just moves to the page already added.
                    if (!mQuestionList.contains(currentPosition)) {
                        mOptionAdapter.addData(correctionQuestionData);
                        mQuestionList.add(currentPosition);
                    }
                    position = position + 1;
                    // When no page exists past the current one, the view stays put.
                    if (position > mOptionAdapter.getItemCount() - 1) return;
                    moveToPosition(position);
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
     * Jumps to the page and resets the buttons, then posts, 150 ms later, the 1-based seq to the
     * adapter: position 2 sets "3".
     */
    private void moveToPosition(int position) {
        mRvOptions.scrollToPosition(position);
        resetButtonState();
        mRvOptions.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOptionAdapter.setSeq(String.valueOf(position + 1));
            }
        }, 150);
    }

    /**
     * Question-mode buttons: Previous is hidden on page 0, Next is shown, and Submit, Confirm and
     * the overlay are hidden.
     */
    private void resetButtonState() {
        btnPre.setVisibility(mRvOptions.getPosition() == 0 ? GONE : VISIBLE);
        viewIntercept.setVisibility(GONE);
        btnNext.setVisibility(VISIBLE);
        btnSubmit.setVisibility(GONE);
        btnConfirm.setVisibility(GONE);
    }

    /**
     * Without a listener the completion goes unreported.
     */
    private void notifySurveyComplete() {
        if (mOnSurveyCompleteListener != null) {
            mOnSurveyCompleteListener.onComplete();
        }
    }

    /**
     * Converts density-independent pixels with the screen's metrics; the cast truncates, so 11dp
     * at density 2.0 gives 22 px.
     */
    private int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 答题结束回调
     */
    public interface OnSurveyCompleteListener {
        /**
         * Called from Confirm, and after a successful link when the answers are not shown in
         * place.
         */
        void onComplete();

        /**
         * Called once the link request succeeds, before the view either shows the review or
         * completes.
         */
        void onSaveRecord();

        /**
         * Called once for each survey answer returned by the save request.
         */
        void addAnswerSheet(String surveyId, String answerSheetId);

        /**
         * Read only while pageStep is empty; the number becomes the tracking prefix as text.
         */
        int getPageStep();
    }
}
