package com.bellalia.mumcircle.entity;

import com.bellalia.dccommonlib.entity.BaseSearch;

/**
 * Friend requests: each FriendInfo is the other user and the request status ("1" waiting,
 * "2" accepted, "3" refused).
 */
public class NewFriendsEntity {
    public Data data;

    public static class Data {
        public static class FriendInfo extends BaseSearch {
            public String toHeadPicFileName;
            public String toUserName;
            public String toUserHospital;
            public String toUserDepartment;
            public String toUserTitle;
            /** 1: verified */
            public int toUserStatus;
            public String status;
        }
    }
}
