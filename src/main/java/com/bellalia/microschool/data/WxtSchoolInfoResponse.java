/*
 * Base response whose Data holds a circle's settings as strings plus its user list, each entry a
 * WxtSchoolData.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

public class WxtSchoolInfoResponse extends BaseResponse {


    public Data data;

    public static class Data {

        public String circleCharge;
        public String openFlag;
        public String circleId;
        public String classRange;
        public String id;
        public ArrayList<WxtSchoolData> users;
    }
}
