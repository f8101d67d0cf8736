/*
 * Response model that adds one public Data payload to BaseResponse. Data holds an activity's
 * details as public fields and has a getter and setter only for answerAtTime.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

public class HappyActDetailResponse extends BaseResponse {

    /**
     * Null until something assigns it, so check it before reading any Data field.
     */
    public Data data;

    public static class Data {
        /**
         * answerAsTime : 0
         * answerAtTime : 0
         * answerId :
         * beginTimeForSignup : 0
         * bonusAllot :
         * currentTime : 1605704068543
         * disparkTime : 1605772807000
         * hasSignUp : 0
         * hasSubmit : 0
         * highestIntegral : 1
         * id : 5fb53db2a10c3f71db6efc83
         * ifCommand : 0
         * ifManager : 0
         * lowestIntegral : 1
         * name : 去
         * passMark : -
         * prizewinner : 1
         * prizewinnerType : 1
         * questions : []
         * result : null
         * signUpCount : 0
         * slogan : 去
         * sponsorLogo : 去
         * status : -1
         * totalIntegral : 2
         * warmUpTime : 0
         * warmUpUrl :
         */

        public long answerAsTime;
        /**
         * Times here are long; for example, the sample currentTime 1605704068543 is a millisecond
         * count.
         */
        public long answerAtTime;
        public long disparkTime;
        public long beginTimeForAnswer;
        public String answerId;
        public String answerName;
        public long beginTimeForSignup;
        public String bonusAllot;
        public long currentTime;
        /**
         * hasSignUp is a String while hasSubmit is an int, so the two flags are tested in
         * different ways.
         */
        public String hasSignUp;
        public int hasSubmit;
        public String highestIntegral;
        public String id;
        public String ifCommand;
        public int ifManager;
        public String lowestIntegral;
        public String name;
        /**
         * passMark is text, and its sample value '-' cannot be parsed as a number as it stands.
         */
        public String passMark;
        public String prizewinner;
        public String prizewinnerType;
        public ArrayList<HappyActQuestionModel> questions;
        /**
         * The sample shows result as null, so callers must check it before use; questions may be
         * empty, as in the sample's [].
         */
        public HappyActResult result;
        public String shareUrl;
        public String signUpCount;
        public String slogan;
        public String sponsorLogo;
        public String status;
        public int submitPaperCount;
        public String totalIntegral;
        public String warmUpBeforeUrl;
        public String warmUpLaterUrl;
        public long warmUpTime;
        public String warmUpUrl;

        public long getAnswerAtTime() {
            return answerAtTime;
        }

        public void setAnswerAtTime(long answerAtTime) {
            this.answerAtTime = answerAtTime;
        }
    }
}
