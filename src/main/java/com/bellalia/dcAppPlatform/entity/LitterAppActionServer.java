/*
 * Response whose data field carries a list of LitterAction rows.
 */
package com.bellalia.dcAppPlatform.entity;

import com.bellalia.common.media.entity.Result;

import java.util.ArrayList;

public class LitterAppActionServer extends Result {
    public ArrayList<LitterAction> data;
}
