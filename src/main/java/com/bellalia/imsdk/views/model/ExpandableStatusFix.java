/*
 * Contract for objects that store and report an expanded or contracted StatusType.
 */
package com.bellalia.imsdk.views.model;

import com.bellalia.imsdk.views.app.StatusType;

public interface ExpandableStatusFix {
    void setStatus(StatusType status);
    StatusType getStatus();
}
