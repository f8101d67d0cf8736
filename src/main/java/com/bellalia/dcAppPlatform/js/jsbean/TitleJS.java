package com.bellalia.dcAppPlatform.js.jsbean;

/**
 * type is a string, "1" in the sample, not an int.
 */
public class TitleJS {
    /**
     * type : 1
     * title : 复诊工单申请
     * activityId : 5b0b1986daf164c0dc171662
     */

    public String type;
    public String title;
    public String activityId;// 新建工单或者新建群才有 id 由JS生成

}
