/*
 * Response model for company departments, extending Result with a nested department list, an
 * organization list and a list of user ids. Departments compare by their string id alone, and
 * hashCode uses the same id, so they can be deduplicated in sets and maps.
 */
package com.bellalia.dccommonlib.entity;

import android.text.TextUtils;

import com.bellalia.common.media.entity.Result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公司部门
 */

public class CompanyDepment extends Result implements Serializable {
    public Data data;
    public ArrayList<CompanyDepment.Depaments> orgList;//机构列表数据
    public ArrayList<Integer> userIdList;
    public static class Data implements Serializable {
        public ArrayList<Depaments> departments;
    }

    public static class Depaments extends BaseSearch implements Serializable{
        public int creator;
        public String creatorDate;
        public int departmentPeopleNum;// 存放部门人数信息
        public String desc;
        public String drugCompanyId;
        public String id;
        public String logoImage;
        public String name;
        public String parentId;
        public String treePath;
        public String type;
        public int updator;
        public String updatorDate;
        public boolean defaultCheck;//本地处理 默认选中
        public boolean check;
        public boolean select;
        @Override
        public boolean equals(Object object) {
            boolean sameFlag = false;
            if (object instanceof CompanyDepment.Depaments) {
                CompanyDepment.Depaments item = (CompanyDepment.Depaments) object;
                // An empty or null id on either side gives false, so a department without an id
                // matches nothing, not even itself.
                if (TextUtils.isEmpty(item.id) || TextUtils.isEmpty(id))
                    return false;
                else {
                    if (item.id.equals(id)) sameFlag = true;
                }
            }
            return sameFlag;
        }

        @Override
        public int hashCode() {
            // Hashing the same id that equals uses keeps equal departments in one bucket; a null
            // id hashes to 0.
            return id == null ? 0 : id.hashCode();
        }
    }
}
