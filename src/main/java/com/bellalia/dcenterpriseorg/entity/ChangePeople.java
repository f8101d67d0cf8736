/*
 * Result response whose data is a list of items that carry only an id.
 */
package com.bellalia.dcenterpriseorg.entity;

import com.bellalia.common.media.entity.Result;

import java.util.List;

public class ChangePeople  extends Result {

    public List<Data> data;

    public class Data {
        public String id;
    }



}
