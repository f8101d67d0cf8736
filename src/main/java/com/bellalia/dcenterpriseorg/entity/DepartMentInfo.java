package com.bellalia.dcenterpriseorg.entity;

import com.bellalia.dccommonlib.entity.BaseSearch;

import java.io.Serializable;

public class DepartMentInfo extends BaseSearch implements Serializable {
    /**
     * "parentId": null,    科室上级id
     * "name": "神经内科",    科室名称
     * "id": "co_LZUxMeMWgSvwtAlmaMEY7ABT/p_w0iPnxGQQJaYtFXTRVKh3t",   科室id
     * "logoImage": null    科室logo
     *
     */

    public String parentId;
    public String name;
    public String id;
    public String logoImage;//科室logo
    /**
     * Holds the current selection; defaultCheck gives the starting selection.
     */
    public boolean check;
    public boolean defaultCheck;//是否默认选中
}
