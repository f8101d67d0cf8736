/*
 * Carries one remark string, set at construction and still publicly mutable.
 */
package com.bellalia.imsdk.entity.event;

/**
 * 更新群成员备注
 */
public class GroupUpdateRemarkEvent {
    public String remark;

    public GroupUpdateRemarkEvent(String remark) {
        this.remark = remark;
    }
}
