/*
 * Holds an org id together with a JSON string and a string map.
 */
package com.bellalia.dcenterpriseorg.entity;

import java.util.Map;

public class TeamData {

    public String orgId;

    public String jsonString;

    public Map<String, String> map;
}
