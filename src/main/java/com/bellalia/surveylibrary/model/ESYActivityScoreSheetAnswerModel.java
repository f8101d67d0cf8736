/*
 * Activity score-sheet result with total point, right-answer count and a tip; each sheet reuses
 * ScoreSheetAnswerModel's per-question AnswersEntity.
 */
package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseModel;

import java.util.List;

public class ESYActivityScoreSheetAnswerModel extends BaseModel {

    public int point;
    public List<ScoreSheetsBean> scoreSheets;
    public int rightCount;
    public String tip;


    public static class ScoreSheetsBean {
        public List<ScoreSheetAnswerModel.AnswersEntity> answers;
    }
}
