/*
 * A serializable event record holding an id, a type string, a long timestamp and a
 * string-to-string parameter map. The fixed serialVersionUID keeps streams readable after
 * compatible changes.
 */
package com.bellalia.android.auto.router.YiyaorenIMapi.model;

import java.io.Serializable;
import java.util.Map;

public class EventModel implements Serializable {

    private static final long serialVersionUID = 1076683453047838505L;
    public String id;
    public String eventType;
    public long ts;
    public Map<String, String> param;
}
