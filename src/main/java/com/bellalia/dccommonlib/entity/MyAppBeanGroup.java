/*
 * Result subclass pairing a group name with the light apps in that group.
 */
package com.bellalia.dccommonlib.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class MyAppBeanGroup extends Result {
    public String group;
    public ArrayList<LitterAppEntity> lightAppVOS;
}
