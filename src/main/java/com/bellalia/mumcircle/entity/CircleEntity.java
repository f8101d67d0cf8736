/*
 * Serializable record of one circle, holding its leader, name, logo, counts, list-display flags,
 * members and recommendations. Two entities count as equal when their ids match, so list lookups
 * by equals() find a circle by id.
 */
package com.bellalia.mumcircle.entity;

import android.text.TextUtils;

import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleEntity extends BaseSearch implements Serializable {

    public String id;

    public String leaderHead;

    public String leaderName;

    public String leaderUserId;

    public String name;

    public String description;

    public String logo;

    public int type;//// 圈子类型 1-圈子治疗；2-科室;3:团队

    public int visibility;

    public int memberCount;

    public int unreadnum;

    public int friendNum;

    public int viewType;

    public int checked;//0没选中，1选中

    public boolean showFooter;

    public boolean showHeader;

    public boolean isMember;//true已经加入该圈子

    public CompanyContactListEntity entity;

    public ArrayList<CompanyContactListEntity> members;

    public ArrayList<RecomendInfo> recomendInfos;
    public boolean islast;//是否群成员是否选中
    public String showVideoUrl;
    public String showVideoCoverUrl;
    /**
     * TextUtils.equals treats two null ids as a match, so two entities with no id are equal. When
     * the ids differ or o is not a CircleEntity, the result falls back to identity comparison
     * through super.
     */
    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof CircleEntity){
            if(TextUtils.equals(((CircleEntity) o).id, this.id)){
                return true;
            }
        }

        return super.equals(o);
    }

}
