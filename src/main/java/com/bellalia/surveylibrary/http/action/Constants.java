/*
 * Holds the relative endpoint paths, as string constants, for fetching questionnaires and for the
 * score sheets of several platforms, grouped under their section headings.
 */
package com.bellalia.surveylibrary.http.action;

public class Constants {

    //问卷详情获取最新
    public static final String GET_QUESTIONNAIRE_DETAIL = "/survey/surveys/latest/i";
    public static final String GET_CHOICE_QUESTIONNAIRE_LIST="/micro-components/bizTagRes/query";

    //==================科普平台评分单================//
    //提交答案
    public static final String GET_SCORE_SHEET_ANSWER_QC = "faq/business/ad/survey/user/score/result/";

    //==================医线通评分单================//
    //获取提交的答案
    public static final String GET_SCORE_SHEET_ANSWER = "excellent-class/class/exam/getExamInfo";

    //==================活动评分单================//
    //答案详情
    public final static String ESY_ACTIVITY_ANSWER_DETAIL = "esy-activity/activity/user/scoreSheet/answerDetail";

    //==================E读宝评分单================//

    //获取评分单
    public static final String GET_SCORE_E_READ = "eread/score/result/";
    public static final String GET_SCORE_E_READ_SUBMIT = "eread/score/submit";
}
