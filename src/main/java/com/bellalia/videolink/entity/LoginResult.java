package com.bellalia.videolink.entity;

import com.bellalia.dcuser.model.bean.DcUser;

/**
 * Login response: the access token, the account flags and the user, which is also the record the
 * app stores in DcUserDB (UserBean extends DcUser, so the stored commonUser travels with it).
 */
public class LoginResult {
    public String accessToken;
    public String name;
    public boolean hasPassword;
    public int userId;
    public UserBean user;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The account name; the response may carry it only inside the user.
     */
    public String getName() {
        if (name == null && user != null) {
            return user.getName();
        }
        return name;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public int getUserId() {
        if (userId == 0 && user != null) {
            return user.getUserId();
        }
        return userId;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * One user of the platform, as the server sends it (login, getUserById) and as DcUserDB keeps it.
     */
    public static class UserBean extends DcUser {
        public int id;
        public int userId;
        public int userType;
        public int status;
        public int age;
        public int sex;
        public String name;
        public String nikeName;
        public String telephone;
        public String emailAddress;
        public String headPicFileName;
        public boolean friend;
        public boolean friendApply;
        /** The account is flagged as abnormal by the server. */
        public boolean existException;
        public Doctor doctor;

        public int getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public int getUserType() {
            return userType;
        }

        public int getStatus() {
            return status;
        }

        public int getAge() {
            return age;
        }

        public int getSex() {
            return sex;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNikeName() {
            return nikeName;
        }

        public void setNikeName(String nikeName) {
            this.nikeName = nikeName;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public String getHeadPicFileName() {
            return headPicFileName;
        }

        public void setHeadPicFileName(String headPicFileName) {
            this.headPicFileName = headPicFileName;
        }

        public boolean isFriend() {
            return friend;
        }

        public boolean isFriendApply() {
            return friendApply;
        }

        public Doctor getDoctor() {
            return doctor;
        }
    }
}
