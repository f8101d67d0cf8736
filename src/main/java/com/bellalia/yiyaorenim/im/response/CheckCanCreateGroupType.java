/*
 * Serializable group type option with id, name, member count.
 */
package com.bellalia.yiyaorenim.im.response;

import java.io.Serializable;

public class CheckCanCreateGroupType implements Serializable {
    public String id;
    public int memberCount;
    public String name;
}
