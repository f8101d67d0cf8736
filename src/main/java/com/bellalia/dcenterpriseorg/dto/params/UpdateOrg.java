/*
 * Request fields for moving a user and updating their nickname, title and user type.
 */
package com.bellalia.dcenterpriseorg.dto.params;

public class UpdateOrg {
    public String userId;
    public String orgId;
    public String deptId;
    public String nickName;
    public String title;
    public String userType;
}
