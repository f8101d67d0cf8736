/*
 * Title, content and a time in milliseconds, plus an inner BizParm type holding a business type,
 * an id and a sender's user id.
 */
package com.bellalia.yiyaorenProfessionLibrary.entity.IM;

public class InviteFriend {
    public String title;
    public String content;
    public long time;//毫秒

    public class BizParm{
        public String bizType;
        public String id;
        public String fromUserId;
    }
}
