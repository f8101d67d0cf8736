/*
 * Result subclass whose data list pairs each openId with a userId and an int userType.
 */
package com.bellalia.dcenterpriseorg.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class OpenIds extends Result {


    public ArrayList<Data> data;

    public static class Data {


        public String openId;
        public int userType;
        public String userId;
    }
}
