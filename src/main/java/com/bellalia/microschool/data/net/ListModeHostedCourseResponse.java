/*
 * Response wrapper for a list view of hosted courses. Its payload sorts WxtCourseItemModel entries
 * into three separate lists, for ended, in-progress and not-started courses, and carries a
 * currentTime value next to them.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;

import java.util.List;

public class ListModeHostedCourseResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Nested payload. Nothing here initializes the three lists or links them to each other, so any
     * one of them can be null and callers check each one separately before iterating.
     */
    public static class Data{
        private long currentTime;

        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }
        /**
         * The three lists are declared below the currentTime accessors, but field order has no
         * effect on JSON mapping, which follows the names.
         */
        private List<WxtCourseItemModel> endList;
        private List<WxtCourseItemModel> learningList;
        private List<WxtCourseItemModel> noStartList;

        public List<WxtCourseItemModel> getEndList() {
            return endList;
        }

        public void setEndList(List<WxtCourseItemModel> endList) {
            this.endList = endList;
        }

        public List<WxtCourseItemModel> getLearningList() {
            return learningList;
        }

        public void setLearningList(List<WxtCourseItemModel> learningList) {
            this.learningList = learningList;
        }

        public List<WxtCourseItemModel> getNoStartList() {
            return noStartList;
        }

        public void setNoStartList(List<WxtCourseItemModel> noStartList) {
            this.noStartList = noStartList;
        }
    }

}
