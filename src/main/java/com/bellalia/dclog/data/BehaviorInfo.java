/*
 * One behaviour-log record with plain get/set fields for module, item id, event type, page step
 * and description, point type, event parameter, timestamp, statistic value and type, and record
 * type. BehaviorRecord fills in the record type, and the timestamp when it is 0, before queueing;
 * the whole queue is later written out as JSON through these getters.
 */
package com.bellalia.dclog.data;

import java.io.Serializable;

/** One record of the behaviour log. */
public class BehaviorInfo implements Serializable {
    private String moduleName;
    private String moduleItemID;
    private String eventType;
    private String pageStep;
    private String pageStepDesc;
    /**
     * Primitive, so it is 0 when never set.
     */
    private int buryingPointType;
    /**
     * When built by BehaviorRecordManager this is the JSON text of the event's values, or null
     * when there were none.
     */
    private String eventParam;
    /**
     * Milliseconds since the epoch; 0 counts as unset and is replaced when the record is queued.
     */
    private long timestamp;
    /**
     * Primitive, so 0 when never set.
     */
    private long statValue;
    private String statType;
    private String recordType;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleItemID() {
        return moduleItemID;
    }

    public void setModuleItemID(String moduleItemID) {
        this.moduleItemID = moduleItemID;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getPageStep() {
        return pageStep;
    }

    public void setPageStep(String pageStep) {
        this.pageStep = pageStep;
    }

    public String getPageStepDesc() {
        return pageStepDesc;
    }

    public void setPageStepDesc(String pageStepDesc) {
        this.pageStepDesc = pageStepDesc;
    }

    public int getBuryingPointType() {
        return buryingPointType;
    }

    public void setBuryingPointType(int buryingPointType) {
        this.buryingPointType = buryingPointType;
    }

    public String getEventParam() {
        return eventParam;
    }

    public void setEventParam(String eventParam) {
        this.eventParam = eventParam;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getStatValue() {
        return statValue;
    }

    public void setStatValue(long statValue) {
        this.statValue = statValue;
    }

    public String getStatType() {
        return statType;
    }

    public void setStatType(String statType) {
        this.statType = statType;
    }

    /** "page", "event" or "start", set by BehaviorRecord. */
    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }
}
