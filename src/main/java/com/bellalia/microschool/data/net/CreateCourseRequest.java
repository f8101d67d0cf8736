/*
 * Request body describing a new course: start time, class id, contract id, cover image URL, theme,
 * a label array and integer codes for form, type and live type. Callers fill it through setters
 * before serialization. Only setContractId returns the request itself, so it is the only call that
 * can be chained.
 */
package com.bellalia.microschool.data.net;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

public class CreateCourseRequest {
    private long beginTime;
    private String classId;
    private String contractId;
    private String coverImgUrl;
    private int form;
    /**
     * Both fastjson and Gson map this field to the key "lables", so the JSON spelling must stay as
     * written even though the Java name is labels.
     */
    @JSONField(name = "lables")
    @SerializedName(value = "lables")
    private String[] labels;
    private String theme;
    private int type;
    private int liveType;

    public String getContractId() {
        return contractId;
    }

    /**
     * Returns this so the call can be chained, unlike every other setter in this class, which
     * returns void.
     */
    public CreateCourseRequest setContractId(String contractId) {
        this.contractId = contractId;
        return this;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }
}
