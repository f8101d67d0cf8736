/*
 * A named group of users. Each member carries an id, a name and a head picture; getId exposes the
 * tag id.
 */
package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A tag of users (for picking meeting guests). */
public class UserTagVo implements Serializable {
    public String id;
    public String tagName;
    public java.util.List<TagMember> tagMembers;

    public String getId() {
        return id;
    }

    public static class TagMember implements Serializable {
        public String userId;
        public String name;
        public String userHeadPic;
    }
}
