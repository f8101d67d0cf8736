/*
 * Response body for a user's answer sheet: time and score as strings, plus one entry per question
 * with its score, the user's answer and the right answer.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

public class HappyAnswerSheetResponse extends BaseResponse {
    public DataEntity data;
    public static class DataEntity {

        public String time;
        public String score;
        public ArrayList<MyAnswerQuestion> myAnswerQuestionVOList;

        public  static class MyAnswerQuestion {

            public String question;
            public int score;
            public String myAnswer;
            public String rightAnswer;
        }
    }
}
