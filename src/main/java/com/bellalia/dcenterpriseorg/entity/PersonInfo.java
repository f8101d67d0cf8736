/*
 * Serializable profile of one user with one Org entry per organisation they belong to. Org is a
 * non-static inner class, so each instance holds a reference to its PersonInfo, which is
 * serialized along with it.
 */
package com.bellalia.dcenterpriseorg.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonInfo implements Serializable {
    public String userId;
    public String name;
    public String headPic;
    //拼音名（为了排序）
    public String pinYin;
    public String fullPinYin;
    //电话
    public String telephone;
    public ArrayList<Org> orgInfo;

    public class Org implements Serializable {
        //所属机构id
        public String orgId;
        //所属机构名称
        public String orgName;
        //所属部门id（从根部门到子部门ID，用逗号,分隔）
        public String deptId;
        //所属部门名称（从根部门到子部门名称，用逗号,分隔）
        public String deptName;
        //公司角色
        public String title;
        //代表你在这个机构被邀请或者审核通过或者...
        public String status;
        //你所加入此公司的时间
        public long joinTime;
        //你的openId
        public String openId;

        public String nickName;
        public String treePath;
        public String treePathName;

    }

}
