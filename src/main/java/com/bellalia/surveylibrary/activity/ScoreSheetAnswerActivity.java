/*
 * Shows the answers to a finished quiz or survey. It reads the launch extras, builds the views,
 * then picks one of three remote fetches by the "fromType" extra. Each fetch fills the summary
 * area above the list and gives the answer list to the adapter. mFromType is read in initArgs and
 * used by initViews and the fetches, so initArgs must run first. Every request shows the shared
 * progress dialog and closes it in onFinish; on failure it only toasts any message from the
 * server.
 */
package com.bellalia.surveylibrary.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.router.surveylibrary.proxy.SurveyLibraryPaths;
import com.bellalia.surveylibrary.adapter.ScoreSheetAnswerAdapter;
import com.bellalia.surveylibrary.common.BaseActivity;
import com.bellalia.surveylibrary.model.ESYActivityScoreSheetAnswerModel;
import com.bellalia.surveylibrary.model.ScoreSheetAnswerModel;
import com.example.surveylibrary.R;

/**
 * 考卷答案
 */
public class ScoreSheetAnswerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in initViews; each successful fetch replaces its whole list through setNewData.
     */
    private ScoreSheetAnswerAdapter mAnswerAdapter;
    private String mBizId;
    private String mType;
    private boolean mHideTitle;
    private RecyclerView mRv;
    private TextView tvTop,tvTitle;
    private TextView pointTextView;
    private TextView getPointTextView;
    private TextView pointTipTextView;
    /**
     * Defaults to 0 when the extra is missing. 2 selects the reading-result fetch and 3 the
     * activity fetch. Any other value uses the typed fetch, where 4 only changes the URL.
     */
    private int mFromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_activity_score_sheet_answer);
        initArgs();
        initViews();
        // initArgs and initViews must already have run, because the fetch callbacks write to
        // tvTop, mRv and the adapter, and branch on mFromType.
        if(mFromType==2){
            getScoreSheetAnswerDetail();
        }else if (mFromType == 3) {
            // The activity layout shows its result through the point and tip views, so the single
            // summary line is hidden.
            tvTop.setVisibility(View.GONE);
            // The activity id is read from the extras here and passed straight on; it is not kept
            // in a field.
            String id = SurveyLibraryPaths.ACTIVITY_SCORE_SHEET_ANSWER.with(getIntent().getExtras()).getActivityId();
            getESYActivityAnswerDetail(id);
        } else {
            getScoreSheetAnswerDetail(mType, mBizId);
        }
    }

    private void initViews() {
        findViewById(R.id.tv_close).setOnClickListener(this);
        tvTop = (TextView) findViewById(R.id.tv_top);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // mHideTitle has been set by initArgs, which onCreate calls before this method.
        tvTitle.setVisibility(mHideTitle?View.GONE:View.VISIBLE);
        if (mFromType == 3) {
            tvTitle.setText("问卷结果");
        }

        getPointTextView = (TextView) findViewById(R.id.get_point_text_view);
        pointTextView = (TextView) findViewById(R.id.point_text_view);
        pointTipTextView = (TextView) findViewById(R.id.point_tip_text_view);

        mRv = (RecyclerView) findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAnswerAdapter = new ScoreSheetAnswerAdapter();
        mRv.setAdapter(mAnswerAdapter);
    }

    private void initArgs() {
        mBizId = SurveyLibraryPaths.ACTIVITY_SCORE_SHEET_ANSWER.with(getIntent().getExtras()).getBizId();
        mType = SurveyLibraryPaths.ACTIVITY_SCORE_SHEET_ANSWER.with(getIntent().getExtras()).getType();
        mHideTitle = SurveyLibraryPaths.ACTIVITY_SCORE_SHEET_ANSWER.with(getIntent().getExtras()).getHideTitle();
        // Read directly from the intent, not through the route helper used for the other
        // arguments.
        mFromType = getIntent().getIntExtra("fromType",0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            finish();
        }
    }


    private void getScoreSheetAnswerDetail(final String type, final String bizId) {
        // Checks the fields, not the parameters; onCreate passes those same fields. If either is
        // empty, no request is made and the list stays empty.
        if (TextUtils.isEmpty(mType) || TextUtils.isEmpty(mBizId)) {
            return;
        }
        ProgressDialogUtil.show(mDialog);
        String url;
        // Mode 4 builds its URL from bizId alone, but the guard above still requires mType to be
        // non-empty.
        if(mFromType==4){
            url = "faq/business/ad/survey/user/score/result/" + bizId;
        }else{
            url = "excellent-class/class/exam/getExamInfo/" + type + "/" + bizId;
        }
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("GET").setUrl(url);
        DcNet.with(mThis).doAsynRequest(builder, new NormalResponseCallback<ScoreSheetAnswerModel>() {
            @Override
            public void onSuccessful(String code, ScoreSheetAnswerModel data) {
                if (data == null) {
                    return;
                }
                // A spentTime of 0 leaves out the duration. For example, 125 seconds with 3 right
                // gives "本次答题耗时2分5秒，答对3题".
                if (data.spentTime == 0) {
                    tvTop.setText("答对"+data.rightCount+"题");
                }else {
                    tvTop.setText("本次答题耗时" + getTime(data.spentTime) + "，答对"+data.rightCount+"题");
                }
                mAnswerAdapter.setNewData(data.answers);
            }

            @Override
            public void onFailure(int code, String message, String errorMsg, ResponseBean<ScoreSheetAnswerModel> bean) {
                if (!TextUtils.isEmpty(message)) UIHelper.ToastMessage(mThis, message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }

    /**
     * 阅读详情
     */
    private void getScoreSheetAnswerDetail() {
        if (TextUtils.isEmpty(mBizId)) return;
        ProgressDialogUtil.show(mDialog);
        String url;
        url =  "eread/score/result/" + mBizId;
        RequestBean.Builder builder = RequestBean.builder().setMethod("GET").setUrl(url);
        DcNet.with(mThis).doAsynRequest(builder, new NormalResponseCallback<ScoreSheetAnswerModel>() {
            @Override
            public void onSuccessful(String code, ScoreSheetAnswerModel data) {
                if (data == null) return;
                // A unitPoint of 0 means no points are shown, only the number of right answers.
                if(data.unitPoint==0){
                    String text = "答对"+data.rightCount+"题";
                    tvTop.setText(text);
                }else{
                    // The trailing space is a placeholder. The star image below is drawn over it
                    // in place of the text.
                    String text = "答对"+data.rightCount+"题，获得" + data.point + " ";
                    SpannableString span = new SpannableString(text);
                    // index is the text length, so the span index-1..index covers exactly that
                    // last space.
                    int index = span.length();
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_star_flat_small);
                    // A Drawable's bounds start out empty, so without setBounds the ImageSpan
                    // would draw the star with zero size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    span.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), index - 1, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvTop.setText(span);
                }
                mAnswerAdapter.setNewData(data.answers);
            }

            @Override
            public void onFailure(int code, String message, String errorMsg, ResponseBean<ScoreSheetAnswerModel> bean) {
                if (!TextUtils.isEmpty(message)) UIHelper.ToastMessage(mThis, message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }

    /**
     * Unlike the other fetches, this one does not check that the id is non-empty before sending
     * the POST.
     */
    private void getESYActivityAnswerDetail(String activityId) {
        ProgressDialogUtil.show(mDialog);
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST").setUrl("esy-activity/activity/user/scoreSheet/answerDetail")
                .putParam("activityId", activityId);
        DcNet.with(mThis).doAsynRequest(builder, new NormalResponseCallback<ESYActivityScoreSheetAnswerModel>() {

            @Override
            public void onSuccessful(String code, ESYActivityScoreSheetAnswerModel data) {
                if (data == null) {
                    return;
                }

                // When points were earned, both point views are shown. Otherwise the tip is moved
                // 40dp down to fill the space they would take. The cast assumes the tip's parent
                // is a LinearLayout.
                if (data.point > 0) {
                    getPointTextView.setVisibility(View.VISIBLE);
                    pointTextView.setVisibility(View.VISIBLE);
                    pointTextView.setText(String.valueOf(data.point));
                } else {
                    LinearLayout.LayoutParams pointLayoutParams = (LinearLayout.LayoutParams) pointTipTextView.getLayoutParams();
                    pointLayoutParams.topMargin = DisplayUtil.dip2px(mThis, 40);
                    pointTipTextView.setLayoutParams(pointLayoutParams);
                }

                pointTipTextView.setVisibility(View.VISIBLE);
                // The tip is added after "；" only when it is non-empty. For example, 5 right with
                // no tip gives "答对5题".
                pointTipTextView.setText("答对" + data.rightCount + "题" + (TextUtils.isEmpty(data.tip) ? "" : "；" + data.tip));

                // The list gets a 40dp top margin in this mode in every case, whether or not
                // points are shown.
                LinearLayout.LayoutParams rvLayoutParams = (LinearLayout.LayoutParams) mRv.getLayoutParams();
                rvLayoutParams.topMargin = DisplayUtil.dip2px(mThis, 40);
                mRv.setLayoutParams(rvLayoutParams);

                // Only the first score sheet's answers are shown; with a null or empty list the
                // adapter keeps its earlier data.
                if (!CheckUtils.isEmpty(data.scoreSheets)) {
                    mAnswerAdapter.setNewData(data.scoreSheets.get(0).answers);
                }
            }

            @Override
            public void onFailure(int code, String message, String errorMsg, ResponseBean<ESYActivityScoreSheetAnswerModel> bean) {
                if (!TextUtils.isEmpty(message)) UIHelper.ToastMessage(mThis, message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismiss(mDialog);
            }
        });
    }

    /**
     * Splits seconds into whole minutes and leftover seconds, with no hour unit. For example, 125
     * gives "2分5秒" and 3700 gives "61分40秒".
     */
    private String getTime(int spentTime) {
        return  (spentTime / 60) + "分" + (spentTime % 60) + "秒";
    }
}
