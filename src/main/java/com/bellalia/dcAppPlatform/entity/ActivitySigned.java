/*
 * Response type that adds one free-text detail message to the shared Result fields.
 */
package com.bellalia.dcAppPlatform.entity;

import com.bellalia.common.media.entity.Result;

public class ActivitySigned extends Result {

    public String  detailMsg;
}
