/*
 * Wraps one Params object that pairs a single team id with a list of member ids.
 */
package com.bellalia.yiyaorenProfessionLibrary.request;

import java.util.List;

public class MemberIds {
    public Params param;

    public static class Params{
        public String teamId;
        public List<String> memberIds;
    }

}
