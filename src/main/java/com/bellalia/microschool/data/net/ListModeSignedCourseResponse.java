/*
 * Response wrapper for a list view of signed-up courses. Its payload holds three separate
 * WxtCourseItemModel lists, named already, learning and signup, plus a currentTime value. It has
 * the same shape as the hosted-course response, but the list keys differ, so the two cannot share
 * one payload class.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;

import java.util.List;

public class ListModeSignedCourseResponse extends BaseResponse {

    private Data data;

    /**
     * Nested payload. Its lists are never initialized here and may each be null independently, so
     * check each one before use.
     */
    public static class Data{

        private List<WxtCourseItemModel> alreadyList;
        private List<WxtCourseItemModel> learningList;
        private List<WxtCourseItemModel> signupList;
        /**
         * Stored as a raw long; this class does not fix its unit.
         */
        private long currentTime;

        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public List<WxtCourseItemModel> getAlreadyList() {
            return alreadyList;
        }

        public void setAlreadyList(List<WxtCourseItemModel> alreadyList) {
            this.alreadyList = alreadyList;
        }

        public List<WxtCourseItemModel> getLearningList() {
            return learningList;
        }

        public void setLearningList(List<WxtCourseItemModel> learningList) {
            this.learningList = learningList;
        }

        public List<WxtCourseItemModel> getSignupList() {
            return signupList;
        }

        public void setSignupList(List<WxtCourseItemModel> signupList) {
            this.signupList = signupList;
        }
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
