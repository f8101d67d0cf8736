/*
 * Base response whose Data groups a class's course list, owner, assistant list and counts. It
 * holds both createTime and currentTime as longs, while the counts are strings.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

public class WxtMyLessonResponse extends BaseResponse{

    public Data data;
    public static class Data{
        public String studyCount;
        public ArrayList<WxtCourseItemModel> courseVOList;
        public long createTime;
        public String classId;
        public ArrayList<WxtCreatorModel> asstList;
        public long currentTime;
        public String signUpCount;
        public WxtCreatorModel owner;
    }
}
