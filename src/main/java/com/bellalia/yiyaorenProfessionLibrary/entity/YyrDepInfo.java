/*
 * Serializable BaseSearch subclass whose equality and hash code are keyed on its id field.
 */
package com.bellalia.yiyaorenProfessionLibrary.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class YyrDepInfo extends BaseSearch implements Serializable{

    public String id;
    public String userId;
    public String name;
    public String img;
    public String memberCount;
    public int check;

    public String headerName;
    public String logoImage;
    public int waitVerifyCount; //等待审核人数数量

    @Override
    public boolean equals(Object o) {
        // Instances with equal ids match, and two null ids also match because TextUtils.equals
        // treats them as equal; in every other case BaseSearch's equals decides.
        if (o instanceof  YyrDepInfo && TextUtils.equals(((YyrDepInfo) o).id,id)){
            return true;
        }else{
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
