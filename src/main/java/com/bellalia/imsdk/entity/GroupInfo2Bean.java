/*
 * The parsed reply of the group-info call: a result code and message wrapped around a Data object
 * with the group's fields and its member list. UserInfo members compare and hash by id alone,
 * whatever their other fields hold. A set or map therefore keeps one entry per id, and a list can
 * find or remove a member with a bean that carries just its id.
 */
package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.List;

/** Reply of the group-info API: the group and its members. */
public class GroupInfo2Bean implements Serializable {
    public String resultCode;
    public String resultMsg;
    public Data data;

    public static class Data implements Serializable {
        public String gid;
        public String gname;
        public String name;
        public String gpic;
        public int type;
        public String bizType;
        public String bizId;
        public String introduce;
        public String notice;
        public String param;
        public String manager;
        public int userCount;
        public int top;
        public int status;
        public String creatorId;
        public List<UserInfo> users;

        public static class UserInfo implements Serializable {
            public String id;
            public String fid;
            public String gid;
            public String realUserId;
            public String name;
            public String userName;
            public String pic;
            public char letter;
            public boolean localFake;
            public int role;
            public int userType;
            public String sortLetters;
            public boolean selected;
            public int canStatus;
            public long joinTime;

            public UserInfo() {
            }

            public UserInfo(String id, String name, String pic) {
                this.id = id;
                this.name = name;
                this.pic = pic;
            }

            public String getPic() {
                return pic;
            }

            @Override
            public boolean equals(Object o) {
                // A null id is never equal to anything, not even the same object, so a bean
                // without an id cannot be found through contains or removed through remove.
                return o instanceof UserInfo && id != null && id.equals(((UserInfo) o).id);
            }

            @Override
            public int hashCode() {
                // This agrees with equals: beans with equal ids hash alike, and every bean with no
                // id hashes to 0.
                return id == null ? 0 : id.hashCode();
            }
        }
    }
}
