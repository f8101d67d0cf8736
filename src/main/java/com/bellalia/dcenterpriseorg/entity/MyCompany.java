/*
 * Response model holding a list of organisations, each CircleOrg entry carrying display data,
 * leader details and row flags that list code sets. CircleOrg also implements Serializable, which
 * Java serialization of the whole list requires.
 */
package com.bellalia.dcenterpriseorg.entity;

import com.bellalia.common.media.entity.Result;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCompany extends Result implements Serializable {
    public ArrayList<CircleOrg> orgList;

    public static class CircleOrg implements Serializable {
        
        public String id;
        public String name;
        public String logo;
        // 1:公司/个人视图  2:部门视图
        public int type;
        //是否添加了选择框---为true时 在companyAdapter中判断checked是否为1，是1则显示已选中
        public boolean showHeader;//是否显示选择头布局
        public boolean showFooter;//显示底部
        public int viewType;//判断显示选择底布局
        //type为2时 判断是否选中
        public int checked;
        public String description;
        public int memberCount;

        public int visibility;
        public String leaderUserId;
        public String leaderHead;
        public String leaderName;
    }

}
