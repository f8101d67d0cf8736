/*
 * List row for a topic that can hold a circle, its team members and a header text, along with
 * header and footer display flags.
 */
package com.bellalia.mumcircle.entity;

import android.text.TextUtils;

import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;

import java.util.List;

public class TopicItem extends BaseSearch {

    public String id;

    public String name;

    public String headerDes;

    public int viewType;

    public boolean showFooter;

    public boolean showHeader;

    public CircleEntity circleEntity;

    public List<CompanyContactListEntity> teamMeambers;

    /**
     * A matching id, including both ids being null, makes two items equal. Otherwise the result is
     * identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof TopicItem){
            if(TextUtils.equals(((TopicItem) o).id, this.id)){
                return true;
            }
        }

        return super.equals(o);
    }
}
