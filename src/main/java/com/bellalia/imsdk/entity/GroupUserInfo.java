/*
 * A plain public-field record of a user: ids, names, integer role, userType and isDelete codes,
 * and two long times.
 */
package com.bellalia.imsdk.entity;

public class GroupUserInfo {

    public String id;
    public String name;
    public String pic;
    public int role;
    public int userType;
    public int isDelete;
    public String userName;
    public long bannedEndTime;
    public long joinTime;
}
