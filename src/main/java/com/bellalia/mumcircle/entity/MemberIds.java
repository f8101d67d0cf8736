/*
 * Nests a circle id and a list of user ids under param.
 */
package com.bellalia.mumcircle.entity;

import java.util.List;

public class MemberIds {
    public Params param;

    public static class Params {
        public List<String> userIds;
        public String circleId;
    }
}
