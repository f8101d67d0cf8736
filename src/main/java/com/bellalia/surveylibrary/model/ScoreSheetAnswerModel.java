/*
 * Scored result of one submitted score sheet, with summary totals at the top level. For each
 * question it holds the correct options, the user's own choice and the score awarded.
 */
package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseModel;

import java.util.List;

/**
 * 答案
 */
public class ScoreSheetAnswerModel extends BaseModel {

    //总得分
    public int point;
    public int rightCount;
    public int unitPoint;
    //耗时(秒)
    public int spentTime;

    public List<AnswersEntity> answers;

    /**
     * Also used as the per-question type inside ESYActivityScoreSheetAnswerModel's score sheets,
     * so a field change here affects both models.
     */
    public static class AnswersEntity {
        //序号
        public int seq;
        //题目内容
        public String name;
        //正确答案
        public List<OptionsEntity> options;
        //我的答案(未答题此为null)
        public MyOptionEntity myOption;
        //分数
        public int score;

        //是否是正确答案(0:答错,1:答对)
        public int isRight;

        public static class OptionsEntity {
            //序号
            public int seq;
            //名称
            public String name;
            //是否是正确答案(0:答错,1:答对)
            public int ifRight;
        }

        /**
         * Same fields as OptionsEntity but a separate type; myOption is null for an unanswered
         * question, so check it before reading these.
         */
        public static class MyOptionEntity {
            //序号
            public int seq;
            //名称
            public String name;
            //是否是正确答案(0:答错,1:答对)
            public int ifRight;
        }
    }
}
