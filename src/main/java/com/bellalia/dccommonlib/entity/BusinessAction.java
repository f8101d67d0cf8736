/*
 * Serializable holder for one custom action: the owning appId, action code and name, a singleton
 * flag and an id.
 */
package com.bellalia.dccommonlib.entity;

import java.io.Serializable;

public class BusinessAction implements Serializable {

    public String appId;
    public String actionCode;
    public String actionName;
    public boolean singleton;
    public String id;
}
