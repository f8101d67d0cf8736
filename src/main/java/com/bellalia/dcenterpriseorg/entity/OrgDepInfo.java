/*
 * Searchable, serializable department or organisation entry whose identity is its id string.
 */
package com.bellalia.dcenterpriseorg.entity;

import android.text.TextUtils;

import com.bellalia.dccommonlib.entity.BaseSearch;

import java.io.Serializable;

public class OrgDepInfo extends BaseSearch implements Serializable {


    public String name;
    public String id;
    public String memberCount;
    public String headerName;
    public String logoImage;
    public String img;
    public String userId;
    public int check;
    public int waitVerifyCount;

    /**
     * Two entries with equal ids match, including two whose ids are both null, since
     * TextUtils.equals treats two nulls as equal; otherwise the inherited equals decides.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof OrgDepInfo){
            if (TextUtils.equals(((OrgDepInfo) o).id, id)){
                return true;
            }
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
