/*
 * Assistant user bean whose sync copies its flat server fields into the inherited commonUser.
 */
package com.bellalia.yiyaoren.login.model;

import com.bellalia.dcuser.model.bean.DcUser;

public class HelperUser extends DcUser {

    public String token;

    public String id;
    public String userId;
    public String name;
    public String image;
    public String telephone;
    public String createTime;
    public String updateTime;

    /**
     * userType becomes the string "2", matching UserType.Assistant; id, createTime and updateTime
     * are not copied.
     */
    public void sync() {
        this.commonUser.token = token;
        this.commonUser.userId = userId;
        commonUser.userType = "2";
        commonUser.headPic = image;
        commonUser.name = name;
        commonUser.telephone = telephone;
    }
}
