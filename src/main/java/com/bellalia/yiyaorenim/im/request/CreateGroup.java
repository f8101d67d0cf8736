/*
 * Request body for group creation: members, type, group kind, organisation.
 */
package com.bellalia.yiyaorenim.im.request;

import java.util.ArrayList;

/**
 * 创建群接口的实体类
 */

public class CreateGroup {
    public ArrayList<String> groupMember;
    public Integer type;
    public String gtype;
    public String orgId;
}
