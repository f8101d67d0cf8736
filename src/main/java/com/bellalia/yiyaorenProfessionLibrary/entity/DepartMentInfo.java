package com.bellalia.yiyaorenProfessionLibrary.entity;

import java.io.Serializable;

/**
 * A department (or team) row of the org tree: id, name, parent and logo; check is the current
 * selection, defaultCheck the starting one.
 */
public class DepartMentInfo extends BaseSearch implements Serializable {
    public String parentId;
    public String name;
    public String id;
    public String logoImage;
    public boolean check;
    public boolean defaultCheck;
}
