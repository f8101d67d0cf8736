/*
 * Carries a customer-existence flag and one group record from GroupInfo2Bean.
 */
package com.bellalia.videolink.entity;

import com.bellalia.imsdk.entity.GroupInfo2Bean;

public class FeedbackInfo {
    public int isCustomer; // 0 不存在 1 存在
    public GroupInfo2Bean.Data group;
}
