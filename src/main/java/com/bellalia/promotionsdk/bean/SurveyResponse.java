/*
 * Response model for a survey's questions, held in public fields. In data, questionList has one
 * entry per question, and each entry pairs the question with its list of answer options. The
 * sample above shows four questions with five or six options each. Each option has a selected flag
 * that the sample JSON lacks, so it starts false unless other code sets it.
 */
package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class SurveyResponse extends BaseResponse {


    /**
     * data : {"questionList":[{"question":{"name":"题1","seq":1,"type":1,"picUrls":[]},"options":[{"name":"答案1","seq":1,"ifRight":2,"picUrls":[]},{"name":"答案2","seq":2,"ifRight":2,"picUrls":[]},{"name":"答案3","seq":3,"ifRight":1,"picUrls":[]},{"name":"答案4","seq":4,"ifRight":2,"picUrls":[]},{"name":"答案5","seq":5,"ifRight":2,"picUrls":[]}]},{"question":{"name":"106","seq":2,"type":2,"picUrls":[]},"options":[{"name":"106A","seq":1,"ifRight":2,"picUrls":[]},{"name":"106B","seq":2,"ifRight":1,"picUrls":[]},{"name":"106C","seq":3,"ifRight":1,"picUrls":[]},{"name":"106D","seq":4,"ifRight":2,"picUrls":[]},{"name":"106E","seq":5,"ifRight":1,"picUrls":[]},{"name":"106F","seq":6,"ifRight":2,"picUrls":[]}]},{"question":{"name":"题3","seq":3,"type":1,"picUrls":[]},"options":[{"name":"答案31","seq":1,"ifRight":2,"picUrls":[]},{"name":"答案32","seq":2,"ifRight":1,"picUrls":[]},{"name":"答案33","seq":3,"ifRight":2,"picUrls":[]},{"name":"答案34","seq":4,"ifRight":2,"picUrls":[]},{"name":"答案35","seq":5,"ifRight":2,"picUrls":[]}]},{"question":{"name":"题4","seq":4,"type":1,"picUrls":[]},"options":[{"name":"测试1","seq":1,"ifRight":2,"picUrls":[]},{"name":"测试2","seq":2,"ifRight":2,"picUrls":[]},{"name":"测试3","seq":3,"ifRight":1,"picUrls":[]},{"name":"测试4","seq":4,"ifRight":2,"picUrls":[]},{"name":"测试5","seq":5,"ifRight":1,"picUrls":[]}]}]}
     */

    public DataEntity data;

    /**
     * Wraps the question list; it is null if the response carries no data.
     */
    public static class DataEntity {
        public List<QuestionListEntity> questionList;

        public static class QuestionListEntity {
            /**
             * name : 题1
             * seq : 1
             * type : 1
             * picUrls : []
             */

            public QuestionEntity question;
            /**
             * name : 答案1
             * seq : 1
             * ifRight : 2
             * picUrls : []
             */

            public List<OptionsEntity> options;

            /**
             * In the sample, type takes the values 1 and 2, and picUrls is an empty array.
             */
            public static class QuestionEntity {
                public String name;
                /**
                 * In the sample, seq starts at 1 and counts up in list order.
                 */
                public int seq;
                public int type;
                public List<String> picUrls;
            }

            public static class OptionsEntity {
                public String name;
                /**
                 * In the sample, option seq restarts at 1 under each question.
                 */
                public int seq;
                /**
                 * In the sample, each option has ifRight set to 1 or 2, and a question can have
                 * more than one option at 1, such as 106B, 106C and 106E.
                 */
                public int ifRight;
                public List<String> picUrls;
                /**
                 * This flag is not in the server payload, so it defaults to false and only changes
                 * when code sets it.
                 */
                public boolean selected;
            }
        }
    }
}
