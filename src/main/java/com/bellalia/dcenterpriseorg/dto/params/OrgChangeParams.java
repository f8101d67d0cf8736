package com.bellalia.dcenterpriseorg.dto.params;

import java.util.List;

/**
 * Request fields for moving the users in userIds; the field notes above describe each value.
 */
public class OrgChangeParams {
    /**
     * ChangeType	1	转出或转入
     * type	1	转出
     * remarks	不确定	备注信息
     * userIds	u_1,u_2,u_3	免货员或促销的id
     * fromUserId	u_1,u_2,u_3	调出人
     * orgId	123	调动公司id
     * deptId	222	调动部门id或给哪些代表管理
     */
    public Integer changeType;
    public Integer type;
    public String remarks;
    public List<String> userIds;
    public String fromUserId;
    public String orgId;
    public String deptId;
}
