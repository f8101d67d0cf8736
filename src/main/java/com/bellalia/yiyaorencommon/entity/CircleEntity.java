/*
 * Plain data holder for one circle, with public fields for its id, name, description, logo,
 * leader, member count and integer flags, plus two booleans that default to false.
 */
package com.bellalia.yiyaorencommon.entity;

public class CircleEntity{
    /**
     * checked : 1
     * description : yiyaoren圈子测试
     * id : 74
     * memberCount : 2
     * name : yiyaoren圈子测试
     * type : 1
     * viewType : 1
     */

    public int checked;
    public String description;
    public String id;
    public String leaderHead;
    public String leaderName;
    public String leaderUserId;
    public String logo;
    public int memberCount;
    public String name;
    public int type;
    public int viewType;

    public int visibility;

    public boolean showHeader;
    public boolean showFooter;
}
