/*
 * Request body carrying a course id, an ordered list of prerecorded-message ids and an update
 * flag, all set through setters and read back through getters during serialization.
 */
package com.bellalia.microschool.data.net;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SortPrerecordMessageRequest {
    /**
     * These are the two flag values this class defines, but setUpdateFlag accepts any string and
     * does not check it against them.
     */
    public static final String FLAG_UPDATE = "update";
    public static final String FLAG_NONE = "none";

    private String courseId;
    /**
     * Serialized under the key "preMsgIds". The list is sent in the order the caller gives, so
     * that order is what the ids carry.
     */
    @JSONField(name = "preMsgIds")
    private List<String> prerecordMesssageIds;
    private String updateFlag;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setPrerecordMesssageIds(List<String> prerecordMesssageIds) {
        this.prerecordMesssageIds = prerecordMesssageIds;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getCourseId() {
        return courseId;
    }

    public List<String> getPrerecordMesssageIds() {
        return prerecordMesssageIds;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }
}
