/*
 * Plain data holder for an invitation: title, content, timestamp and nested parameters.
 */
package com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.model;

public class InviteFriend {

    public String title;
    public String content;
    public BizParm bizParam;
    public long time;

    /**
     * Non-static inner class, so each instance needs an enclosing InviteFriend.
     */
    public class BizParm {
        public String bizType;
        public String fromUserId;
        public String id;
    }
}
