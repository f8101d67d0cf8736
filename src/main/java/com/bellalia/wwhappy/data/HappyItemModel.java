/*
 * Activity list item with id, name, status code, count, user, times and sponsor data; getStatusStr
 * turns the string status code into a display label.
 */
package com.bellalia.wwhappy.data;

public class HappyItemModel {

    public static final String STATUS_NOT_START = "0";
    public static final String STATUS_SIGNING = "1";
    public static final String STATUS_ANSWERING = "2";
    public static final String STATUS_END = "3";

    public String id;
    public String name;
    public String status;//0 未开始 1 报名中 2 答题中 3 已结束
    public String count;
    public HappyUser user;
    public long beginTime;
    public long disparkTime;
    public String totalIntegral;
    public String sponsorLogo;
    public String unit;

    /**
     * Returns an empty string for a null or unknown code. Signing (1) and answering (2) both show
     * as started, so the label can't tell them apart.
     */
    public String getStatusStr() {
        if (status == null) return "";
        switch (status) {
            case STATUS_NOT_START:
                return "未开始";
            case STATUS_SIGNING:
            case STATUS_ANSWERING:
                return "已开始";
            case STATUS_END:
                return "已结束";
            default:
                return "";
        }
    }
}
