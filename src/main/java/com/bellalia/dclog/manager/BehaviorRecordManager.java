package com.bellalia.dclog.manager;

import com.alibaba.fastjson.JSON;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;

import java.util.Collection;

/** Adds one event record from its parts: module, event type, item id and the event's values. */
public class BehaviorRecordManager {

    public void addRecord(String moduleName, String eventType, String moduleItemId, Collection<String> values) {
        BehaviorInfo info = new BehaviorInfo();
        info.setModuleName(moduleName);
        info.setEventType(eventType);
        info.setModuleItemID(moduleItemId);
        info.setEventParam(values == null ? null : JSON.toJSONString(values));
        info.setTimestamp(System.currentTimeMillis());
        BehaviorRecord.addEventRecord(info);
    }
}
