package com.bellalia.dcuser.model.bean;

import com.bellalia.dcuser.model.data.DcUserDB;

/**
 * The logged-in user as stored by DcUserDB. Modules extend it with their own fields and copy the
 * shared ones into commonUser before save.
 */
public class DcUser {
    public CommonUser commonUser = new CommonUser();

    /** Stores this user (with the fields of its subclass) under the key. */
    public void save(long key) {
        DcUserDB.getUserHandle(getClass()).edit(key).resetUser(this).commit();
    }

    public static class CommonUser {
        public String token;
        public String userId;
        public String userType;
        public String telephone;
        public String age;
        public String status;
        public String headPic;
        public String sex;
        public String name;
        public String email;
        public boolean tempUser;
    }
}
