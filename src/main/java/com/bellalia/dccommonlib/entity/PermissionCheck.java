/*
 * Serializable request for a permission check, holding an action, a name, a request code and a
 * JSON array of parameters.
 */
package com.bellalia.dccommonlib.entity;

import java.io.Serializable;

import org.json.JSONArray;

public class PermissionCheck implements Serializable {

    public String action;
    public String name;
    public int requestCode;
    public JSONArray params;
}
