/*
 * Gson parses a friend's customLabel into this class inside FriendsEntity.isManager to read the
 * manager flag.
 */
package com.bellalia.dcenterpriseorg.entity;

import java.io.Serializable;

public class CustomerManager implements Serializable{
    /*
        新加提醒客户经理字段
        {"sxtManagerFlag":true}
        */
    public boolean isSxtManagerFlag;
}
