/*
 * Base response whose data is a list of activity surveys, each with an activity id, a credit
 * value, a business type and its SurveyModel list. Two helpers flatten that list into strings: one
 * id, number and type line per survey, and one name per survey. Both return a new empty list when
 * surveys is null or empty, never null.
 */
package com.bellalia.microschool.data.bean;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class SurveyResponse extends BaseResponse {
    private List<ActivitySurvey> data;

    public List<ActivitySurvey> getData() {
        return data;
    }

    public void setData(List<ActivitySurvey> data) {
        this.data = data;
    }

    public static class ActivitySurvey {
        private String activityId;
        private String doctorCredit;
        /*
            问卷的业务类型
         */
        private String surveyBizType;
        private List<SurveyModel> surveys;

        public String getSurveyBizType() {
            return surveyBizType;
        }

        public void setSurveyBizType(final String surveyBizType) {
            this.surveyBizType = surveyBizType;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public List<SurveyModel> getSurveys() {
            return surveys;
        }

        public void setSurveys(List<SurveyModel> surveys) {
            this.surveys = surveys;
        }

        public String getDoctorCredit() {
            return doctorCredit;
        }

        public void setDoctorCredit(String doctorCredit) {
            this.doctorCredit = doctorCredit;
        }

        /**
         * Each entry joins getSurveyId, getNumber and getType with commas, so a survey with id s1,
         * number 2 and type 1 gives "s1,2,1". A null part is written as the text "null".
         */
        public ArrayList<String> getSurveyInfos() {
            ArrayList<String> infos = new ArrayList<>();
            if (surveys != null && !surveys.isEmpty()) {
                for (SurveyModel model : surveys) {
                    infos.add(model.getSurveyId() + "," + model.getNumber() + "," + model.getType());
                }
            }
            return infos;
        }

        /**
         * Entries follow the order of surveys, so index i here matches index i of getSurveyInfos.
         */
        public ArrayList<String> getSurveyNames() {
            ArrayList<String> infos = new ArrayList<>();
            if (surveys != null && !surveys.isEmpty()) {
                for (SurveyModel model : surveys) {
                    infos.add(model.getSurveyName());
                }
            }
            return infos;
        }
    }

}
