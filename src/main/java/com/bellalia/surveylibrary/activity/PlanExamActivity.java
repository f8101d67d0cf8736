package com.bellalia.surveylibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellalia.promotionsdk.bean.AdditionalSurvey;
import com.bellalia.promotionsdk.bean.NormalSurvey;
import com.bellalia.promotionsdk.widget.SurveyView;
import com.bellalia.router.surveylibrary.proxy.SurveyLibraryPaths;
import com.bellalia.surveylibrary.common.BaseActivity;
import com.example.surveylibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills in the surveys of an activity (a class's survey): surveyInfos holds one
 * "surveyId,number,type" per survey (type "0" a normal survey, "1" follow-up questions, number
 * their count). The questions are answered in a SurveyView; when it is sent the screen returns
 * RESULT_OK with the answer sheet ids (answerIds) and their survey ids (surveyIds), in pairs.
 */
public class PlanExamActivity extends BaseActivity {

    private final ArrayList<String> answerIds = new ArrayList<>();
    private final ArrayList<String> surveyIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_activity_plan_exam);
        SurveyLibraryPaths.ACTIVITY_PLAN_EXAM args = SurveyLibraryPaths.ACTIVITY_PLAN_EXAM.with(getIntent());
        TextView title = (TextView) findViewById(R.id.tv_title);
        List<String> titles = args.getTitles();
        if (titles != null && !titles.isEmpty()) title.setText(titles.get(0));
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        NormalSurvey normal = null;
        AdditionalSurvey additional = null;
        List<String> infos = args.getSurveyInfos();
        if (infos != null) {
            for (String info : infos) {
                String[] parts = info.split(",");
                if (parts.length < 3 || TextUtils.isEmpty(parts[0])) continue;
                if ("1".equals(parts[2])) {
                    additional = new AdditionalSurvey();
                    additional.surveyId = parts[0];
                    additional.qCount = parts[1];
                } else {
                    normal = new NormalSurvey();
                    normal.surveyId = parts[0];
                }
            }
        }
        SurveyView surveyView = (SurveyView) findViewById(R.id.survey_view);
        surveyView.setOnSurveyCompleteListener(new SurveyView.OnSurveyCompleteListener() {
            @Override
            public void onComplete() {
                Intent data = new Intent();
                data.putStringArrayListExtra("answerIds", answerIds);
                data.putStringArrayListExtra("surveyIds", surveyIds);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onSaveRecord() {
            }

            @Override
            public void addAnswerSheet(String surveyId, String answerSheetId) {
                surveyIds.add(surveyId);
                answerIds.add(answerSheetId);
            }

            @Override
            public int getPageStep() {
                return 1;
            }
        });
        surveyView.prepare("1", normal, additional, "", 1, args.getSurveyBizType(), args.getSurveyBizId());
    }

    /**
     * One survey of a question request; number is the count of follow-up questions.
     */
    public static class SurveyInfo {
        public String id;
        public String type;
        public String number;
    }

    /**
     * Body of getFirstQuestion / returnNextQuestion: the question's 1-based seq ("0" the first)
     * in the given surveys.
     */
    public static class QuestionReq {
        private String seq;
        private List<SurveyInfo> surveyInfos;

        public String getSeq() {
            return seq;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public List<SurveyInfo> getSurveyInfos() {
            return surveyInfos;
        }

        public void setSurveyInfos(List<SurveyInfo> surveyInfos) {
            this.surveyInfos = surveyInfos;
        }
    }
}
