/*
 * Holds one BizParam that carries a team id, a business type and a business id.
 */
package com.bellalia.yiyaorenProfessionLibrary.entity.IM;

public class TeamInvite {
    public BizParam bizParam;//关于全部操作的id

    public class BizParam{
        public String teamId;
        public String bizType;
        public String bizId;
    }

}
