/*
 * Response carrying a list of LitterAppEntity items; the list is created empty.
 */
package com.bellalia.dcAppPlatform.entity;

import com.bellalia.common.media.entity.Result;
import com.bellalia.dccommonlib.entity.LitterAppEntity;

import java.util.ArrayList;

public class MyAppBeanLitter extends Result {

    public ArrayList<LitterAppEntity> data = new ArrayList<LitterAppEntity>();
}
