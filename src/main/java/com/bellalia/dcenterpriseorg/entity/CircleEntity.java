/*
 * Circle (group) record with its leader, members, visibility and display flags, searchable through
 * BaseSearch and Serializable so it can be passed between screens. Equality goes by id, so list
 * lookups such as contains or indexOf treat two instances with the same id as one circle.
 */
package com.bellalia.dcenterpriseorg.entity;

import android.text.TextUtils;

import com.bellalia.dccommonlib.entity.BaseSearch;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleEntity extends BaseSearch implements Serializable{



    /**
     * id : 772
     * type : 0
     * name : 医学圈
     * visibility : 0
     * viewType : 1
     * description : null
     * logo : 
     * leaderUserId : 
     * leaderHead : 
     * leaderName : 
     * members : null
     * memberCount : 1
     */
    public int viewType;
    public ArrayList<CompanyContactListEntity> members;

    public String leaderName;

    public String leaderHead;

    public String showVideoCoverUrl;

    public String showVideoUrl;

    public boolean showFooter;

    public boolean showHeader;

    public String description;
    public String name;
    public String logo;

    public boolean isMember;
   public int memberCount;
    public String leaderUserId;
    public int visibility;
    public boolean islast;
    public int type;

    public int checked;
    public String id;

    public CompanyContactListEntity entity;

    /**
     * Two circles are equal when their ids match as text, and TextUtils.equals also counts two
     * null ids as a match. Every other case, including an argument that is not a CircleEntity,
     * falls back to super.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (o instanceof CircleEntity) {
                if (TextUtils.equals(((CircleEntity) o).id, id)) {
                    return true;
                }
            }
        }
        return super.equals(o);
    }
}
